/*
 * Carries a NemID challenge and its encoded signature to the web service, together with an
 * optional debtor id and NemID bypass password. Gson writes each field under the JSON key held in
 * the constant named by its SerializedName annotation. The Parcelable methods copy the same four
 * strings in one fixed order so the object can pass between Android components. The constructor
 * fills only the challenge and the signature, so the other two stay null until their setters are
 * called.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WSNemIDValidationRequest implements Parcelable
{
    public static final Parcelable.Creator<WSNemIDValidationRequest> CREATOR = new Parcelable.Creator<WSNemIDValidationRequest>() {
        @Override
        public WSNemIDValidationRequest createFromParcel(Parcel source) {
            return new WSNemIDValidationRequest(source);
        }

        @Override
        public WSNemIDValidationRequest[] newArray(int size) {
            return new WSNemIDValidationRequest[size];
        }
    };

    /**
     * JSON keys for the fields below; changing one changes the request body the server receives.
     */
    private static final String GSON_SERILIZED_NAME_ENCODED_SIGNATURE = "encodedSignature";
    private static final String GSON_SERILIZED_NAME_CHALLENGE = "challenge";
    private static final String GSON_SERIALIZED_NAME_DEBTOR_ID = "debtorId";
    private static final String GSON_SERIALIZED_NAME_NEM_ID_BYPASS_PASSWORD = "nemIdBypassPassword";

    @SerializedName(GSON_SERILIZED_NAME_CHALLENGE)
    private String challenge;
    @SerializedName(GSON_SERILIZED_NAME_ENCODED_SIGNATURE)
    private String encodedSignature;

    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR_ID)
    private String debtorId;

    @SerializedName(GSON_SERIALIZED_NAME_NEM_ID_BYPASS_PASSWORD)
    private String nemIdBypassPassword;

    /**
     * debtorId and nemIdBypassPassword stay null here, so a caller that needs them must call the
     * setters before the request is serialized.
     */
    public WSNemIDValidationRequest(String challenge, String encodedSignature)
    {
        super();
        this.challenge = challenge;
        this.encodedSignature = encodedSignature;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: challenge, signature, debtor
     * id, bypass password. Any change to one order must be made to the other as well.
     */
    protected WSNemIDValidationRequest(Parcel in) {
        this.challenge = in.readString();
        this.encodedSignature = in.readString();
        this.debtorId = in.readString();
        this.nemIdBypassPassword = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class.
        if (o == null || WSNemIDValidationRequest.class != o.getClass()) {
            return false;
        }

        WSNemIDValidationRequest that = (WSNemIDValidationRequest) o;

        // Each check treats two nulls as equal and a null against a non-null as unequal, for all
        // four fields.
        if (this.challenge != null ? !this.challenge.equals(that.challenge) : that.challenge != null) {
            return false;
        }
        if (this.encodedSignature != null ? !this.encodedSignature.equals(that.encodedSignature) : that.encodedSignature != null) {
            return false;
        }

        if (this.debtorId != null ? !this.debtorId.equals(that.debtorId) : that.debtorId != null) {
            return false;
        }

        return this.nemIdBypassPassword != null ? this.nemIdBypassPassword.equals(that.nemIdBypassPassword) : that.nemIdBypassPassword == null;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getEncodedSignature() {
        return encodedSignature;
    }

    public String getDebtorId() {
        return debtorId;
    }

    public String getNemIdBypassPassword() {
        return nemIdBypassPassword;
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields that equals compares, multiplying by 31 at each step and
        // counting null as 0. For example, with only challenge set, the result is
        // challenge.hashCode() multiplied by 31 three times, which is 29791 times that hash.
        int result = challenge != null ? challenge.hashCode() : 0;
        result = 31 * result + (encodedSignature != null ? encodedSignature.hashCode() : 0);
        result = 31 * result + (debtorId != null ? debtorId.hashCode() : 0);
        result = 31 * result + (nemIdBypassPassword != null ? nemIdBypassPassword.hashCode() : 0);

        return result;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setEncodedSignature(String encodedSignature) {
        this.encodedSignature = encodedSignature;
    }

    public void setDebtorId(String debtorId) {
        this.debtorId = debtorId;
    }

    public void setNemIdBypassPassword(String nemIdBypassPassword) {
        this.nemIdBypassPassword = nemIdBypassPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.challenge);
        dest.writeString(this.encodedSignature);
        dest.writeString(this.debtorId);
        dest.writeString(this.nemIdBypassPassword);
    }
}
