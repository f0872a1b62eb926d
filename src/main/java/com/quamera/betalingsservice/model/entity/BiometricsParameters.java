/*
 * Holds four strings read from JSON under the keys pid, scaType, collectionRequestId and
 * creditorName, and carries them between components as a Parcelable. Gson can build instances
 * through the no-argument constructor, and code can fill them through the setters. equals and
 * hashCode cover all four fields, and the parcel stores them in declaration order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class BiometricsParameters extends BaseEntity {

    /**
     * Each SerializedName value matches its field name, so renaming the Java field leaves the JSON
     * key unchanged.
     */
    @SerializedName("pid")
    private String pid;
    @SerializedName("scaType")
    private String scaType;
    @SerializedName("collectionRequestId")
    private String collectionRequestId;
    @SerializedName("creditorName")
    private String creditorName;

    public BiometricsParameters() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check, so a subclass instance never equals this one.
        if (o == null || BiometricsParameters.class != o.getClass()) return false;

        BiometricsParameters that = (BiometricsParameters) o;

        if (!isEqualObjects(pid, that.pid)) return false;
        if (!isEqualObjects(scaType, that.scaType)) return false;
        if (!isEqualObjects(collectionRequestId, that.collectionRequestId)) return false;
        if (!isEqualObjects(creditorName, that.creditorName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the pid hash and folds in the other three with a 31 multiplier, in the same
        // field order equals uses.
        int result = getObjectHashCode(pid);
        result = 31 * result + getObjectHashCode(scaType);
        result = 31 * result + getObjectHashCode(collectionRequestId);
        result = 31 * result + getObjectHashCode(creditorName);
        return result;
    }

    public String getCollectionRequestId() {
        return collectionRequestId;
    }

    public String getCreditorName() {
        return creditorName;
    }

    public String getPid() {
        return pid;
    }

    public String getScaType() {
        return scaType;
    }

    public void setCollectionRequestId(String collectionRequestId) {
        this.collectionRequestId = collectionRequestId;
    }

    public void setCreditorName(String creditorName) {
        this.creditorName = creditorName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setScaType(String scaType) {
        this.scaType = scaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order pid, scaType, collectionRequestId, creditorName is the parcel layout. The
        // Parcel constructor must read in that same order, or values land in the wrong fields.
        dest.writeString(this.pid);
        dest.writeString(this.scaType);
        dest.writeString(this.collectionRequestId);
        dest.writeString(this.creditorName);
    }

    protected BiometricsParameters(Parcel in) {
        this.pid = in.readString();
        this.scaType = in.readString();
        this.collectionRequestId = in.readString();
        this.creditorName = in.readString();
    }

    public static final Parcelable.Creator<BiometricsParameters> CREATOR = new Parcelable.Creator<BiometricsParameters>() {
        @Override
        public BiometricsParameters createFromParcel(Parcel source) {
            return new BiometricsParameters(source);
        }

        @Override
        public BiometricsParameters[] newArray(int size) {
            return new BiometricsParameters[size];
        }
    };
}
