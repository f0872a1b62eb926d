/*
 * Request body with a token and a parameters string, both plain strings that pass through Gson and
 * Parcels. Its fields carry no SerializedName, so under default Gson settings they map to JSON
 * keys equal to their field names. Equality and hash use Guava's Objects helpers over both values.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;

public class WSBiometricApprovalRequest extends BaseEntity {

    private String token;
    private String parameters;

    public WSBiometricApprovalRequest() {}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof rather than an exact class test, so instances of a subclass can compare
        // equal.
        if (!(obj instanceof WSBiometricApprovalRequest)) return false;
        WSBiometricApprovalRequest that = (WSBiometricApprovalRequest) obj;
        return Objects.equal(getToken(), that.getToken()) && Objects
                .equal(getParameters(), that.getParameters());
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal requests hash alike.
        return Objects.hashCode(getToken(), getParameters());
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /*----------------------------------------------------------------
                              Parcelable
    ----------------------------------------------------------------*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The token is written before the parameters; the private Parcel constructor reads them in
        // that same order.
        dest.writeString(this.token);
        dest.writeString(this.parameters);
    }

    /**
     * Private, so building from a Parcel is possible only through CREATOR.
     */
    private WSBiometricApprovalRequest(Parcel in) {
        this.token = in.readString();
        this.parameters = in.readString();

    }

    public static final Parcelable.Creator<WSBiometricApprovalRequest> CREATOR = new Parcelable.Creator<WSBiometricApprovalRequest>() {
        @Override
        public WSBiometricApprovalRequest createFromParcel(Parcel source) {
            return new WSBiometricApprovalRequest(source);
        }

        @Override
        public WSBiometricApprovalRequest[] newArray(int size) {
            return new WSBiometricApprovalRequest[size];
        }
    };
}
