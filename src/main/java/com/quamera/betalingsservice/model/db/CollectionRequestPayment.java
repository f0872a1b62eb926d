/*
 * Represents one payment made against a collection request. It is stored in the
 * collectionRequestPayment table through ORMLite, filled from JSON by Gson under the same key
 * names as the columns, and passed between Android components as a Parcelable. Screens read it
 * through the PaymentView methods, which map its fields onto generic payment terms such as due
 * date, payment id, status and icon. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them. equals and hashCode cover the same eleven fields and leave out the
 * status-change timestamp.
 */
package com.quamera.betalingsservice.model.db;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.ui.PaymentView;

import java.util.Date;

@DatabaseTable(tableName = "collectionRequestPayment")
public class CollectionRequestPayment extends BaseEntity implements PaymentView, Identifiable {

    /**
     * Parcelable requires this creator. Android calls createFromParcel to rebuild an instance from
     * what writeToParcel produced, and it hands the parcel to the private parcel constructor.
     */
    public static final Parcelable.Creator<CollectionRequestPayment> CREATOR = new Parcelable.Creator<CollectionRequestPayment>() {
        @Override
        public CollectionRequestPayment createFromParcel(Parcel source) {
            return new CollectionRequestPayment(source);
        }

        @Override
        public CollectionRequestPayment[] newArray(int size) {
            return new CollectionRequestPayment[size];
        }
    };

    private static final String COLUMN_ID = "id";
    public static final String COLUMN_ARIZONA_DEBTOR_ID = "arizonaDebtorId";
    private static final String COLUMN_COLLECTION_REQUEST_ID = "collectionRequestId";
    private static final String COLUMN_CREDITOR_NAME = "creditorName";
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_DEBTOR_ID = "debtorId";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_CARD = "card";
    public static final String COLUMN_PAYMENT_DATE = "paymentDate";
    public static final String COLUMN_TRANSACTION_ID = "transactionId";
    public static final String COLUMN_PAYMENT_TYPE = "paymentType";
    public static final String COLUMN_STATUS_CHANGE_TS = "statusChangeTs";

    private static final String GSON_SERIALIZED_NAME_CREDITOR = "creditor";

    private static final int SHIFT_CONSTANT = 32;

    /**
     * Primary key of the table. With id = true, ORMLite takes the value as given instead of
     * generating it, so the value comes from JSON, a parcel or setId.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String mId;

    @DatabaseField(columnName = COLUMN_CREDITOR_NAME)
    @SerializedName(COLUMN_CREDITOR_NAME)
    private String mCreditorName;

    @DatabaseField(columnName = COLUMN_DEBTOR_ID)
    @SerializedName(COLUMN_DEBTOR_ID)
    private String mDebtorId;

    @DatabaseField(columnName = COLUMN_COLLECTION_REQUEST_ID)
    @SerializedName(COLUMN_COLLECTION_REQUEST_ID)
    private String mCollectionRequestId;

    @DatabaseField(columnName = COLUMN_ARIZONA_DEBTOR_ID)
    @SerializedName(COLUMN_ARIZONA_DEBTOR_ID)
    private String mArizonaDebtorId;

    /**
     * Stored as a reference to a Card row. foreignAutoRefresh makes ORMLite load the full Card
     * whenever this payment is read. A null card means no card, which switches
     * getPaymentIconDrawable to the cancelled icon.
     */
    @DatabaseField(columnName = COLUMN_CARD, foreign = true, foreignAutoRefresh = true)
    @SerializedName(COLUMN_CARD)
    private Card mCard;

    /**
     * In a parcel the status travels as its ordinal, so reordering the CollectionPaymentState
     * constants changes which status a parceled number is read back as.
     */
    @DatabaseField(columnName = COLUMN_STATUS)
    @SerializedName(COLUMN_STATUS)
    private CollectionPaymentState mStatus;

    @DatabaseField(columnName = COLUMN_AMOUNT)
    @SerializedName(COLUMN_AMOUNT)
    private double mAmount;

