/*
 * Carries a bill payment approval to the web service by bundling a biometric approval request with
 * card, amount, due date, payment slip, payer name and address, bill id and creditor name. Gson
 * turns the fields into JSON under the keys in their @SerializedName annotations. writeToParcel
 * and the private Parcel constructor move the same fields through an Android Parcel in one fixed
 * order. Callers create it empty or around an existing biometric request, then fill the rest
 * through setters. No value is checked, so any reference field may stay null and amount stays 0.0
 * until set.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;

import java.util.Date;

/**
 * This object model is definitive for web service data request tagged with biometric token.
 */
public class WSPaymentApproveWithBiometricTokenRequest extends BaseEntity {

    private static final String GSON_SERIALIZED_NAME_CARD_ID = "cardId";
    private static final String GSON_SERIALIZED_NAME_CREDITOR_NAME = "creditorName";
    private static final String GSON_SERIALIZED_NAME_AMOUNT = "amount";
    private static final String GSON_SERIALIZED_NAME_DUE_DATE = "dueDate";
    private static final String GSON_SERIALIZED_NAME_OCR_NUMBER = "ocrNumber";
    private static final String GSON_SERILIZED_BIOMETRIC_APPROVAL_REQUEST = "biometricApprovalRequest";
    /**
     * Creates instances from a {@link Parcel}.
     */
    public static final Parcelable.Creator<WSPaymentApproveWithBiometricTokenRequest> CREATOR = new Parcelable.Creator<WSPaymentApproveWithBiometricTokenRequest>() {
        @Override
        public WSPaymentApproveWithBiometricTokenRequest createFromParcel(Parcel in) {
            return new WSPaymentApproveWithBiometricTokenRequest(in);
        }

        @Override
        public WSPaymentApproveWithBiometricTokenRequest[] newArray(int size) {
            // The Parcel framework calls this when reading arrays of this type, and every slot
            // starts as null.
            return new WSPaymentApproveWithBiometricTokenRequest[size];
        }
    };
    @SerializedName(GSON_SERIALIZED_NAME_CREDITOR_NAME)
    private String creditorName;
    /**
     * Gson writes this as a nested JSON object built from the fields of
     * WSBiometricApprovalRequest.
     */
    @SerializedName(GSON_SERILIZED_BIOMETRIC_APPROVAL_REQUEST)
    private WSBiometricApprovalRequest mWSBiometricApprovalRequest;
    @SerializedName(GSON_SERIALIZED_NAME_CARD_ID)
    private String cardId;
    /**
     * Amount is a primitive, so it is always sent, as 0.0 when never set. By default Gson leaves
     * null reference fields out of the JSON instead.
     */
    @SerializedName(GSON_SERIALIZED_NAME_AMOUNT)
    private double amount;
    /**
     * The JSON text for this Date depends on the date format of whichever Gson instance serializes
     * the request.
     */
    @SerializedName("dueDate")
    private Date dueDate;
    /**
     * The slip info is sent under the key ocrNumber as a nested object built from the fields of
     * PaymentSlipInfo.
     */
    @SerializedName("ocrNumber")
    private PaymentSlipInfo paymentSlipInfo;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("address")
    private String address;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("billId")
    private String billId;

    private static final String COLUMN_BILL_ID = "billId";
    private static final String COLUMN_FIRST_NAME = "firstName";
    private static final String COLUMN_LAST_NAME = "lastName";
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_POSTAL_CODE = "postalCode";
    private static final String COLUMN_CITY = "city";
    private static final String COLUMN_COUNTRY = "country";

    /**
     * Default constructor.
     */
    public WSPaymentApproveWithBiometricTokenRequest() {
        //Empty
    }

    /**
     * Creates instance with the given {@link WSBiometricApprovalRequest}.
     *
     * @param wsBiometricApprovalRequest Request.
     */
    public WSPaymentApproveWithBiometricTokenRequest(WSBiometricApprovalRequest wsBiometricApprovalRequest) {
        // Every other field keeps its default: null for references and 0.0 for amount.
        mWSBiometricApprovalRequest = wsBiometricApprovalRequest;
    }

    /**
     * This constructor is private, so instances come from a Parcel only through CREATOR. The reads
     * must match writeToParcel exactly: biometric request, cardId, amount, dueDate, slip info,
     * then the name, address, billId and creditorName strings.
     */
    private WSPaymentApproveWithBiometricTokenRequest(Parcel in) {
        // The class loader lets readParcelable resolve the class recorded in the stream. A null
        // written by writeParcelable reads back as null.
        mWSBiometricApprovalRequest = in.readParcelable(WSBiometricApprovalRequest.class.getClassLoader());
        cardId = in.readString();
        amount = in.readDouble();
        // readSerializable returns Object, so the cast is needed. A null dueDate comes back as
        // null.
        dueDate = (Date) in.readSerializable();
        paymentSlipInfo = (PaymentSlipInfo) in.readParcelable(PaymentSlipInfo.class.getClassLoader());
        lastName = in.readString();
        firstName = in.readString();
        address = in.readString();
        postalCode = in.readString();
        city = in.readString();
        country = in.readString();
        billId = in.readString();
        creditorName = in.readString();

    }

