/*
 * Models an invoice payment as one row of the paymentslip table, as a Gson JSON object and as an
 * Android Parcelable, and exposes it through the PaymentView interface. Card, payer details,
 * creditor and payment slip info are foreign rows: their columns hold only the referenced ids,
 * ORMLite loads the full objects along with the slip, and JSON nests them under shorter keys. The
 * parcel constructor and writeToParcel must keep the same field order, and equals and hashCode
 * cover the same eleven fields, so a new field has to be added in all four places.
 */
package com.quamera.betalingsservice.model.db;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.ui.PaymentView;

import java.util.Date;

@com.j256.ormlite.table.DatabaseTable(tableName = "paymentslip")
public class PaymentSlip extends BaseEntity implements PaymentView, Identifiable {
    /**
     * For the plain fields these names serve as both column and JSON key; the foreign-key columns
     * carry an _id suffix and the state column differs from its JSON key, so the two sets of
     * constants are not interchangeable.
     */
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_DUE_DATE = "dueDate";
    public static final String COLUMN_MESSAGE_TO_CREDITOR = "messageToCreditor";
    public static final String COLUMN_DEBTOR_ID = "debtorId";
    public static final String COLUMN_INITIATION_DATE = "initiationDate";
    public static final String COLUMN_STATUS = "state";
    public static final String COLUMN_CARD = "card_id";
    public static final String COLUMN_PAYMENT_SLIP_ADDRESS = "payerDetails_id";
    public static final String COLUMN_CREDITOR = "creditor_id";
    public static final String COLUMN_OCR = "ocrNumber_id";
    /**
     * JSON keys for fields whose database column name differs, e.g. state lives in column state
     * but is read from JSON key status.
     */
    private static final String GSON_SERIALIZED_NAME_STATUS = "status";
    private static final String GSON_SERIALIZED_NAME_CARD = "card";
    private static final String GSON_SERIALIZED_NAME_PAYMENT_SLIP_ADDRESS = "payerDetails";
    private static final String GSON_SERIALIZED_NAME_CREDITOR = "creditor";
    private static final String GSON_SERIALIZED_NAME_OCR_NUMBER = "ocrNumber";
    /**
     * Rebuilds slips from a parcel through the protected parcel constructor.
     */
    public static final Parcelable.Creator<PaymentSlip> CREATOR = new Parcelable.Creator<PaymentSlip>() {
        @Override
        public PaymentSlip createFromParcel(Parcel source) {
            return new PaymentSlip(source);
        }

        @Override
        public PaymentSlip[] newArray(int size) {
            return new PaymentSlip[size];
        }
    };
    public static final String COLUMN_ID = "id";
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_AMOUNT)
    @SerializedName(COLUMN_AMOUNT)
    private double amount;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_DUE_DATE)
    @SerializedName(COLUMN_DUE_DATE)
    private Date dueDate;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_MESSAGE_TO_CREDITOR)
    @SerializedName(COLUMN_MESSAGE_TO_CREDITOR)
    private String messageToCreditor;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_DEBTOR_ID)
    @SerializedName(COLUMN_DEBTOR_ID)
    private String debtorId;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_INITIATION_DATE)
    @SerializedName(COLUMN_INITIATION_DATE)
    private Date initiationDate;
    /**
     * Stored in column state, read from JSON key status, and carried in a parcel as its ordinal.
     */
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_STATUS)
    @SerializedName(GSON_SERIALIZED_NAME_STATUS)
    private CollectionPaymentState state;
    /**
     * The column keeps only the card's id; foreignAutoRefresh makes ORMLite load the full card
     * whenever a slip is read.
     */
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_CARD, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_CARD)
    private Card card;
    /**
     * Same foreign handling as the card, for the payer address row.
     */
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_PAYMENT_SLIP_ADDRESS, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_PAYMENT_SLIP_ADDRESS)
    private PaymentSlipAddress payerDetails;
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_CREDITOR, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_CREDITOR)
    private Creditor creditor;
    /**
     * Stored in column ocrNumber_id and read from JSON key ocrNumber, although the field is typed
     * PaymentSlipInfo.
     */
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_OCR, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_OCR_NUMBER)
    private PaymentSlipInfo paymentSlipInfo;
    /**
     * Primary key taken from the data rather than generated, so it must be set before the slip is
     * stored.
     */
    @com.j256.ormlite.field.DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName("id")
    private String id;

    public PaymentSlip() {
        //empty constructor
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading out of order would
     * shift every later value.
     */
    protected PaymentSlip(Parcel in) {
        this.amount = in.readDouble();
        this.dueDate = (Date) in.readSerializable();
        this.messageToCreditor = in.readString();
        this.debtorId = in.readString();
        this.initiationDate = (Date) in.readSerializable();
        // -1 marks a null state; any other value indexes CollectionPaymentState.values(), e.g. 2
        // gives the third constant, so writer and reader need the same constant order.
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : CollectionPaymentState.values()[tmpState];
        // Each nested object is read with its own class loader so the parcel can find that class's
        // CREATOR.
        this.card = in.readParcelable(Card.class.getClassLoader());
        this.payerDetails = in.readParcelable(PaymentSlipAddress.class.getClassLoader());
        this.creditor = in.readParcelable(Creditor.class.getClassLoader());
        this.paymentSlipInfo = in.readParcelable(PaymentSlipInfo.class.getClassLoader());
        this.id = in.readString();
    }

    /**
     * Compares the three foreign objects card, payer details and creditor; paymentSlipInfo is
     * checked separately in isEqualPaymentSlipData.
     */
    private boolean isEqualPaymentObjects(PaymentSlip paymentSlip) {
        return isEqualObjects(card, paymentSlip.card) &&
                isEqualObjects(payerDetails, paymentSlip.payerDetails) &&
                isEqualObjects(creditor, paymentSlip.creditor);
    }

    private boolean isEqualPaymentSlipDBData(PaymentSlip paymentSlip) {
        return isEqualObjects(amount, paymentSlip.amount) &&
                isEqualObjects(messageToCreditor, paymentSlip.messageToCreditor) &&
                isEqualObjects(debtorId, paymentSlip.debtorId) &&
                isEqualObjects(id, paymentSlip.id);
    }

    private boolean isEqualPaymentSlipData(PaymentSlip paymentSlip) {
        return isEqualObjects(state, paymentSlip.state) &&
                isEqualObjects(paymentSlipInfo, paymentSlip.paymentSlipInfo) &&
                isEqualPaymentObjects(paymentSlip);
    }

    private boolean isEqualPaymentSlipDates(PaymentSlip paymentSlip) {
        return isEqualObjects(dueDate, paymentSlip.dueDate) && isEqualObjects(initiationDate, paymentSlip.initiationDate);
    }

    /**
     * Equal only when all eleven fields match across the three helper checks; instanceof lets an
     * instance of a subclass compare equal to a plain slip.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentSlip)) return false;

        PaymentSlip that = (PaymentSlip) o;

        return isEqualPaymentSlipDBData(that) && isEqualPaymentSlipDates(that) && isEqualPaymentSlipData(that);
    }

    /**
     * Combines the same eleven fields as equals with the multiply-by-31 scheme, so equal slips
     * hash alike; the field order here changes the hash value but not its consistency with equals.
     */
    @Override
    public int hashCode() {
        int result = getObjectHashCode(amount);
        result = 31 * result + getObjectHashCode(dueDate);
        result = 31 * result + getObjectHashCode(messageToCreditor);
        result = 31 * result + getObjectHashCode(debtorId);
        result = 31 * result + getObjectHashCode(initiationDate);
        result = 31 * result + getObjectHashCode(state);
        result = 31 * result + getObjectHashCode(card);
        result = 31 * result + getObjectHashCode(payerDetails);
        result = 31 * result + getObjectHashCode(creditor);
        result = 31 * result + getObjectHashCode(paymentSlipInfo);
        result = 31 * result + getObjectHashCode(id);
        return result;
    }

    public double getAmount() {
        return amount;
    }

    public Card getCard() {
        return card;
    }

    public Creditor getCreditor() {
        return creditor;
    }

    /**
     * Returns an empty string instead of null when no creditor is attached.
     */
    @Override
    public String getCreditorName() {
        return creditor == null ? "" : creditor.getName();
    }

    public String getDebtorId() {
        return debtorId;
    }

    public Date getDueDate() {
        return dueDate;
    }

    @Override
    public String getId() {
        return id;
    }

    public Date getInitiationDate() {
        return initiationDate;
    }

    public String getMessageToCreditor() {
        return messageToCreditor;
    }

    public PaymentSlipAddress getPayerDetails() {
        return payerDetails;
    }

    /**
     * The PaymentView accessors getPaymentAmount, getPaymentDueDate, getPaymentId and
     * getPaymentStatus return the same fields as getAmount, getDueDate, getId and getState.
     */
    @Override
    public double getPaymentAmount() {
        return amount;
    }

    @Override
    public Date getPaymentDueDate() {
        return dueDate;
    }

    /**
     * Uses the card's own icon, or the cancelled-status drawable when the slip has no card.
     */
    @Override
    public Drawable getPaymentIconDrawable(Context context) {
        return card != null ? card.getCardIcon(context) :
                ContextCompat.getDrawable(context, R.drawable.ic_status_cancelled);
    }

    @Override
    public String getPaymentId() {
        return id;
    }

    public PaymentSlipInfo getPaymentSlipInfo() {
        return paymentSlipInfo;
    }

    @Override
    public CollectionPaymentState getPaymentStatus() {
        return state;
    }

    /**
     * Every slip reports itself as an invoice payment, whatever its fields hold.
     */
    @Override
    public PaymentType getPaymentType() {
        return PaymentType.INVOICE_PAYMENT;
    }

    public CollectionPaymentState getState() {
        return state;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setCreditor(Creditor creditor) {
        this.creditor = creditor;
    }

    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitiationDate(Date initiationDate) {
        this.initiationDate = initiationDate;
    }

    public void setMessageToCreditor(String messageToCreditor) {
        this.messageToCreditor = messageToCreditor;
    }

    public void setPayerDetails(PaymentSlipAddress payerDetails) {
        this.payerDetails = payerDetails;
    }

    public void setPaymentSlipInfo(PaymentSlipInfo paymentSlipInfo) {
        this.paymentSlipInfo = paymentSlipInfo;
    }

    public void setState(CollectionPaymentState state) {
        this.state = state;
    }

    /**
     * 0 because none of the written fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the parcel constructor reads; nested objects go through their own
     * writeToParcel with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeSerializable(this.dueDate);
        dest.writeString(this.messageToCreditor);
        dest.writeString(this.debtorId);
        dest.writeSerializable(this.initiationDate);
        // A null state becomes -1 and any other state its ordinal, matching the check in the
        // parcel constructor.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeParcelable(this.card, 0);
        dest.writeParcelable(this.payerDetails, 0);
        dest.writeParcelable(this.creditor, 0);
        dest.writeParcelable(this.paymentSlipInfo, 0);
        dest.writeString(this.id);
    }
}