    @DatabaseField(columnName = COLUMN_PAYMENT_DATE)
    @SerializedName(COLUMN_PAYMENT_DATE)
    private Date mPaymentDate;

    @DatabaseField(columnName = COLUMN_TRANSACTION_ID)
    @SerializedName(COLUMN_TRANSACTION_ID)
    private String mTransactionId;

    /**
     * Raw type text with no setter in this class; getPaymentType translates it into a PaymentType
     * value.
     */
    @DatabaseField(columnName = COLUMN_PAYMENT_TYPE)
    @SerializedName(COLUMN_PAYMENT_TYPE)
    private String mPaymentType;

    /**
     * Not part of equals or hashCode, so two payments that differ only in this timestamp compare
     * equal.
     */
    @DatabaseField(columnName = COLUMN_STATUS_CHANGE_TS)
    @SerializedName(COLUMN_STATUS_CHANGE_TS)
    private long mStatusChangeTs;


    public CollectionRequestPayment() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A field added or moved must change
     * both methods together, or every later field is read from the wrong position.
     */
    private CollectionRequestPayment(Parcel in) {
        mId = in.readString();
        mCreditorName = in.readString();
        mDebtorId = in.readString();
        mCollectionRequestId = in.readString();
        mArizonaDebtorId = in.readString();
        mCard = in.readParcelable(Card.class.getClassLoader());
        // -1 marks a null status, matching writeToParcel. Any other value indexes values(), so
        // ordinal 2 restores the third constant.
        final int tmpStatus = in.readInt();
        mStatus = tmpStatus == -1 ? null : CollectionPaymentState.values()[tmpStatus];
        mAmount = in.readDouble();
        // The date is written as a Serializable, so a null date comes back as null.
        mPaymentDate = (Date) in.readSerializable();
        mTransactionId = in.readString();
        mPaymentType = in.readString();
        mStatusChangeTs = in.readLong();
    }

