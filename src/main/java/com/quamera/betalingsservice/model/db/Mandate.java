/*
 * Mandate is a payment-mandate record that ORMLite stores in the "mandate" table, Gson reads from
 * JSON, and Android passes between components as a Parcelable. Related debtor, bank account,
 * category, creditor, payment and product-description objects are stored as foreign-key columns.
 * Most of them are loaded in full when a mandate is queried; category is not. Equality and hashing
 * cover a fixed subset of fields, and isSoftEquals compares an even smaller subset. writeToParcel
 * and the Parcel constructor must read and write the same fields in the same order. The sort dates
 * come from numeric strings that hold seconds.
 */
package com.quamera.betalingsservice.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;

import java.util.Date;

@DatabaseTable(tableName = "mandate")
public class Mandate extends BaseEntity implements Identifiable, ListItem {

    /**
     * These public column names repeat the literal columnName values in the annotations below
     * rather than being referenced by them. Renaming a column means changing both the constant and
     * the annotation, or queries built from the constants will miss.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PRODUCT_DESCRIPTION = "productDescription";
    public static final String COLUMN_CREDITOR = "creditor_id";
    public static final String COLUMN_BANK_ACCOUNT = "bankAccount_id";
    public static final String COLUMN_PREVIOUS_PAYMENT = "previousPayment_id";
    public static final String COLUMN_NEXT_PAYMENT = "nextPayment_id";
    public static final String COLUMN_DEBTOR = "debtor_id";
    public static final String COLUMN_CATEGORY = "category_id";
    public static final String COLUMN_DEBTOR_ID = "debtorId";
    public static final String COLUMN_PBS_NUMBER = "pbsNumber";
    public static final String COLUMN_CLIENT_NUMBER = "clientNumber";
    public static final String COLUMN_DEBTOR_GROUP_NUMBER = "debtorGroupNumber";
    public static final String COLUMN_EXPIRLY_TIME = "expiryTimeoutSeconds";
    public static final String COLUMN_CREATION_TIME = "creationTime";
    public static final String COLUMN_CREATION_DATE = "creationDate";
    public static final String COLUMN_REFERENCE_ID = "mandateReferenceId";
    public static final String COLUMN_END_DATE = "endDate";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DETAILED_STATUS = "detailedStatus";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_MANDATE_REQUEST_IDS = "mandateRequestId";
    public static final String COLUMN_MANDATE_REQUEST_VALIDITY_DURATION_IN_HOURS = "validityDurationInHours";
    public static final String COLUMN_STATUS_CHANGE_TS = "statusChangeTs";

    /**
     * COLUMN_READ_STATUS and COLUMN_STATUS_CODE also serve as JSON keys in the SerializedName
     * annotations further down.
     */
    private static final String COLUMN_READ_STATUS = "readStatus";
    private static final String COLUMN_STATUS_CODE = "statusCode";
    private static final String GSON_SERIALIZED_PREVIOUS_PAYMENT = "previousPayment";
    private static final String GSON_SERIALIZED_NEXT_PAYMENT = "nextPayment";
    private static final String GSON_SERIALIZED_CATEGORY = "category";
    private static final String GSON_SERIALIZED_DEBTOR = "debtor";
    private static final String GSON_SERIALIZED_BANK_ACCOUNT = "bankAccount";
    private static final String GSON_SERIALIZED_CREDITOR = "creditor";

    /**
     * Primary key for the table, and the value getId returns for Identifiable.
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("id")
    private String id;

    /**
     * Only debtor_id is stored in this table; foreignAutoRefresh makes ORMLite load the full
     * Debtor row whenever a mandate is read.
     */
    @DatabaseField(columnName="debtor_id",foreign = true, foreignAutoRefresh = true)
    @SerializedName("debtor")
    private Debtor debtor;

