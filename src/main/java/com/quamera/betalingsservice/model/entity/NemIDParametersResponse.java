/*
 * Holds a server response made of a NemIdParameters block, a challenge string and a Link, which
 * Gson fills from the JSON keys "parameters", "challenge" and "_links". Equality and hashing cover
 * all three fields through helpers inherited from BaseEntity. The object travels between Android
 * components as a Parcelable, and its write order must match its read order.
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

/**
 * POJO for the parameters response
 */
@NoArgsConstructor
@Getter
@Setter
public class NemIDParametersResponse extends BaseEntity {


    /**
     * Nested object under "parameters"; Gson builds it through the no-argument NemIdParameters
     * constructor.
     */
    @SerializedName("parameters")
    private NemIdParameters nemIdParameters;

    @SerializedName("challenge")
    private String challenge;

    /**
     * Link object
     */
    @SerializedName("_links")
    private Link link;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != NemIDParametersResponse.class) {
            return false;
        }
        final NemIDParametersResponse that = (NemIDParametersResponse) o;
        // Two responses are equal only when the parameters, the challenge and the link all match;
        // the class check above rejects subclasses.
        return isEqualObjects(this.nemIdParameters, that.nemIdParameters)
                && isEqualObjects(this.challenge, that.challenge)
                && isEqualObjects(this.link, that.link);
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes as (p * 31 + c) * 31 + l, using the same fields that equals
        // compares.
        return (getObjectHashCode(this.nemIdParameters) * 31 + getObjectHashCode(this.challenge)) * 31
                + getObjectHashCode(this.link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This field order is the wire order that the Parcel constructor below reads back; a new
        // field has to be added at the same position in both places.
        dest.writeParcelable(this.nemIdParameters, 0);
        dest.writeString(this.challenge);
        dest.writeParcelable(this.link, 0);
    }

    protected NemIDParametersResponse(final Parcel in) {
        this.nemIdParameters = in.readParcelable(NemIdParameters.class.getClassLoader());
        this.challenge = in.readString();
        this.link = in.readParcelable(Link.class.getClassLoader());
    }

    /**
     * Created the Parcelable.Creator object.
     */
    public static final Parcelable.Creator<NemIDParametersResponse> CREATOR = new Parcelable.Creator<NemIDParametersResponse>() {
        @Override
        public NemIDParametersResponse createFromParcel(final Parcel source) {
            return new NemIDParametersResponse(source);
        }

        @Override
        public NemIDParametersResponse[] newArray(final int size) {
            return new NemIDParametersResponse[size];
        }
    };
}
