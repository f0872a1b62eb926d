/*
 * Represents one collection request: amount, currency, creditor, payment and mandate state, due
 * date and timestamps. It maps to the ORMLite table collection_request, to JSON keys via Gson, and
 * to an Android Parcel. ORMLite and Gson set the fields directly through their annotations.
 * writeToParcel and the protected Parcel constructor copy every field in one fixed order, writing
 * -1 for a null date or enum. Two fields are foreign references to other tables. As a ListItem it
 * supplies sort dates chosen between the due date and dates derived from the creation time in
 * seconds.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;

import java.util.Date;

@DatabaseTable(tableName = "collection_request")
public class CollectionRequestModel extends BaseEntity implements Identifiable, ListItem{

    /**
     * Each constant is the ORMLite column name, and the same literal is repeated as the Gson key
     * of the matching field. Changing a constant here renames the column but leaves the JSON key
     * unchanged.
     */
    public static final String COLUMN_COLLECTION_REQUEST_ID = "collectionRequestId";
    public static final String COLUMN_COLLECTION_REQUEST_CREDITOR = "creditorId";
    public static final String COLUMN_COLLECTION_REQUEST_CREATED_DATE = "creationTime";
    public static final String COLUMN_COLLECTION_REQUEST_AMOUNT = "amount";
    public static final String COLUMN_COLLECTION_REQUEST_CURRENCY = "currency";
    public static final String COLUMN_READ_STATUS = "readStatus";
    public static final String COLUMN_COLLECTION_REQUEST_PAYMENT_TYPE = "paymentType";
    public static final String COLUMN_COLLECTION_REQUEST_PAYMENT_STATE = "paymentState";
    public static final String COLUMN_COLLECTION_REQUEST_ARIZONA_DEBTOR_ID = "arizonaDebtorId";
    public static final String COLUMN_COLLECTION_REQUEST_CREDITOR_NAME = "creditorName";
    public static final String COLUMN_COLLECTION_REQUEST_ARIZONA_CREDITOR = "arizCreditor";
    public static final String COLUMN_COLLECTION_REQUEST_PRODUCT_TEXT = "productText";
    public static final String COLUMN_COLLECTION_REQUEST_ARIZONA_EXPIRE_TIMEOUT = "expiryTimeoutSeconds";
    public static final String COLUMN_COLLECTION_REQUEST_ARIZONA_MANDATE_STATE = "mandateState";
    public static final String COLUMN_COLLECTION_REQUEST_ARIZONA_REQUIRE_MANDATE_CONSENT = "requireMandateConsent";
    public static final String COLUMN_COLLECTION_REQUEST_MANDATE_CREATION_MESSAGE = "mandateCreationMessage";
    public static final String COLUMN_COLLECTION_REQUEST_PRODUCT_DESCRIPTION = "productDescription";
    public static final String COLUMN_COLLECTION_REQUEST_LAST_PAYMENT_ID = "lastPaymentId";
    public static final String COLUMN_COLLECTION_REQUEST_TRANSACTION_ID = "transactionId";
    public static final String COLUMN_COLLECTION_REQUEST_MANDATE_CUSTOMER_NUMBER = "mandateCustomerNumber";
    public static final String COLUMN_COLLECTION_REQUEST_MAX_AMOUNT_THRESHOLD = "maxAmountThreshold";
    public static final String COLUMN_STATUS_CHANGE_TS = "statusChangeTs";

    public static final String COLUMN_DUE_DATE = "dueDate";

    /**
     * Primary key; returned by getId for Identifiable, and used by ORMLite to match an existing
     * row on update.
     */
    @DatabaseField(id = true, columnName = COLUMN_COLLECTION_REQUEST_ID)
    @SerializedName("collectionRequestId")
    private String id;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_CREDITOR)
    @SerializedName("creditorId")
    private String creditorId;

    /**
     * Creation time in seconds since the epoch: getSortDate and getExpiryDate multiply it by 1000
     * before building a Date.
     */
    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_CREATED_DATE)
    @SerializedName("creationTime")
    private long createdDate;

    /**
     * Stored with ORMLite's DATE type. When it is null, both sort methods fall back to dates
     * derived from createdDate.
     */
    @DatabaseField(columnName = COLUMN_DUE_DATE, dataType = DataType.DATE)
    @SerializedName("dueDate")
    private Date dueDate;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_AMOUNT)
    @SerializedName("amount")
    private double amount;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_CURRENCY)
    @SerializedName("currency")
    private String currency;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_PAYMENT_TYPE)
    @SerializedName("paymentType")
    private String paymentType;

    /**
     * Enum field that ORMLite persists with its default enum handling, while the Parcel carries
     * its ordinal.
     */
    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_PAYMENT_STATE)
    @SerializedName("paymentState")
    private CollectionPaymentState mPaymentState;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_ARIZONA_DEBTOR_ID)
    @SerializedName("arizonaDebtorId")
    private String arizonaDebtorId;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_CREDITOR_NAME)
    @SerializedName("creditorName")
    private String creditorName;

    /**
     * Foreign reference: ORMLite stores the id of the referenced ArizonaCreditor in this column.
     * With foreignAutoRefresh it loads that full row whenever this row is queried.
     */
    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_ARIZONA_CREDITOR, foreign = true, foreignAutoRefresh = true)
    @SerializedName("arizCreditor")
    private ArizonaCreditor arizCreditor;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_PRODUCT_TEXT)
    @SerializedName("productText")
    private String productText;

    /**
     * Seconds added to createdDate to get the expiry moment in getExpiryDate.
     */
    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_ARIZONA_EXPIRE_TIMEOUT)
    @SerializedName("expiryTimeoutSeconds")
    private long mExpiryTimeoutSeconds;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_ARIZONA_MANDATE_STATE)
    @SerializedName("mandateState")
    private String mMandateState;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_ARIZONA_REQUIRE_MANDATE_CONSENT)
    @SerializedName("requireMandateConsent")
    private boolean mRequireMandateConsent;

    /**
     * Another auto-refreshed foreign reference, this one to a ProductDescription row.
     */
    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_PRODUCT_DESCRIPTION, foreign = true, foreignAutoRefresh = true)
    @SerializedName("productDescription")
    private ProductDescription mProductDescription;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_MANDATE_CUSTOMER_NUMBER)
    @SerializedName("mandateCustomerNumber")
    private String mMandateCustomerNumber;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_TRANSACTION_ID)
    @SerializedName("transactionId")
    private String mTransactionId;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_LAST_PAYMENT_ID)
    @SerializedName("lastPaymentId")
    private String mLastPaymentId;

    /**
     * Kept as a String rather than a number, so it is stored, serialized and parcelled as text.
     */
    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_MAX_AMOUNT_THRESHOLD)
    @SerializedName("maxAmountThreshold")
    private String mMaxAmountThreshold;

    @DatabaseField(columnName = COLUMN_STATUS_CHANGE_TS)
    @SerializedName("statusChangeTs")
    private long mStatusChangeTs;

    public NotificationStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(NotificationStatus readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Like mPaymentState, this enum travels through the Parcel as its ordinal, with -1 for null.
     */
    @DatabaseField(columnName = COLUMN_READ_STATUS)
    @SerializedName("readStatus")
    private NotificationStatus readStatus;


    /**
     * No-argument constructor that ORMLite needs to create a row object before setting the
     * annotated fields.
     */
    public CollectionRequestModel() {
    }

    public double getAmount() {
        return amount;
    }

    public ArizonaCreditor getArizCreditor() {
        return arizCreditor;
    }

    public String getArizonaDebtorId() {
        return arizonaDebtorId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getCreditorId() {
        return creditorId;
    }

    public String getCreditorName() {
        return creditorName;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public long getExpiryTimeoutSeconds() {
        return mExpiryTimeoutSeconds;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getLastPaymentId() {
        return mLastPaymentId;
    }

    public String getMandateCreationMessage() {
        return mMandateCreationMessage;
    }

    public String getMandateCustomerNumber() {
        return mMandateCustomerNumber;
    }

    public String getMandateState() {
        return mMandateState;
    }

    public String getMaxAmountThreshold() {
        return mMaxAmountThreshold;
    }

    public CollectionPaymentState getPaymentState() {
        return mPaymentState;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public ProductDescription getProductDescription() {
        return mProductDescription;
    }

    public String getProductText() {
        return productText;
    }

    public boolean isRequireMandateConsent() {
        return mRequireMandateConsent;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setArizCreditor(ArizonaCreditor arizCreditor) {
        this.arizCreditor = arizCreditor;
    }

    public void setArizonaDebtorId(String arizonaDebtorId) {
        this.arizonaDebtorId = arizonaDebtorId;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreditorId(String creditorId) {
        this.creditorId = creditorId;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setExpiryTimeoutSeconds(long mExpiryTimeoutSeconds) {
        this.mExpiryTimeoutSeconds = mExpiryTimeoutSeconds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastPaymentId(String mLastPaymentId) {
        this.mLastPaymentId = mLastPaymentId;
    }

    public void setMandateCreationMessage(String mMandateCreationMessage) {
        this.mMandateCreationMessage = mMandateCreationMessage;
    }

    public void setMandateCustomerNumber(String mMandateCustomerNumber) {
        this.mMandateCustomerNumber = mMandateCustomerNumber;
    }

    public void setMandateState(String mMandateState) {
        this.mMandateState = mMandateState;
    }

    public void setMaxAmountThreshold(String mMaxAmountThreshold) {
        this.mMaxAmountThreshold = mMaxAmountThreshold;
    }

    public void setPaymentState(CollectionPaymentState mPaymentState) {
        this.mPaymentState = mPaymentState;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setProductDescription(ProductDescription mProductDescription) {
        this.mProductDescription = mProductDescription;
    }

    public void setProductText(String productText) {
        this.productText = productText;
    }

    public void setRequireMandateConsent(boolean mRequireMandateConsent) {
        this.mRequireMandateConsent = mRequireMandateConsent;
    }

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_MANDATE_CREATION_MESSAGE)
    @SerializedName("mandateCreationMessage")
    private String mMandateCreationMessage;

    public long getStatusChangeTs() {
        return mStatusChangeTs;
    }

    public void setStatusChangeTs(long mStatusChangeTs) {
        this.mStatusChangeTs = mStatusChangeTs;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String mTransactionId) {
        this.mTransactionId = mTransactionId;
    }

    /**
     * Adds the timeout to createdDate and converts seconds to milliseconds. For example,
     * createdDate 1,000,000 and timeout 3,600 give (1,003,600) * 1000 = 1,003,600,000 ms.
     * getSortCreationTime is its only caller.
     */
    private Date getExpiryDate() {
        return new Date((createdDate + mExpiryTimeoutSeconds) * 1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in an order the Parcel constructor mirrors; a new field must be added at
     * the same position in both or later reads shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.creditorId);
        dest.writeLong(this.createdDate);
        // A null dueDate is written as -1, so one long covers both the null and the set case.
        dest.writeLong(this.dueDate != null ? this.dueDate.getTime() : -1);
        dest.writeDouble(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.paymentType);
        // Enums travel as ordinals, with -1 for null, so reading them back relies on the enum
        // constants keeping the same order.
        dest.writeInt(this.mPaymentState == null ? -1 : this.mPaymentState.ordinal());
        dest.writeString(this.arizonaDebtorId);
        dest.writeString(this.creditorName);
        // Nested objects are written through their own Parcelable implementation with the same
        // flags.
        dest.writeParcelable(this.arizCreditor, flags);
        dest.writeString(this.productText);
        dest.writeLong(this.mExpiryTimeoutSeconds);
        dest.writeString(this.mMandateState);
        dest.writeInt(this.mRequireMandateConsent ? 1 : 0);
        dest.writeParcelable(this.mProductDescription, flags);
        dest.writeString(this.mMandateCustomerNumber);
        dest.writeString(this.mTransactionId);
        dest.writeString(this.mLastPaymentId);
        dest.writeString(this.mMaxAmountThreshold);
        dest.writeLong(mStatusChangeTs);
        dest.writeInt(this.readStatus == null ? -1 : this.readStatus.ordinal());
        dest.writeString(this.mMandateCreationMessage);
    }

    protected CollectionRequestModel(Parcel in) {
        this.id = in.readString();
        this.creditorId = in.readString();
        this.createdDate = in.readLong();
        long tmpDueDate = in.readLong();
        // -1 restores a null due date; any other value becomes a Date in milliseconds.
        this.dueDate = tmpDueDate == -1 ? null : new Date(tmpDueDate);
        this.amount = in.readDouble();
        this.currency = in.readString();
        this.paymentType = in.readString();
        int tmpPaymentState = in.readInt();
        // The stored ordinal indexes values(), and -1 restores null.
        this.mPaymentState = tmpPaymentState == -1 ? null : CollectionPaymentState.values()[tmpPaymentState];
        this.arizonaDebtorId = in.readString();
        this.creditorName = in.readString();
        // The class loader of the field's type lets the Parcel find that class's CREATOR when it
        // rebuilds the nested object.
        this.arizCreditor = in.readParcelable(ArizonaCreditor.class.getClassLoader());
        this.productText = in.readString();
        this.mExpiryTimeoutSeconds = in.readLong();
        this.mMandateState = in.readString();
        // Any non-zero int counts as true, matching the 1 that writeToParcel writes for true.
        this.mRequireMandateConsent = in.readInt() != 0;
        this.mProductDescription = in.readParcelable(ProductDescription.class.getClassLoader());
        this.mMandateCustomerNumber = in.readString();
        this.mTransactionId = in.readString();
        this.mLastPaymentId = in.readString();
        this.mMaxAmountThreshold = in.readString();
        this.mStatusChangeTs = in.readLong();
        int tmpReadStatus = in.readInt();
        this.readStatus = tmpReadStatus == -1 ? null : NotificationStatus.values()[tmpReadStatus];
        this.mMandateCreationMessage = in.readString();
    }

    /**
     * Android uses this hook, as the Parcelable contract requires, to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<CollectionRequestModel> CREATOR = new Parcelable.Creator<CollectionRequestModel>() {
        @Override
        public CollectionRequestModel createFromParcel(Parcel source) {return new CollectionRequestModel(source);}

        @Override
        public CollectionRequestModel[] newArray(int size) {return new CollectionRequestModel[size];}
    };

    /**
     * Uses dueDate when present; otherwise it converts createdDate from seconds, e.g.
     * 1,500,000,000 becomes a Date at 1,500,000,000,000 ms.
     */
    @Override
    public Date getSortDate() {
        return dueDate == null ?  new Date(createdDate * 1000) : dueDate;
    }

    /**
     * Returns the expiry date when there is no due date, or when the payment type string equals
     * PaymentType.DEFERRED's toString; otherwise it returns the due date. The short-circuit ||
     * reads paymentType only when dueDate is set. At that point paymentType must be non-null,
     * because equals is called on it.
     */
    @Override
    public Date getSortCreationTime() {
        return dueDate == null || getPaymentType().equals(PaymentType.DEFERRED.toString()) ?
                getExpiryDate() : dueDate;
    }

    /**
     * Gives every collection request the same view type, whatever its fields hold.
     */
    @Override
    public int getBillViewType() {
        return 2;
    }
}
