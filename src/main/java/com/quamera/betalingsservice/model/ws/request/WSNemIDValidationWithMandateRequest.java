/*
 * Request body for NemID validation of a mandate request, carrying a bank account id, a language
 * code and the mandate request id. Gson writes bankAccountId and language under the keys in their
 * annotations. mandateRequestId has no annotation, so Gson uses the field name itself as its key.
 * The Parcelable methods copy the three strings in one fixed order, and equals and hashCode both
 * cover all three fields with null treated as a value.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model object for Web Service Request with NemID validation
 * for a mandate request
 */
public class WSNemIDValidationWithMandateRequest implements Parcelable
{

    public static final Creator<WSNemIDValidationWithMandateRequest> CREATOR = new Creator<WSNemIDValidationWithMandateRequest>()
    {
        @Override
        public WSNemIDValidationWithMandateRequest createFromParcel(Parcel source)
        {
            return new WSNemIDValidationWithMandateRequest(source);
        }

        @Override
        public WSNemIDValidationWithMandateRequest[] newArray(int size)
        {
            return new WSNemIDValidationWithMandateRequest[size];
        }
    };

    /**
     * JSON keys; the language field is sent as "lang", not under its field name.
     */
    private static final String GSON_SERILIZED_NAME_BANK_ACCOUNT_ID = "bankAccountId";
    private static final String GSON_SERILIZED_NAME_LANGUAGE = "lang";

    @SerializedName(GSON_SERILIZED_NAME_BANK_ACCOUNT_ID)
    private String bankAccountId;
    @SerializedName(GSON_SERILIZED_NAME_LANGUAGE)
    private String language;

    /**
     * With no SerializedName, renaming this field also renames its JSON key.
     */
    private String mandateRequestId;

    public WSNemIDValidationWithMandateRequest(String bankAccountId, String language, String mandateRequestId)
    {
        super();
        this.bankAccountId = bankAccountId;
        this.language = language;
        this.mandateRequestId = mandateRequestId;
    }

    /**
     * The read order must match writeToParcel: account id, language, then mandate request id.
     */
    protected WSNemIDValidationWithMandateRequest(Parcel in)
    {
        this.bankAccountId = in.readString();
        this.language = in.readString();
        this.mandateRequestId = in.readString();
    }

    public WSNemIDValidationWithMandateRequest() {
    }

    public String getBankAccountId()
    {
        return bankAccountId;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getMandateRequestId()
    {
        return mandateRequestId;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || WSNemIDValidationWithMandateRequest.class != o.getClass())
            return false;

        WSNemIDValidationWithMandateRequest that = (WSNemIDValidationWithMandateRequest) o;

        // Fields are compared in a different order than they are hashed. This does not change the
        // result, only which mismatch ends the check first.
        if (language != null ? !language.equals(that.language) : that.language != null)
        {
            return false;
        }

        if (bankAccountId != null ? !bankAccountId.equals(that.bankAccountId) : that.bankAccountId != null)
        {
            return false;
        }

        return mandateRequestId != null ? mandateRequestId.equals(that.mandateRequestId) : that.mandateRequestId == null;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 at each step and counts null as 0. For example, with only bankAccountId
        // set, the result is its hash multiplied by 961.
        int result = bankAccountId != null ? bankAccountId.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (mandateRequestId != null ? mandateRequestId.hashCode() : 0);
        return result;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMandateRequestId(String mandateRequestId) {
        this.mandateRequestId = mandateRequestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.bankAccountId);
        dest.writeString(this.language);
        dest.writeString(this.mandateRequestId);
    }
}
