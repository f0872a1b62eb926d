/*
 * Holds the data for a single payment slip sent to the web service. Gson writes the annotated
 * fields as JSON under the keys in the constants, and the Parcel methods copy the same eight
 * fields through an Android Parcel. The five-argument constructor fills the slip details. billId,
 * source and nemIDSignature are set only through their setters. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and equals and hashCode both cover all
 * eight fields, so equal requests hash alike.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

import java.util.Date;

public class WSPaymentSlipRequest extends BaseEntity
{

    /**
     * Android rebuilds instances from a Parcel through this public static field. createFromParcel
     * hands the Parcel to the protected constructor, which reads the fields back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<WSPaymentSlipRequest> CREATOR = new Creator<WSPaymentSlipRequest>()
    {
        @Override
        public WSPaymentSlipRequest createFromParcel(Parcel in) {
            return new WSPaymentSlipRequest(in);
        }

        @Override
        public WSPaymentSlipRequest[] newArray(int size) {
            return new WSPaymentSlipRequest[size];
        }
    };
    private static final String GSON_SERIALIZED_NAME_AMOUNT = "amount";

    private static final String GSON_SERIALIZED_NAME_DUE_DATE = "dueDate";

    private static final String GSON_SERIALIZED_NAME_OCR_NUMBER = "ocrNumber";

    private static final String GSON_SERIALIZED_NAME_ADDRESS = "address";

    private static final String GSON_SERIALIZED_NAME_MESSAGE_TO_REDITOR = "messageToCreditor";

    private static final String GSON_SERIALIZED_NAME_BILL_ID = "billId";

    private static final String GSON_SERIALIZED_NAME_SOURCE = "source";

    private static final String GSON_SERIALIZED_NAME_NEM_ID_SIGNATURE = "nemIDSignature";

    @SerializedName(GSON_SERIALIZED_NAME_AMOUNT)
    private double amount;

    @SerializedName(GSON_SERIALIZED_NAME_DUE_DATE)
    private Date dueDate;

    /**
     * The info object goes out under the JSON key in GSON_SERIALIZED_NAME_OCR_NUMBER, so its JSON
     * name differs from the field name.
     */
    @SerializedName(GSON_SERIALIZED_NAME_OCR_NUMBER)
    private PaymentSlipInfo paymentSlipInfo;

    @SerializedName(GSON_SERIALIZED_NAME_ADDRESS)
    private PaymentSlipAddress address;

    @SerializedName(GSON_SERIALIZED_NAME_MESSAGE_TO_REDITOR)
    private String messageToCreditor;

    @SerializedName(GSON_SERIALIZED_NAME_BILL_ID)
    private String billId;

    @SerializedName(GSON_SERIALIZED_NAME_SOURCE)
    private String source;

    @SerializedName(GSON_SERIALIZED_NAME_NEM_ID_SIGNATURE)
    private NemIdSignature nemIDSignature;

    public WSPaymentSlipRequest() {
        super();
    }

    /**
     * billId, source and nemIDSignature are left null here and stay null until their setters are
     * called.
     */
    public WSPaymentSlipRequest(double amount, Date dueDate, PaymentSlipInfo paymentSlipInfo,
      PaymentSlipAddress address, String messageToCreditor) {
        super();
        this.amount = amount;
        this.dueDate = dueDate;
        this.paymentSlipInfo = paymentSlipInfo;
        this.address = address;
        this.messageToCreditor = messageToCreditor;
    }

    /**
     * Reads in exactly the order writeToParcel writes: amount, due date, info, address, message,
     * bill id, source, signature. Moving one read without the matching write shifts every later
     * value onto the wrong field. A null Date or Parcelable written by writeToParcel comes back as
     * null.
     */
    protected WSPaymentSlipRequest(Parcel in) {
        amount = in.readDouble();
        dueDate = (Date) in.readSerializable();
        paymentSlipInfo = in.readParcelable(PaymentSlipInfo.class.getClassLoader());
        address = in.readParcelable(PaymentSlipAddress.class.getClassLoader());
        messageToCreditor = in.readString();
        billId = in.readString();
        source = in.readString();
        nemIDSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
    }

    @Override
    public boolean equals(final Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (another == null || WSPaymentSlipRequest.class != another.getClass()) {
            result = false;
        } else {
            final WSPaymentSlipRequest anotherObject = (WSPaymentSlipRequest) another;
            // All eight fields must match, and the chain stops at the first mismatch.
            result =
              isEqualObjects(amount, anotherObject.amount)
                && isEqualObjects(dueDate, anotherObject.dueDate)
                && isEqualObjects(paymentSlipInfo, anotherObject.paymentSlipInfo)
                && isEqualObjects(address, anotherObject.address)
                && isEqualObjects(messageToCreditor, anotherObject.messageToCreditor)
                && isEqualObjects(billId, anotherObject.billId)
                && isEqualObjects(source, anotherObject.source)
                && isEqualObjects(nemIDSignature, anotherObject.nemIDSignature);
        }
        return result;
    }

    @Override
    public int hashCode() {

        // Folds each field into the running value as result * 31 + fieldHash, over the same fields
        // as equals. For example, an amount hash of 3 and a due date hash of 4 give 3 * 31 + 4 =
        // 97 after the first step. The int wraps around on overflow.
        int result = getObjectHashCode(amount);
        result = (result * 31) + getObjectHashCode(dueDate);
        result = (result * 31) + getObjectHashCode(paymentSlipInfo);
        result = (result * 31) + getObjectHashCode(address);
        result = (result * 31) + getObjectHashCode(messageToCreditor);
        result = (result * 31) + getObjectHashCode(billId);
        result = (result * 31) + getObjectHashCode(source);
        result = (result * 31) + getObjectHashCode(nemIDSignature);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        // Date is Serializable, so it goes through writeSerializable and is cast back to Date when
        // read.
        dest.writeSerializable(dueDate);
        // Nested Parcelables are written with flag 0 rather than the flags passed in.
        dest.writeParcelable(paymentSlipInfo, 0);
        dest.writeParcelable(address, 0);
        dest.writeString(messageToCreditor);
        dest.writeString(billId);
        dest.writeString(source);
        dest.writeParcelable(nemIDSignature, 0);
    }

    public PaymentSlipAddress getAddress() {
        return address;
    }

    public double getAmount() {
        return amount;
    }

    public String getBillId() {
        return billId;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getMessageToCreditor() {
        return messageToCreditor;
    }

    public NemIdSignature getNemIDSignature() {
        return nemIDSignature;
    }

    public PaymentSlipInfo getPaymentSlipInfo() {
        return paymentSlipInfo;
    }

    public String getSource() {
        return source;
    }

    public void setAddress(final PaymentSlipAddress address) {
        this.address = address;
    }

    public void setAmount(final double amount) {
        this.amount = amount;
    }

    public void setBillId(final String billId) {
        this.billId = billId;
    }

    public void setDueDate(final Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setMessageToCreditor(final String messageToCreditor) {
        this.messageToCreditor = messageToCreditor;
    }

    public void setNemIdSignature(final NemIdSignature nemIdSignature) {
        nemIDSignature = nemIdSignature;
    }

    public void setPaymentSlipInfo(final PaymentSlipInfo paymentSlipInfo) {
        this.paymentSlipInfo = paymentSlipInfo;
    }

    public void setSource(final String source) {
        this.source = source;
    }
}
