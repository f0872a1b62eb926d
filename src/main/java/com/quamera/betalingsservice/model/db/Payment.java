/*
 * Represents one collection payment: its amount, currency, status, due date, identifiers, and
 * links to a creditor, a debtor and a bank account. ORMLite annotations map it to the payment
 * table and store the three linked objects as foreign keys, while Gson annotations map it to JSON,
 * where extraInfo also appears with no column. It implements PaymentView and Identifiable, so
 * other code can read it through those interfaces. The due-date setter and getDueDate copy the
 * Date, and the parcel format writes fields in a fixed order that the Parcel constructor mirrors.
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
import java.util.List;

@DatabaseTable(tableName = "payment")
public class Payment extends BaseEntity implements PaymentView, Identifiable {
    /**
     * Column names for ORMLite; the three foreign ones end in _id because each of those columns
     * holds the related row's key, not the object.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MANDATE_ID = "mandateId";
    public static final String COLUMN_CLIENT_NUMBER = "clientNumber";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_CURRENCY = "currency";
    public static final String COLUMN_PAYMENT_NOTE = "paymentNote";
    public static final String COLUMN_TRANSACTION_ID = "transactionId";
    public static final String COLUMN_PAYMENT_STATUS = "status";
    public static final String COLUMN_DUE_DATE = "dueDate";
    public static final String COLUMN_CREDITOR = "creditor_id";
    public static final String COLUMN_DEBTOR = "debtor_id";
    public static final String COLUMN_BANK_ACCOUNT = "bankAccount_id";

    public static final String COLUMN_REJECTABLE = "rejectable";

    /**
     * JSON keys for the linked objects and extraInfo; in JSON the linked objects are nested
     * objects, while the table holds only their ids.
     */
    private static final String GSON_SERIALIZED_NAME_CREDITOR = "creditor";
    private static final String GSON_SERIALIZED_NAME_DEBTOR = "debtor";
    private static final String GSON_SERIALIZED_NAME_BANK_ACCOUNT = "bankAccount";
    private static final String GSON_SERIALIZED_NAME_EXTRA_INFO = "extraInfo";

    /**
     * Shift used by hashCode to fold a double's 64 bits into 32.
     */
    private static final int SHIFT_CONSTANT = 32;

    /**
     * Android calls this creator to rebuild payments from a parcel; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel parcel) {
            return new Payment(parcel);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    /**
     * Primary key of the payment table; getId and getPaymentId both return it.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    @SerializedName(COLUMN_ID)
    private String id;

    @DatabaseField(columnName = COLUMN_MANDATE_ID)
    @SerializedName(COLUMN_MANDATE_ID)
    private String mandateId;

    @DatabaseField(columnName = COLUMN_CLIENT_NUMBER)
    @SerializedName(COLUMN_CLIENT_NUMBER)
    private String clientNumber;

    @DatabaseField(columnName = COLUMN_AMOUNT)
    @SerializedName(COLUMN_AMOUNT)
    private double amount;

    @DatabaseField(columnName = COLUMN_CURRENCY)
    @SerializedName(COLUMN_CURRENCY)
    private String currency;

    @DatabaseField(columnName = COLUMN_PAYMENT_NOTE)
    @SerializedName(COLUMN_PAYMENT_NOTE)
    private String paymentNote;

    @DatabaseField(columnName = COLUMN_TRANSACTION_ID)
    @SerializedName(COLUMN_TRANSACTION_ID)
    private String transactionId;

    @DatabaseField(columnName = COLUMN_REJECTABLE)
    @SerializedName(COLUMN_REJECTABLE)
    private boolean isRejectable;

    /**
     * Parcels carry this value as an enum ordinal, so reordering the CollectionPaymentState
     * constants changes what a parcel decodes to.
     */
    @DatabaseField(columnName = COLUMN_PAYMENT_STATUS)
    @SerializedName(COLUMN_PAYMENT_STATUS)
    private CollectionPaymentState status;

    @DatabaseField(columnName = COLUMN_DUE_DATE)
    @SerializedName(COLUMN_DUE_DATE)
    private Date dueDate;

    /**
     * foreign = true stores only the creditor's id in creditor_id, and foreignAutoRefresh makes
     * ORMLite query the creditor table to fill the object whenever a payment is read; the debtor
     * and bank account below work the same way.
     */
    @DatabaseField(columnName = COLUMN_CREDITOR, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_CREDITOR)
    private Creditor creditor;

    @DatabaseField(columnName = COLUMN_DEBTOR, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR)
    private Debtor debtor;

    @DatabaseField(columnName = COLUMN_BANK_ACCOUNT, foreign = true, foreignAutoRefresh = true)
    @SerializedName(GSON_SERIALIZED_NAME_BANK_ACCOUNT)
    private BankAccount bankAccount;

    /**
     * No column, so it exists only in memory, JSON and parcels; a payment loaded from the table
     * has it null.
     */
    @SerializedName(GSON_SERIALIZED_NAME_EXTRA_INFO)
    private List<String> extraInfo;

    public Payment() {
    }

    /**
     * Date is mutable, so the due-date setter and getDueDate use copies, and neither side can
     * change the other's Date; null passes through as null.
     */
    private Date getClonedDate(Date date) {
        return (date == null) ? null : (Date) date.clone();
    }

    private boolean isDateValuesEqual(Payment payment) {
        return isEqualObjects(dueDate, payment.dueDate);
    }

    private boolean isObjectsIdsEquals(Payment payment) {
        return isEqualObjects(mandateId, payment.mandateId) &&
                isEqualObjects(transactionId, payment.transactionId) &&
                isEqualObjects(id, payment.id);
    }

    private boolean isStringValuesEqual(Payment payment) {
        return isEqualObjects(clientNumber, payment.clientNumber) &&
                isEqualObjects(currency, payment.currency) &&
                isEqualObjects(paymentNote, payment.paymentNote) &&
                isEqualObjects(status, payment.status);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Compares exact classes, so a subclass instance never equals a Payment.
        if (other == null || Payment.class != other.getClass()) return false;
        Payment otherPayment = (Payment) other;
        // Every persisted field takes part, and the linked creditor, debtor and bank account are
        // compared through their own equality; extraInfo is not compared.
        return isStringValuesEqual(otherPayment) &&
                isDateValuesEqual(otherPayment) &&
                isEqualObjects(creditor, otherPayment.creditor) &&
                isEqualObjects(amount, otherPayment.amount) &&
                isEqualObjects(debtor, otherPayment.debtor) &&
                isEqualObjects(bankAccount, otherPayment.bankAccount) &&
                isObjectsIdsEquals(otherPayment) &&
                isEqualObjects(isRejectable, otherPayment.isRejectable);
    }

    public double getAmount() {
        return this.amount;
    }

    public BankAccount getBankAccount() {
        return this.bankAccount;
    }

    public String getClientNumber() {
        return this.clientNumber;
    }

    public Creditor getCreditor() {
        return this.creditor;
    }

    @Override
    public String getCreditorName() {
        // Returns an empty string rather than null when no creditor is linked.
        return (creditor == null) ? "" : creditor.getName();
    }

    public String getCurrency() {
        return this.currency;
    }

    public Debtor getDebtor() {
        return this.debtor;
    }

    public Date getDueDate() {
        // Returns a copy, so changing the returned Date leaves this payment unchanged.
        return getClonedDate(this.dueDate);
    }

    public List<String> getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * Joins the first number entries of extraInfo, each followed by a newline, and returns null
     * when extraInfo is null or shorter than number. For entries a, b and c, number 2 gives
     * "a\nb\n", number 4 gives null, and number 0 or a negative number gives an empty string.
     */
    public String getExtraString(int number) {
        if (extraInfo == null || extraInfo.size() < number) return null;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number; i++) {
            sb.append(extraInfo.get(i)).append("\n");
        }

        return sb.toString();
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getMandateId() {
        return this.mandateId;
    }

    @Override
    public double getPaymentAmount() {
        return amount;
    }

    @Override
    public Date getPaymentDueDate() {
        // Unlike getDueDate, returns the stored Date itself, so a caller that changes it changes
        // this payment.
        return dueDate;
    }

    @Override
    public Drawable getPaymentIconDrawable(Context context) {
        // Loads the same drawable for every payment; the given context resolves it against its own
        // resources and theme.
        return ContextCompat.getDrawable(context, R.drawable.ic_bs_payment);
    }

    @Override
    public String getPaymentId() {
        return id;
    }

    public String getPaymentNote() {
        return this.paymentNote;
    }

    @Override
    public CollectionPaymentState getPaymentStatus() {
        return status;
    }

    @Override
    public PaymentType getPaymentType() {
        // The same constant for every instance of this class.
        return PaymentType.BS_PAYMENT;
    }

    public CollectionPaymentState getStatus() {
        return this.status;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    @Override
    public int hashCode() {
        int result = getObjectHashCode(mandateId);
        result = 31 * result + getObjectHashCode(clientNumber);
        // Folds the double's 64-bit pattern into an int by XORing the high half into the low half.
        // For amount 1.0 the bits are 0x3FF0000000000000, shifting right by 32 gives 0x3FF00000,
        // the XOR is 0x3FF000003FF00000, and the int cast keeps 0x3FF00000.
        long temp = Double.doubleToLongBits(amount);
        result = 31 * result + (int) (temp ^ (temp >>> SHIFT_CONSTANT));
        result = 31 * result + getObjectHashCode(currency);
        result = 31 * result + getObjectHashCode(paymentNote);
        result = 31 * result + getObjectHashCode(transactionId);
        result = 31 * result + getObjectHashCode(status);
        result = 31 * result + getObjectHashCode(dueDate);
        result = 31 * result + getObjectHashCode(creditor);
        result = 31 * result + getObjectHashCode(debtor);
        result = 31 * result + getObjectHashCode(bankAccount);
        result = 31 * result + getObjectHashCode(id);
        result = 31 * result + getObjectHashCode(isRejectable);
        return result;
    }

    public boolean isRejectable() {
        return isRejectable;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public void setCreditor(Creditor creditor) {
        this.creditor = creditor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    /**
     * Stores a copy, so later changes to the caller's Date do not reach this payment.
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = getClonedDate(dueDate);
    }

    public void setExtraInfo(List<String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRejectable(boolean isRejectable) {
        this.isRejectable = isRejectable;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public void setPaymentNote(String paymentNote) {
        this.paymentNote = paymentNote;
    }

    public void setStatus(CollectionPaymentState status) {
        this.status = status;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields go out in a fixed order that the Parcel constructor reads back one for one; a new
        // field must be added at the same position in both methods.
        parcel.writeString(mandateId);
        parcel.writeString(clientNumber);
        parcel.writeDouble(amount);
        parcel.writeString(currency);
        parcel.writeString(paymentNote);
        parcel.writeString(transactionId);
        // A null status is written as -1, which no ordinal can equal, so the reader can tell it
        // apart from the first constant.
        parcel.writeInt((status == null) ? -1 : status.ordinal());
        // Date is Serializable, so it goes through Java serialization; a null due date comes back
        // as null.
        parcel.writeSerializable(dueDate);
        // Each linked object goes out as a nested Parcelable, so Creditor, Debtor and BankAccount
        // must implement Parcelable; a null link comes back as null.
        parcel.writeParcelable(creditor, 0);
        parcel.writeParcelable(debtor, 0);
        parcel.writeParcelable(bankAccount, 0);
        // writeStringList marks a null list, and createStringArrayList turns that mark back into
        // null.
        parcel.writeStringList(extraInfo);
        parcel.writeString(id);
        parcel.writeByte((byte) (isRejectable ? 1 : 0));
    }

    protected Payment(Parcel parcel) {
        mandateId = parcel.readString();
        clientNumber = parcel.readString();
        amount = parcel.readDouble();
        currency = parcel.readString();
        paymentNote = parcel.readString();
        transactionId = parcel.readString();
        int tmpStatus = parcel.readInt();
        // values()[n] maps the ordinal back, for example 0 to the first declared constant, and -1
        // restores null.
        status = (tmpStatus == -1) ? null : CollectionPaymentState.values()[tmpStatus];
        dueDate = (Date) parcel.readSerializable();
        creditor = parcel.readParcelable(Creditor.class.getClassLoader());
        debtor = parcel.readParcelable(Debtor.class.getClassLoader());
        bankAccount = parcel.readParcelable(BankAccount.class.getClassLoader());
        extraInfo = parcel.createStringArrayList();
        id = parcel.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        isRejectable = parcel.readByte() != 0;
    }
}