    /**
     * Null-safe hash used by hashCode, where a null field adds 0. The primitive amount arrives
     * boxed as a Double, whose hash mixes the high and low 32 bits of its bit pattern, so 0.0
     * hashes to 0.
     */
    private int getHashCode(final Object object) {
        return object != null ? object.hashCode() : 0;
    }

    /**
     * Gets card id.
     *
     * @return Card id.
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * Sets card id.
     *
     * @param cardId Card id.
     */
    public void setCardId(final String cardId) {
        this.cardId = cardId;
    }

    /**
     * Gets payment amount.
     *
     * @return Payment amount.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * Sets payment amount.
     *
     * @param amount Payment amount.
     */
    public void setAmount(final double amount) {
        this.amount = amount;
    }

    /**
     * Gets creditor name.
     *
     * @return Creditor name.
     */
    public String getCreditorName() {
        return creditorName;
    }

    /**
     * Sets creditor name.
     *
     * @param creditorName Creditor name.
     */
    public void setCreditorName(final String creditorName) {
        this.creditorName = creditorName;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public PaymentSlipInfo getPaymentSlipInfo() {
        return paymentSlipInfo;
    }

    public void setPaymentSlipInfo(PaymentSlipInfo paymentSlipInfo) {
        this.paymentSlipInfo = paymentSlipInfo;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public WSBiometricApprovalRequest getWSBiometricApprovalRequest() {
        return mWSBiometricApprovalRequest;
    }

    /**
     * Returns 0 because nothing written into the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared rather than using instanceof, so a subclass instance never
        // equals this one even with identical field values.
        if (o == null || WSPaymentApproveWithBiometricTokenRequest.class != o.getClass()) {
            return false;
        }

        WSPaymentApproveWithBiometricTokenRequest that = (WSPaymentApproveWithBiometricTokenRequest) o;

        return isEqualObjects(cardId, that.cardId)
                && isEqualObjects(amount, that.amount)
                && isEqualObjects(dueDate, that.dueDate)
                && isEqualObjects(paymentSlipInfo, that.paymentSlipInfo)
                && isEqualObjects(lastName, that.lastName)
                && isEqualObjects(firstName, that.firstName)
                && isEqualObjects(address, that.address)
                && isEqualObjects(postalCode, that.postalCode)
                && isEqualObjects(city, that.city)
                && isEqualObjects(billId, that.billId)
                && isEqualObjects(country, that.country)
                && isEqualObjects(mWSBiometricApprovalRequest, that.mWSBiometricApprovalRequest);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold: each step multiplies the running int by 31, wrapping
        // on overflow, and adds the next field's hash. With every reference null and amount 0.0,
        // every term is 0, so the result is 0. With only billId set, the result is billId's own
        // hash, because billId is folded last.
        int result = getHashCode(mWSBiometricApprovalRequest);
        result = 31 * result + getHashCode(cardId);
        result = 31 * result + getHashCode(amount);
        result = 31 * result + getHashCode(dueDate);
        result = 31 * result + getHashCode(paymentSlipInfo);
        result = 31 * result + getHashCode(lastName);
        result = 31 * result + getHashCode(firstName);
        result = 31 * result + getHashCode(address);
        result = 31 * result + getHashCode(postalCode);
        result = 31 * result + getHashCode(city);
        result = 31 * result + getHashCode(country);
        result = 31 * result + getHashCode(billId);
        return result;
    }

    /**
     * Replaces the biometric request no matter which constructor was used. It takes part in equals
     * and hashCode, so changing it while the object is a key in a hash-based collection breaks
     * lookups.
     */
    public void setWSBiometricApprovalRequest(final WSBiometricApprovalRequest wsBiometricApprovalRequest) {
        mWSBiometricApprovalRequest = wsBiometricApprovalRequest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Flag 0 asks for no special write behaviour. writeParcelable records the class name
        // before the contents so readParcelable can rebuild it, and writes a null marker when the
        // field is null.
        parcel.writeParcelable(mWSBiometricApprovalRequest, 0);
        // A new field must go at the same position here and in the Parcel constructor. Any
        // mismatch shifts every later read onto the wrong value or type.
        parcel.writeString(cardId);
        parcel.writeDouble(amount);
        // Java serialization writes the Date, so a null dueDate is kept without a separate
        // presence flag.
        parcel.writeSerializable(dueDate);
        parcel.writeParcelable(paymentSlipInfo, 0);
        parcel.writeString(lastName);
        parcel.writeString(firstName);
        parcel.writeString(address);
        parcel.writeString(postalCode);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeString(billId);
        // creditorName goes last, matching the final read in the Parcel constructor.
        parcel.writeString(creditorName);
    }
}
