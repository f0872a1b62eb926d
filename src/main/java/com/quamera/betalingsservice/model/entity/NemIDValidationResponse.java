/*
 * Carries the result of a validation call: an authentication type, a debtor id and a Link, which
 * Gson reads from "authenticationType", "debtorId" and "_links". Callers use
 * isLoginAuthenticationType to branch on whether the type is login. Equality, hashing and
 * parceling all cover the same three fields, and parceling keeps them in the same order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Link;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class NemIDValidationResponse extends BaseEntity {

    private static final String GSON_SERIALIZED_NAME_AUTHENTICATION_TYPE = "authenticationType";
    private static final String GSON_SERIALIZED_NAME_DEBTOR_ID = "debtorId";
    /**
     * Value that authenticationType is compared against, ignoring case.
     */
    private static final String LOGIN_AUTHENTICATION_TYPE = "login";

    @SerializedName(GSON_SERIALIZED_NAME_AUTHENTICATION_TYPE)
    private String authenticationType;

    @SerializedName(GSON_SERIALIZED_NAME_DEBTOR_ID)
    private String debtorId;

    @SerializedName("_links")
    private Link link;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != NemIDValidationResponse.class) {
            return false;
        }
        NemIDValidationResponse that = (NemIDValidationResponse) o;
        return isEqualObjects(this.authenticationType, that.authenticationType)
                && isEqualObjects(this.debtorId, that.debtorId)
                && isEqualObjects(this.link, that.link);
    }

    @Override
    public int hashCode() {
        // Builds ((a * 31) + d) * 31 + l from the field hashes, with 0 standing in for a null
        // field, so an object whose three fields are all null hashes to 0.
        int result = (this.authenticationType != null ? this.authenticationType.hashCode() : 0) * 31;
        result = (result + (this.debtorId != null ? this.debtorId.hashCode() : 0)) * 31;
        return result + (this.link != null ? this.link.hashCode() : 0);
    }

    /**
     * Returns true for "login" in any letter case, such as "Login". authenticationType must be set
     * before the call, since the method is invoked on it and a null value throws
     * NullPointerException.
     */
    public boolean isLoginAuthenticationType() {
        return authenticationType.equalsIgnoreCase(LOGIN_AUTHENTICATION_TYPE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authenticationType);
        dest.writeString(this.debtorId);
        // The Link is written last and is restored last by the Parcel constructor.
        dest.writeParcelable(this.link, 0);
    }

    protected NemIDValidationResponse(Parcel in) {
        this.authenticationType = in.readString();
        this.debtorId = in.readString();
        this.link = in.readParcelable(Link.class.getClassLoader());
    }

    public static final Parcelable.Creator<NemIDValidationResponse> CREATOR = new Parcelable.Creator<NemIDValidationResponse>() {
        @Override
        public NemIDValidationResponse createFromParcel(Parcel source) {
            return new NemIDValidationResponse(source);
        }

        @Override
        public NemIDValidationResponse[] newArray(int size) {
            return new NemIDValidationResponse[size];
        }
    };
}
