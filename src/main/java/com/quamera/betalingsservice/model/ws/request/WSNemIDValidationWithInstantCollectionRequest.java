/*
 * Bundles what the web service needs to validate NemID for an instant collection: a collection
 * request id, a nested approve request, a language code and a nullable flag for whether the debtor
 * accepted the mandate. Gson takes each JSON key from the constant in the field's SerializedName
 * annotation and writes the nested approve request as a JSON object under its own key. For passing
 * between Android components, writeToParcel and the Parcel constructor move the four values in the
 * same fixed order, and CREATOR rebuilds instances from them.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model object for Web Service Request with NemID validation
 * for an instant collection request
 */
public class WSNemIDValidationWithInstantCollectionRequest implements Parcelable
{
    public static final Creator<WSNemIDValidationWithInstantCollectionRequest> CREATOR = new Creator<WSNemIDValidationWithInstantCollectionRequest>() {
        @Override
        public WSNemIDValidationWithInstantCollectionRequest createFromParcel(Parcel source) {
            return new WSNemIDValidationWithInstantCollectionRequest(source);
        }

        @Override
        public WSNemIDValidationWithInstantCollectionRequest[] newArray(int size) {
            return new WSNemIDValidationWithInstantCollectionRequest[size];
        }
    };

    /**
     * JSON keys for the fields below; the language field goes out as "lang" and the id as
     * "collectionRequestId".
     */
    private static final String GSON_SERILIZED_ID_INSTANT = "collectionRequestId";
    private static final String GSON_SERILIZED_NAME_LANGUAGE = "lang";
    private static final String GSON_SERILIZED_NAME_MANDATE_REQUEST = "mandateRequest";
    private static final String GSON_SERILIZED_NAME_MANDATE_ACCEPTED_BY_DEBTOR = "mandateAcceptedByDebtor";


    @SerializedName(GSON_SERILIZED_ID_INSTANT)
    private String collectionRequestId;
    /**
     * A boxed Boolean lets the flag be absent: Gson leaves null fields out by default, and the
     * Parcel carries null through writeValue.
     */
    @SerializedName(GSON_SERILIZED_NAME_MANDATE_ACCEPTED_BY_DEBTOR)
    private Boolean mandateAcceptedByDebtor;
    @SerializedName(GSON_SERILIZED_NAME_LANGUAGE)
    private String language;
    @SerializedName(GSON_SERILIZED_NAME_MANDATE_REQUEST)
    private WSCollectionRequestApproveRequest mandateRequest;

    /**
     * The parameters follow the same order as the parcel layout; the order of the assignments
     * below has no effect.
     */
    public WSNemIDValidationWithInstantCollectionRequest(String collectionRequestId,
                                                         WSCollectionRequestApproveRequest mandateRequest,
                                                         String language,
                                                         Boolean mandateAcceptedByDebtor)
    {
        super();
        this.collectionRequestId = collectionRequestId;
        this.mandateAcceptedByDebtor = mandateAcceptedByDebtor;
        this.mandateRequest = mandateRequest;
        this.language = language;
    }

    /**
     * The read order must mirror writeToParcel: id, nested request, language, then flag. readValue
     * is used for the flag because it restores null as well as true or false from the type tag
     * that writeValue stores.
     */
    protected WSNemIDValidationWithInstantCollectionRequest(Parcel in) {
        this.collectionRequestId = in.readString();
        this.mandateRequest = in.readParcelable(WSCollectionRequestApproveRequest.class.getClassLoader());
        this.language = in.readString();
        this.mandateAcceptedByDebtor = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Leaves every field null, so values are filled in afterwards through the setters.
     */
    public WSNemIDValidationWithInstantCollectionRequest()
    {

    }

    public String getCollectionRequestId()
    {
        return collectionRequestId;
    }

    public WSCollectionRequestApproveRequest getMandateRequest()
    {
        return mandateRequest;
    }

    public String getLanguage()
    {
        return language;
    }

    /**
     * Returns the boxed value, so a caller must handle null before unboxing it.
     */
    public Boolean isMandateAcceptedByDebtor()
    {
        return mandateAcceptedByDebtor;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || WSNemIDValidationWithInstantCollectionRequest.class != o.getClass())
            return false;

        WSNemIDValidationWithInstantCollectionRequest that = (WSNemIDValidationWithInstantCollectionRequest) o;

        if (collectionRequestId != null ? !collectionRequestId.equals(that.collectionRequestId) : that.collectionRequestId != null)
        {
            return false;
        }

        if (mandateRequest != null ? !mandateRequest.equals(that.mandateRequest) : that.mandateRequest != null)
        {
            return false;
        }

        // Boolean.equals compares the values, and two nulls count as equal.
        if (mandateAcceptedByDebtor != null ? !mandateAcceptedByDebtor.equals(that.mandateAcceptedByDebtor) : that.mandateAcceptedByDebtor != null) {
            return false;
        }

        return language != null ? language.equals(that.language) : that.language == null;
    }

    @Override
    public int hashCode() {
        int result = collectionRequestId != null ? collectionRequestId.hashCode() : 0;
        result = 31 * result + (collectionRequestId != null ? collectionRequestId.hashCode() : 0);
        result = 31 * result + (mandateRequest != null ? mandateRequest.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }

    public void setCollectionRequestId(String collectionRequestId) {
        this.collectionRequestId = collectionRequestId;
    }

    public void setMandateAcceptedByDebtor(Boolean mandateAcceptedByDebtor) {
        this.mandateAcceptedByDebtor = mandateAcceptedByDebtor;
    }

    public void setMandateRequest(WSCollectionRequestApproveRequest mandateRequest) {
        this.mandateRequest = mandateRequest;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.collectionRequestId);
        dest.writeParcelable(this.mandateRequest, flags);
        dest.writeString(this.language);
        // writeValue stores a type tag before the value, so a null flag survives the round trip
        // and matches the readValue call in the Parcel constructor.
        dest.writeValue(this.mandateAcceptedByDebtor);
    }
}
