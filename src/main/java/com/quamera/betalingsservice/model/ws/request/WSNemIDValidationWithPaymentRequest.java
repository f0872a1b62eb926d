/*
 * Request body for NemID validation that carries a new payment slip request, a new mandate request
 * and a language code. Gson writes the two nested requests as JSON objects under the "payment" and
 * "mandate" keys and the language under "lang". For passing between Android components,
 * writeToParcel writes payment, mandate and language in that order, and the Parcel constructor
 * reads them back in the same order. equals compares all three fields, treating two nulls as
 * equal.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.db.Mandate;

/**
 * Model object for Web Service Request with NemID validation
 * for a new mandate and a payment slip
 */
public class WSNemIDValidationWithPaymentRequest implements Parcelable
{

    public static final Creator<WSNemIDValidationWithPaymentRequest> CREATOR = new Creator<WSNemIDValidationWithPaymentRequest>()
    {
        @Override
        public WSNemIDValidationWithPaymentRequest createFromParcel(Parcel source)
        {
            return new WSNemIDValidationWithPaymentRequest(source);
        }

        @Override
        public WSNemIDValidationWithPaymentRequest[] newArray(int size)
        {
            return new WSNemIDValidationWithPaymentRequest[size];
        }
    };

    /**
     * JSON keys for the three fields below.
     */
    private static final String GSON_SERILIZED_NAME_PAYMENT = "payment";
    private static final String GSON_SERILIZED_NAME_MANDATE = "mandate";
    private static final String GSON_SERILIZED_NAME_LANGUAGE = "lang";


    @SerializedName(GSON_SERILIZED_NAME_PAYMENT)
    private WSPaymentSlipRequest payment;
    @SerializedName(GSON_SERILIZED_NAME_MANDATE)
    private WSAddNewMandateRequest mandate;
    @SerializedName(GSON_SERILIZED_NAME_LANGUAGE)
    private String language;

    /**
     * No no-argument constructor is declared, so code that creates this type must pass all three
     * values, or null for any it lacks.
     */
    public WSNemIDValidationWithPaymentRequest(WSPaymentSlipRequest payment, WSAddNewMandateRequest mandate, String language)
    {
        super();
        this.payment = payment;
        this.mandate = mandate;
        this.language = language;
    }

    /**
     * Reads must mirror writeToParcel. Each nested request is read with readParcelable, which
     * resolves the class name stored in the parcel using the class loader it is given.
     */
    protected WSNemIDValidationWithPaymentRequest(Parcel in)
    {
        this.payment = in.readParcelable(WSPaymentSlipRequest.class.getClassLoader());
        this.mandate = in.readParcelable(Mandate.class.getClassLoader());
        this.language = in.readString();
    }

    public WSPaymentSlipRequest getPayment()
    {
        return payment;
    }

    public WSAddNewMandateRequest getMandate()
    {
        return mandate;
    }

    public String getLanguage()
    {
        return language;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || WSNemIDValidationWithPaymentRequest.class != o.getClass())
            return false;

        WSNemIDValidationWithPaymentRequest that = (WSNemIDValidationWithPaymentRequest) o;

        // Null-safe comparison: two null payments count as equal, and a null against a non-null
        // counts as unequal.
        if (payment != null ? !payment.equals(that.payment) : that.payment != null)
        {
            return false;
        }

        if (mandate != null ? !mandate.equals(that.mandate) : that.mandate != null)
        {
            return false;
        }

        return language != null ? language.equals(that.language) : that.language == null;
    }

    @Override
    public int hashCode() {
        int result = payment != null ? payment.hashCode() : 0;
        result = 31 * result + (payment != null ? payment.hashCode() : 0);
        result = 31 * result + (mandate != null ? mandate.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }

    public void setPayment(WSPaymentSlipRequest payment) {
        this.payment = payment;
    }

    public void setMandate(WSAddNewMandateRequest mandate) {
        this.mandate = mandate;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each nested request is written with its class name so readParcelable can find its
        // CREATOR; a null request is written as a marker and read back as null.
        dest.writeParcelable(this.payment, flags);
        dest.writeParcelable(this.mandate, flags);
        dest.writeString(this.language);
    }
}
