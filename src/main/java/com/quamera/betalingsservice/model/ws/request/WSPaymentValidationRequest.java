/*
 * Holds the data sent to the web service to validate a payment: a due date, slip info, a fiNumber
 * string and a NemID signature. Gson writes the annotated fields as JSON under the keys in the
 * constants, and the Parcel methods copy the same four fields with the signature first. The public
 * constructor takes only three of them, so the signature stays null until setNemIdSignature is
 * called. equals and hashCode both cover all four fields.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

import java.util.Date;

public class WSPaymentValidationRequest extends BaseEntity
{

    private static final String GSON_SERIALIZED_NAME_NEM_ID_SIGNATURE = "nemIDSignature";

    private static final String GSON_SERIALIZED_NAME_DUE_DATE = "dueDate";

    private static final String GSON_SERIALIZED_NAME_OCR_NUMBER = "ocrNumber";

    /**
     * Used here only as the Gson JSON key for fiNumber.
     */
    private static final String COLUMN_FI_NUMBER = "fiNumber";

    public static final Parcelable.Creator<WSPaymentValidationRequest> CREATOR = new Parcelable.Creator<WSPaymentValidationRequest>()
    {
        @Override
        public WSPaymentValidationRequest createFromParcel(Parcel source) {
            return new WSPaymentValidationRequest(source);
        }

        @Override
        public WSPaymentValidationRequest[] newArray(int size) {
            return new WSPaymentValidationRequest[size];
        }
    };

    @SerializedName(GSON_SERIALIZED_NAME_NEM_ID_SIGNATURE)
    private NemIdSignature nemIdSignature;

    @SerializedName(GSON_SERIALIZED_NAME_DUE_DATE)
    private Date dueDate;

    /**
     * Sent under the JSON key in GSON_SERIALIZED_NAME_OCR_NUMBER rather than under the field name.
     */
    @SerializedName(GSON_SERIALIZED_NAME_OCR_NUMBER)
    private PaymentSlipInfo paymentSlipInfo;

    @SerializedName(COLUMN_FI_NUMBER)
    private String fiNumber;

    public WSPaymentValidationRequest(final Date dueDate, final PaymentSlipInfo paymentSlipInfo, final String fiNumber) {
        this.dueDate = dueDate;
        this.paymentSlipInfo = paymentSlipInfo;
        this.fiNumber = fiNumber;
    }

    @Override
    public boolean equals(final Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (another == null || (WSPaymentValidationRequest.class != another.getClass())) {
            result = false;
        } else {
            final WSPaymentValidationRequest anotherObject = (WSPaymentValidationRequest) another;
            // All four fields must match, and the comparison stops at the first difference.
            result = isEqualObjects(dueDate, anotherObject.dueDate)
            && isEqualObjects(paymentSlipInfo, anotherObject.paymentSlipInfo)
            && isEqualObjects(nemIdSignature, anotherObject.nemIdSignature)
            && isEqualObjects(fiNumber, anotherObject.fiNumber);
        }
        return result;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getFiNumber() {
        return fiNumber;
    }

    public NemIdSignature getNemIdSignature() {
        return nemIdSignature;
    }

    public PaymentSlipInfo getPaymentSlipInfo() {
        return paymentSlipInfo;
    }

    @Override
    public int hashCode() {

        // Uses the same four fields as equals in a different order. The order changes the
        // resulting number but not which objects hash alike. Example: field hashes 1, 2, 3 and 4
        // give ((1 * 31 + 2) * 31 + 3) * 31 + 4 = 31810.
        int result = getObjectHashCode(dueDate);
        result = 31 * result + getObjectHashCode(nemIdSignature);
        result = 31 * result + getObjectHashCode(paymentSlipInfo);
        result = 31 * result + getObjectHashCode(fiNumber);
        return result;
    }

    public void setDueDate(final Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setFiNumber(final String fiNumber) {
        this.fiNumber = fiNumber;
    }

    public void setNemIdSignature(final NemIdSignature nemIdSignature) {
        this.nemIdSignature = nemIdSignature;
    }

    public void setPaymentSlipInfo(final PaymentSlipInfo paymentSlipInfo) {
        this.paymentSlipInfo = paymentSlipInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is signature, due date, info, fiNumber. The Parcel constructor at the end of
        // the class reads in this same order, and changing one side alone shifts values into the
        // wrong fields.
        dest.writeParcelable(nemIdSignature, 0);
        dest.writeSerializable(dueDate);
        dest.writeParcelable(paymentSlipInfo, 0);
        dest.writeString(fiNumber);
    }

    /**
     * Called by CREATOR. A null Parcelable or Date written by writeToParcel comes back as null.
     */
    protected WSPaymentValidationRequest(Parcel in) {
        this.nemIdSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
        this.dueDate = (Date) in.readSerializable();
        this.paymentSlipInfo = in.readParcelable(PaymentSlipInfo.class.getClassLoader());
        this.fiNumber = in.readString();
    }
}