    /**
     * Compares the six identifier-like string fields. equals calls it first, so differing ids stop
     * the comparison before the remaining fields are checked.
     */
    private boolean isObjectsIdsEquals(CollectionRequestPayment obj) {
        return isEqualObjects(mId, obj.mId) &&
                isEqualObjects(mDebtorId, obj.mDebtorId) &&
                isEqualObjects(mCollectionRequestId, obj.mCollectionRequestId) &&
                isEqualObjects(mArizonaDebtorId, obj.mArizonaDebtorId) &&
                isEqualObjects(mTransactionId, obj.mTransactionId) &&
                isEqualObjects(mPaymentType, obj.mPaymentType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses an exact class comparison, not instanceof, so a subclass instance never equals a
        // CollectionRequestPayment.
        if (obj == null || CollectionRequestPayment.class != obj.getClass()) {
            return false;
        }

        CollectionRequestPayment collectionRequestPayment = (CollectionRequestPayment) obj;

        return isObjectsIdsEquals(collectionRequestPayment) &&
                isEqualObjects(mCreditorName, collectionRequestPayment.mCreditorName) &&
                isEqualObjects(mAmount, collectionRequestPayment.mAmount) &&
                isEqualObjects(mCard, collectionRequestPayment.mCard) &&
                isEqualObjects(mStatus, collectionRequestPayment.mStatus) &&
                isEqualObjects(mPaymentDate, collectionRequestPayment.mPaymentDate);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getCreditorName() {
        return mCreditorName;
    }

    public String getDebtorId() {
        return mDebtorId;
    }

    public String getCollectionRequestId() {
        return mCollectionRequestId;
    }

    public String getArizonaDebtorId() {
        return mArizonaDebtorId;
    }

    public Card getCard() {
        return mCard;
    }

    public CollectionPaymentState getStatus() {
        return mStatus;
    }

    @Override
    public double getPaymentAmount() {
        return mAmount;
    }

    public Date getPaymentDate() {
        return mPaymentDate;
    }

    /**
     * The due date and the payment date are the same stored value here.
     */
    @Override
    public Date getPaymentDueDate() {
        return mPaymentDate;
    }

    /**
     * The payment id given to the view is the collection request id, not mId, so two payments on
     * the same request report the same payment id.
     */
    @Override
    public String getPaymentId() {
        return mCollectionRequestId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public long getStatusChangeTs() {
        return mStatusChangeTs;
    }

    public double getAmount() {
        return mAmount;
    }

    /**
     * Chains the same fields that equals compares, multiplying by 31 at each step, so equal
     * objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(mId);
        result = 31 * result + getObjectHashCode(mCreditorName);
        result = 31 * result + getObjectHashCode(mDebtorId);
        result = 31 * result + getObjectHashCode(mArizonaDebtorId);
        result = 31 * result + getObjectHashCode(mCollectionRequestId);
        // Folds the 64-bit bits of the double into an int as bits ^ (bits >>> 32), since >>> binds
        // tighter than ^. For 1.0 the bits are 0x3FF0000000000000 and the shifted value is
        // 0x3FF00000, so the low 32 bits of the XOR are 0x3FF00000.
        result = 31 * result + (int) (Double.doubleToLongBits(mAmount) ^ Double.doubleToLongBits(mAmount) >>> 32);
        result = 31 * result + getObjectHashCode(mCard);
        result = 31 * result + getObjectHashCode(mStatus);
        result = 31 * result + getObjectHashCode(mPaymentDate);
        result = 31 * result + getObjectHashCode(mTransactionId);
        result = 31 * result + getObjectHashCode(mPaymentType);
        return result;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setCreditorName(String creditorName) {
        mCreditorName = creditorName;
    }

    public void setDebtorId(String debtorId) {
        mDebtorId = debtorId;
    }

    public void setCollectionRequestId(String collectionRequestId) {
        mCollectionRequestId = collectionRequestId;
    }

    public void setArizonaDebtorId(String arizonaDebtorId) {
        mArizonaDebtorId = arizonaDebtorId;
    }

    public void setCard(Card card) {
        mCard = card;
    }

    public void setStatus(CollectionPaymentState status) {
        mStatus = status;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setPaymentDate(Date paymentDate) {
        mPaymentDate = paymentDate;
    }

    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public void setStatusChangeTs(long statusChangeTs) {
        mStatusChangeTs = statusChangeTs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Drawable getPaymentIconDrawable(Context context) {
        // With no card, the cancelled-status drawable is returned; otherwise the card supplies its
        // own icon.
        return getCard() == null ? ContextCompat.getDrawable(context, R.drawable.ic_status_cancelled) : getCard().getCardIcon(context);
    }

    @Override
    public CollectionPaymentState getPaymentStatus() {
        return mStatus;
    }

    /**
     * Starts from COLLECTION_REQUEST_PAYMENT and switches only when the stored text exactly
     * matches, case included, the toString of PAYONCOMMAND or DEFERRED. Null or any other text
     * keeps the default.
     */
    @Override
    public PaymentType getPaymentType() {
        PaymentType paymentType = PaymentType.COLLECTION_REQUEST_PAYMENT;

        if (mPaymentType != null) {
            if (mPaymentType.equals(PaymentType.PAYONCOMMAND.toString())) {
                paymentType = PaymentType.PAYONCOMMAND;
            }
            if (mPaymentType.equals(PaymentType.DEFERRED.toString())) {
                paymentType = PaymentType.DEFERRED;
            }
        }

        return paymentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mCreditorName);
        dest.writeString(mDebtorId);
        dest.writeString(mCollectionRequestId);
        dest.writeString(mArizonaDebtorId);
        // The card is nested as its own Parcelable; the parcel constructor reads it back with
        // Card's class loader.
        dest.writeParcelable(mCard, 0);
        // A null status becomes -1, otherwise the ordinal is written; the parcel constructor
        // reverses this.
        dest.writeInt(mStatus == null ? -1 : mStatus.ordinal());
        dest.writeDouble(mAmount);
        dest.writeSerializable(mPaymentDate);
        dest.writeString(mTransactionId);
        dest.writeString(mPaymentType);
        dest.writeLong(mStatusChangeTs);
    }
}
