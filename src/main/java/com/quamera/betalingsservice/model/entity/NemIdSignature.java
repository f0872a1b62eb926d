/*
 * Holds a challenge string and an encoded signature string, plus optional debtorId and
 * nemIdBypassPassword values, which Gson serializes under the keys named in its constants. An
 * instance can be built empty for Gson, from the challenge and signature pair, or from a Parcel;
 * the other two fields are set through the Lombok setters. Equality, hashing and parceling cover
 * all four fields.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class NemIdSignature extends BaseEntity {

    private static final String GSON_SERIALIZED_NAME_CHALLENGE = "challenge";
    private static final String GSON_SERIALIZED_ENCODED_SIGNATURE = "encodedSignature";
    private static final String GSON_SERIALIZED_NAME_DEBTOR_ID = "debtorId";
    private static final String GSON_SERIALIZED_NAME_NEM_ID_BYPASS_PASSWORD = "nemIdBypassPassword";

    @SerializedName(GSON_SERIALIZED_NAME_CHALLENGE)
    private String challenge;

    @SerializedName(GSON_SERIALIZED_ENCODED_SIGNATURE)
    private String encodedSignature;

    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR_ID)
    private String debtorId;

    @SerializedName(GSON_SERIALIZED_NAME_NEM_ID_BYPASS_PASSWORD)
    private String nemIdBypassPassword;

    /**
     * Sets only the challenge and the encoded signature. debtorId and nemIdBypassPassword stay
     * null until their setters are called, but they still take part in equals and hashCode.
     */
    public NemIdSignature(String challenge, String encodedSignature) {
        this.challenge = challenge;
        this.encodedSignature = encodedSignature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != NemIdSignature.class) {
            return false;
        }
        NemIdSignature that = (NemIdSignature) o;
        // Reads the other object's fields through its Lombok getters, which return those same
        // fields; all four must match for the objects to be equal.
        return isEqualObjects(this.challenge, that.getChallenge())
                && isEqualObjects(this.encodedSignature, that.getEncodedSignature())
                && isEqualObjects(this.debtorId, that.getDebtorId())
                && isEqualObjects(this.nemIdBypassPassword, that.getNemIdBypassPassword());
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null field and mixes the fields with 31, so an instance built with both
        // constructor arguments null, and with no setter called, hashes to 0.
        int result = isNotNull(this.challenge) ? this.challenge.hashCode() : 0;
        result = result * 31 + (isNotNull(this.encodedSignature) ? this.encodedSignature.hashCode() : 0);
        result = result * 31 + (isNotNull(this.debtorId) ? this.debtorId.hashCode() : 0);
        return result * 31 + (isNotNull(this.nemIdBypassPassword) ? this.nemIdBypassPassword.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the four strings in declaration order, which is the order the Parcel constructor
        // below reads them in.
        dest.writeString(this.challenge);
        dest.writeString(this.encodedSignature);
        dest.writeString(this.debtorId);
        dest.writeString(this.nemIdBypassPassword);
    }

    protected NemIdSignature(Parcel in) {
        this.challenge = in.readString();
        this.encodedSignature = in.readString();
        this.debtorId = in.readString();
        this.nemIdBypassPassword = in.readString();
    }

    /**
     * Created the Parcelable.Creator object.
     */
    public static final Parcelable.Creator<NemIdSignature> CREATOR = new Parcelable.Creator<NemIdSignature>() {
        @Override
        public NemIdSignature createFromParcel(Parcel source) {
            return new NemIdSignature(source);
        }

        @Override
        public NemIdSignature[] newArray(int size) {
            return new NemIdSignature[size];
        }
    };
}
