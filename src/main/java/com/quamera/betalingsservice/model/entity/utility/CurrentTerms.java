/*
 * Holds a terms version string and whether it was accepted; Gson binds them to the JSON keys
 * version and accepted, and both carry @Expose so they are included when Gson requires that
 * annotation. The same pair is parceled as a string followed by one byte.
 */
package com.quamera.betalingsservice.model.entity.utility;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class CurrentTerms extends BaseEntity {
    //region Fields
    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("accepted")
    private boolean isAccepted;
    //endregion

    //region Constructors
    public CurrentTerms() {
        // Default constructor
    }
    //endregion

    //region Public Override Methods
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || CurrentTerms.class != obj.getClass()) {
            return false;
        }

        final CurrentTerms currentTerms = (CurrentTerms)obj;

        // Guava's Objects.equal treats two null versions as equal, so the comparison never throws
        // when version is unset.
        return Objects.equal(this.isAccepted, currentTerms.isAccepted)
                && Objects.equal(this.version, currentTerms.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same two values equals compares, via Guava's array-style combination.
        return Objects.hashCode(this.version, this.isAccepted);
    }
    //endregion

    //region Public Methods
    public boolean isAccepted() {
        return this.isAccepted;
    }

    /**
     * The setter is named setIsAccepted while the getter is isAccepted.
     */
    public void setIsAccepted(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    //endregion

    //region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null version and readString returns it as null, so an unset
        // version survives the round trip.
        dest.writeString(this.version);
        dest.writeByte(this.isAccepted ? (byte) 1 : (byte) 0);
    }

    protected CurrentTerms(Parcel in) {
        this.version = in.readString();
        // Any nonzero byte reads as true.
        this.isAccepted = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CurrentTerms> CREATOR = new Parcelable.Creator<CurrentTerms>() {
        @Override
        public CurrentTerms createFromParcel(Parcel source) {
            return new CurrentTerms(source);
        }

        @Override
        public CurrentTerms[] newArray(int size) {
            return new CurrentTerms[size];
        }
    };
    //endregion
}
