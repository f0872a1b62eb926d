/*
 * Wraps a single string that Gson reads from the JSON key "parameters" into the field
 * nemIdParameters. It is Parcelable so it can be handed between components. Equality and hashing
 * rest on that one field.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class BiometricsParametersResponse extends BaseEntity {

    /**
     * The JSON key differs from the field name, so this annotation is what links them. Without it
     * Gson would look for a nemIdParameters key instead.
     */
    @SerializedName("parameters")
    private String nemIdParameters;

    public BiometricsParametersResponse() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BiometricsParametersResponse.class != o.getClass()) return false;

        BiometricsParametersResponse that = (BiometricsParametersResponse) o;

        return isEqualObjects(nemIdParameters, that.nemIdParameters);
    }

    @Override
    public int hashCode() {
        return getObjectHashCode(nemIdParameters);
    }

    public String getNemIdParameters() {
        return nemIdParameters;
    }

    public void setNemIdParameters(String nemIdParameters) {
        this.nemIdParameters = nemIdParameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds just this one string, which the Parcel constructor reads back.
        dest.writeString(this.nemIdParameters);
    }

    protected BiometricsParametersResponse(Parcel in) {
        this.nemIdParameters = in.readString();
    }

    public static final Parcelable.Creator<BiometricsParametersResponse> CREATOR = new Parcelable.Creator<BiometricsParametersResponse>() {
        @Override
        public BiometricsParametersResponse createFromParcel(Parcel source) {
            return new BiometricsParametersResponse(source);
        }

        @Override
        public BiometricsParametersResponse[] newArray(int size) {
            return new BiometricsParametersResponse[size];
        }
    };
}
