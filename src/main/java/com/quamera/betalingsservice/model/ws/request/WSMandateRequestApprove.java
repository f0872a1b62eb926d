/*
 * Holds the data sent to approve a mandate request: a NemID signature, a bank account id and a
 * biometric approval request. Each value is optional and is set through setters after the
 * no-argument constructor. The three values pass between Android components as a Parcel:
 * writeToParcel writes them and the Parcel constructor reads them back in the same order, while
 * CREATOR lets the platform rebuild instances. Equality and hashing both read the same three
 * values through the getters, so equal objects always hash alike.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

/**
 * Model object for Web Service Request with NemID signature and Biometric signature and bankAccountId.
 *
 */
public class WSMandateRequestApprove extends BaseEntity {

    /**
     * The platform uses this to rebuild instances from a Parcel; newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<WSMandateRequestApprove> CREATOR = new Parcelable.Creator<WSMandateRequestApprove>() {
        @Override
        public WSMandateRequestApprove createFromParcel(Parcel in) {
            return new WSMandateRequestApprove(in);
        }

        @Override
        public WSMandateRequestApprove[] newArray(int size) {
            return new WSMandateRequestApprove[size];
        }
    };

    private NemIdSignature nemIDSignature;

    private String bankAccountId;

    private WSBiometricApprovalRequest biometricApprovalRequest;

    public WSMandateRequestApprove() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: signature, account id,
     * then biometric request. Reordering either side shifts every later read onto the wrong data.
     * Each nested parcelable is read with its own class loader so its CREATOR can be found.
     */
    public WSMandateRequestApprove(Parcel in) {
        nemIDSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
        bankAccountId = in.readString();
        biometricApprovalRequest = in.readParcelable(WSBiometricApprovalRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nemIDSignature, flags);
        dest.writeString(bankAccountId);
        dest.writeParcelable(biometricApprovalRequest, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class comparison, so an instance of a subclass can
        // compare equal here.
        if (!(o instanceof WSMandateRequestApprove)) return false;
        WSMandateRequestApprove that = (WSMandateRequestApprove) o;
        // Guava's Objects.equal treats two nulls as equal, so two requests with nothing set
        // compare equal.
        return Objects.equal(getNemIdSignature(), that.getNemIdSignature())
                && Objects.equal(getBankAccountId(), that.getBankAccountId())
                && Objects.equal(getWsBiometricApprovalRequest(), that.getWsBiometricApprovalRequest());
    }

    @Override
    public int hashCode() {

        return Objects.hashCode(getNemIdSignature(), getBankAccountId(), getWsBiometricApprovalRequest());
    }

    public NemIdSignature getNemIdSignature() {
        return nemIDSignature;
    }

    public void setNemIdSignature(NemIdSignature nemIDSignature) {
        this.nemIDSignature = nemIDSignature;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public WSBiometricApprovalRequest getWsBiometricApprovalRequest() {
        return biometricApprovalRequest;
    }

    public void setWsBiometricApprovalRequest(WSBiometricApprovalRequest biometricApprovalRequest) {
        this.biometricApprovalRequest = biometricApprovalRequest;
    }
}