    @DatabaseField(columnName="bankAccount_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("bankAccount")
    private BankAccount bankAccount;

    /**
     * Unlike the other foreign fields, category has no foreignAutoRefresh, so after a query it
     * holds only its id until it is refreshed. Because equals compares category objects, a queried
     * mandate and a fully built one can differ on this field alone.
     */
    @DatabaseField(columnName="category_id", foreign = true)
    @SerializedName("category")
    private Category category;

    @DatabaseField(columnName = "creditor_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("creditor")
    private Creditor creditor;

    @DatabaseField(columnName = "previousPayment_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("previousPayment")
    private Payment previousPayment;

    @DatabaseField(columnName = "nextPayment_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("nextPayment")
    private Payment nextPayment;

    @DatabaseField(columnName="debtorId")
    @SerializedName("debtorId")
    private String debtorId;

    @DatabaseField(columnName="pbsNumber")
    @SerializedName("pbsNumber")
    private String pbsNumber;

    @DatabaseField(columnName="clientNumber")
    @SerializedName("clientNumber")
    private String clientNumber;

    @DatabaseField(columnName="debtorGroupNumber")
    @SerializedName("debtorGroupNumber")
    private String debtorGroupNumber;

    @DatabaseField(columnName="creationDate")
    @SerializedName("creationDate")
    private String creationDate;

    /**
     * Holds a whole number of epoch seconds as a string; getSortDate and getSortCreationTime parse
     * it with Long.parseLong.
     */
    @DatabaseField(columnName="creationTime")
    @SerializedName("creationTime")
    private String creationTime;

    /**
     * A whole number of seconds as a string, added to creationTime in getSortCreationTime, so it
     * must be numeric for sorting to work.
     */
    @DatabaseField(columnName="expiryTimeoutSeconds")
    @SerializedName("expiryTimeoutSeconds")
    private String expiryTimeoutSeconds;

    @DatabaseField(columnName="mandateReferenceId")
    @SerializedName("mandateReferenceId")
    private String mMandateReferenceId;

    /**
     * Written to a Parcel with writeSerializable, not as a long.
     */
    @DatabaseField(columnName="endDate")
    @SerializedName("endDate")
    private Date endDate;

    @DatabaseField(columnName="type")
    @SerializedName("type")
    private String type;

    /**
     * Crosses a Parcel as its ordinal, so reordering AgreementStatus constants changes what a
     * written parcel decodes to.
     */
    @DatabaseField(columnName = "detailedStatus")
    @SerializedName("detailedStatus")
    private AgreementStatus detailedStatus;

    /**
     * Crosses a Parcel as its ordinal, like detailedStatus, with -1 standing for null.
     */
    @DatabaseField(columnName = "status")
    @SerializedName("status")
    private MandateChangeType status;

    @DatabaseField(columnName = "mandateRequestId")
    @SerializedName("mandateRequestId")
    private String mandateRequestId;

    /**
     * A primitive long, so it is 0 when neither the JSON nor the database supplies it.
     */
    @DatabaseField(columnName="validityDurationInHours")
    @SerializedName("validityDurationInHours")
    private long mMandateRequestValidityDurationInHours;

    /**
     * Its column name has no "_id" suffix, unlike the other foreign fields.
     * COLUMN_PRODUCT_DESCRIPTION matches it.
     */
    @DatabaseField(columnName="productDescription", foreign = true, foreignAutoRefresh = true)
    @SerializedName("productDescription")
    private ProductDescription mProductDescription;

    @DatabaseField(columnName="readStatus")
    @SerializedName(COLUMN_READ_STATUS)
    private NotificationStatus readStatus;

    /**
     * Used directly as milliseconds by getSortChangeStatusTime, unlike creationTime, which is
     * scaled from seconds.
     */
    @DatabaseField(columnName = "statusChangeTs")
    @SerializedName(COLUMN_STATUS_CHANGE_TS)
    private long mStatusChangeTs;

    /**
     * Has a JSON key but no database column, and writeToParcel does not write it, so it survives
     * only in the in-memory object.
     */
    @SerializedName(COLUMN_STATUS_CODE)
    private String statusCode;

    /**
     * Has no database column and is not written to a Parcel.
     */
    private String bankAccountId;

    /**
     * Not stored by ORMLite but carried through the Parcel.
     */
    private NemIdSignature nemIdSignature;


    /**
     * Compares status, detailedStatus, type, id and mandateRequestId, each through BaseEntity's
     * isEqualObjects.
     */
    private boolean isEqualMandateCustomisation(Mandate mandate) {
        return isEqualObjects(status,mandate.status)
                && isEqualObjects(detailedStatus, mandate.detailedStatus)
                && isEqualObjects(type, mandate.type) && isEqualObjects(id, mandate.id)
                && isEqualObjects(mandateRequestId, mandate.mandateRequestId);
    }

    /**
     * Short-circuits from left to right: the foreign objects first, then the dates, then the
     * status and id fields.
     */
    private boolean isEqualMandateData(Mandate mandate) {
        return isEqualMandateObjects(mandate) && isEqualMandateDates(mandate) && isEqualMandateCustomisation(mandate);
    }

    private boolean isEqualMandateDates(Mandate mandate) {
        return isEqualObjects(endDate, mandate.endDate)
                && isEqualObjects(creationDate, mandate.creationDate)
                && isEqualObjects(creationTime, mandate.creationTime)
                && isEqualObjects(expiryTimeoutSeconds, mandate.expiryTimeoutSeconds);
    }

    /**
     * Depends on the equals methods of Debtor, BankAccount, Category and Creditor, so a category
     * loaded only by id can make this false.
     */
    private boolean isEqualMandateObjects(Mandate mandate) {
        return isEqualObjects(debtor, mandate.debtor)
                && isEqualObjects(bankAccount, mandate.bankAccount)
                && isEqualObjects(category, mandate.category)
                && isEqualObjects(creditor, mandate.creditor)
                && isEqualObjects(readStatus, mandate.readStatus);
    }

    private boolean isEqualMandatePayments(Mandate mandate) {
        return isEqualObjects(previousPayment, mandate.previousPayment)
                && isEqualObjects(nextPayment, mandate.nextPayment);
    }

    /**
     * The four plain identifier strings, which equals and isSoftEquals both check first.
     */
    private boolean isStringValuesEqual(Mandate mandate) {
        return isEqualObjects(pbsNumber, mandate.pbsNumber)
                && isEqualObjects(debtorGroupNumber, mandate.debtorGroupNumber)
                && isEqualObjects(clientNumber, mandate.clientNumber)
                && isEqualObjects(debtorId, mandate.debtorId);
    }

    public BankAccount getBankAccount() {
        return bankAccount;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public Category getCategory() {
        return category;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public Creditor getCreditor() {
        return creditor;
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public String getDebtorGroupNumber() {
        return debtorGroupNumber;
    }

    public String getDebtorId() {
        return debtorId;
    }

    public AgreementStatus getDetailedStatus() {
        return detailedStatus;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getExpirlyTimeInSeconds() {
        return expiryTimeoutSeconds;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getMandateReferenceId() {
        return mMandateReferenceId;
    }

    public String getMandateRequestIds() {
        return mandateRequestId;
    }

    public long getMandateRequestValidityDurationInHours() {
        return mMandateRequestValidityDurationInHours;
    }

    public NemIdSignature getNemIdSignature() {
        return nemIdSignature;
    }

    public Payment getNextPayment() {
        return nextPayment;
    }

    public String getPbsNumber() {
        return pbsNumber;
    }

    public Payment getPreviousPayment() {
        return previousPayment;
    }

    public ProductDescription getProductDescription() {
        return mProductDescription;
    }

    public NotificationStatus getReadStatus() {
        return readStatus;
    }

    /**
     * Treats mStatusChangeTs as milliseconds, with no scaling.
     */
    public Date getSortChangeStatusTime() {
        return new Date(getStatusChangeTs());
    }

    /**
     * Converts the seconds sum to milliseconds. Example: creationTime "1000" and
     * expiryTimeoutSeconds "3600" give 4600 * 1000 = 4,600,000 ms. A null or non-numeric string in
     * either field makes Long.parseLong throw NumberFormatException. The result is computed as a
     * long because 1000 is multiplied by a long.
     */
    @Override
    public Date getSortCreationTime() {
        return new Date(1000*(Long.parseLong(creationTime) + Long.parseLong(expiryTimeoutSeconds)));
    }

    @Override
    public Date getSortDate() {
        // Example: creationTime "60" gives new Date(60000). A null or non-numeric creationTime
        // throws NumberFormatException.
        return new Date(1000*Long.parseLong(creationTime));
    }

    public MandateChangeType getStatus() {
        return status;
    }

    public long getStatusChangeTs() {
        return mStatusChangeTs;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getType() {
        return type;
    }

    /**
     * A constant, so every mandate reports the same list view type.
     */
    @Override
    public int getBillViewType() {
        return 3;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public int hashCode() {
        // Mixes the same twenty fields that equals compares, multiplying by 31 at each step. A
        // field added to one method must be added to the other, or equal mandates may hash
        // differently. mMandateReferenceId, mProductDescription, the validity duration,
        // mStatusChangeTs, statusCode, bankAccountId and nemIdSignature take part in neither
        // method.
        int result = getObjectHashCode(pbsNumber);
        result = 31 * result + getObjectHashCode(debtorGroupNumber);
        result = 31 * result + getObjectHashCode(clientNumber);
        result = 31 * result + getObjectHashCode(debtorId);
        result = 31 * result + getObjectHashCode(status);
        result = 31 * result + getObjectHashCode(detailedStatus);
        result = 31 * result + getObjectHashCode(creationDate);
        result = 31 * result + getObjectHashCode(creationTime);
        result = 31 * result + getObjectHashCode(expiryTimeoutSeconds);
        result = 31 * result + getObjectHashCode(endDate);
        result = 31 * result + getObjectHashCode(type);
        result = 31 * result + getObjectHashCode(debtor);
        result = 31 * result + getObjectHashCode(bankAccount);
        result = 31 * result + getObjectHashCode(category);
        result = 31 * result + getObjectHashCode(creditor);
        result = 31 * result + getObjectHashCode(previousPayment);
        result = 31 * result + getObjectHashCode(nextPayment);
        result = 31 * result + getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(mandateRequestId);
        result = 31 * result + getObjectHashCode(readStatus);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact Mandate class, so an instance of a subclass is never equal to a
        // Mandate.
        if (obj == null || Mandate.class != obj.getClass())
            return false;
        Mandate mandate = (Mandate) obj;
        // Checks the cheap identifier strings before the nested objects and payments, so a
        // mismatch there stops early.
        return isStringValuesEqual(mandate) && isEqualMandateData(mandate) && isEqualMandatePayments(mandate);
    }

    @Override
    public boolean isSoftEquals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || Mandate.class != object.getClass()) {
            return false;
        }
        final Mandate o = (Mandate) object;
        // Returns false whenever the argument has no detailedStatus, even when this mandate has
        // none either. Only the identity check above can return true in that case.
        if (o.getDetailedStatus() == null) {
            return false;
        }
        // Compares the four identifier strings, the detailed status and the category.
        return isStringValuesEqual(o) && isEqualObjects(detailedStatus, o.getDetailedStatus()) && isEqualObjects(category, o.category);
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreditor(Creditor creditor) {
        this.creditor = creditor;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    public void setDebtorGroupNumber(String debtorGroupNumber) {
        this.debtorGroupNumber = debtorGroupNumber;
    }

    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    public void setDetailedStatus(AgreementStatus detailedStatus) {
        this.detailedStatus = detailedStatus;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The value should be a numeric seconds string, because getSortCreationTime parses it.
     */
    public void setExpirlyTimeInSeconds(String expirlyTimeInSeconds) {
        this.expiryTimeoutSeconds = expirlyTimeInSeconds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMandateReferenceId(String mandateReferenceId) {
        this.mMandateReferenceId = mandateReferenceId;
    }

    public void setMandateRequestIds(String mandateRequestIds) {
        this.mandateRequestId = mandateRequestIds;
    }

    public void setMandateRequestValidityDurationInHours(long mandateRequestValidityDurationInHours) {
        this.mMandateRequestValidityDurationInHours = mandateRequestValidityDurationInHours;
    }

    public void setNemIdSignature(NemIdSignature nemIdSignature) {
        this.nemIdSignature = nemIdSignature;
    }

    public void setNextPayment(Payment nextPayment) {
        this.nextPayment = nextPayment;
    }

    public void setPbsNumber(String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }

    public void setPreviousPayment(Payment previousPayment) {
        this.previousPayment = previousPayment;
    }

    public void setProductDescription(ProductDescription productDescription) {
        this.mProductDescription = productDescription;
    }

    public void setReadStatus(NotificationStatus readStatus) {
        this.readStatus = readStatus;
    }

    public void setStatus(MandateChangeType status) {
        this.status = status;
    }

    /**
     * Expects milliseconds, since getSortChangeStatusTime wraps the value directly in a Date.
     */
    public void setStatusChangeTs(long statusChangeTs) {
        mStatusChangeTs = statusChangeTs;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pbsNumber);
        dest.writeString(this.debtorGroupNumber);
        dest.writeString(this.clientNumber);
        dest.writeString(this.debtorId);
        // Enums are written as ordinals, with -1 standing for null so that the reader can restore
        // null.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.detailedStatus == null ? -1 : this.detailedStatus.ordinal());
        dest.writeString(this.creationDate);
        dest.writeString(this.creationTime);
        dest.writeString(this.expiryTimeoutSeconds);
        dest.writeString(this.mMandateReferenceId);
        // Date is Serializable, so it is written whole, and null is handled by the Parcel.
        dest.writeSerializable(this.endDate);
        dest.writeString(this.type);
        dest.writeParcelable(this.debtor, flags);
        dest.writeParcelable(this.bankAccount, 0);
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.creditor, flags);
        dest.writeParcelable(this.previousPayment, flags);
        dest.writeParcelable(this.nextPayment, flags);
        dest.writeString(this.id);
        // nemIdSignature is carried here even though it has no database column.
        dest.writeParcelable(this.nemIdSignature, flags);
        dest.writeString(this.mandateRequestId);
        // Written as a primitive long, so it is restored as 0 when it was never set.
        dest.writeLong(this.mMandateRequestValidityDurationInHours);
        dest.writeParcelable(this.mProductDescription, flags);
        // readStatus follows the same ordinal scheme, with -1 for null.
        dest.writeInt(this.readStatus == null ? -1 : this.readStatus.ordinal());
        // The last value written; the constructor also reads it last.
        dest.writeLong(this.mStatusChangeTs);
    }

    /**
     * ORMLite needs a no-argument constructor to build rows from query results.
     */
    public Mandate() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Mandate(Parcel in) {
        this.pbsNumber = in.readString();
        this.debtorGroupNumber = in.readString();
        this.clientNumber = in.readString();
        this.debtorId = in.readString();
        int tmpStatus = in.readInt();
        // Maps the ordinal back through values(), turning -1 into null. An ordinal that is out of
        // range for the current enum throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : MandateChangeType.values()[tmpStatus];
        int tmpDetailedStatus = in.readInt();
        this.detailedStatus = tmpDetailedStatus == -1 ? null : AgreementStatus.values()[tmpDetailedStatus];
        this.creationDate = in.readString();
        this.creationTime = in.readString();
        this.expiryTimeoutSeconds = in.readString();
        this.mMandateReferenceId = in.readString();
        // The cast matches the writeSerializable call for endDate.
        this.endDate = (Date) in.readSerializable();
        this.type = in.readString();
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found.
        this.debtor = in.readParcelable(Debtor.class.getClassLoader());
        this.bankAccount = in.readParcelable(BankAccount.class.getClassLoader());
        this.category = in.readParcelable(Category.class.getClassLoader());
        this.creditor = in.readParcelable(Creditor.class.getClassLoader());
        this.previousPayment = in.readParcelable(Payment.class.getClassLoader());
        this.nextPayment = in.readParcelable(Payment.class.getClassLoader());
        this.id = in.readString();
        this.nemIdSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
        this.mandateRequestId = in.readString();
        this.mMandateRequestValidityDurationInHours = in.readLong();
        this.mProductDescription = in.readParcelable(ProductDescription.class.getClassLoader());
        int tmpReadStatus = in.readInt();
        // Decodes readStatus with the same -1 sentinel used for the other enums.
        this.readStatus = tmpReadStatus == -1 ? null : NotificationStatus.values()[tmpReadStatus];
        this.mStatusChangeTs = in.readLong();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild mandates from a Parcel.
     */
    public static final Parcelable.Creator<Mandate> CREATOR = new Parcelable.Creator<Mandate>() {
        @Override
        public Mandate createFromParcel(Parcel source) {
            return new Mandate(source);
        }

        @Override
        public Mandate[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel then fills with
            // mandates.
            return new Mandate[size];
        }
    };
}
