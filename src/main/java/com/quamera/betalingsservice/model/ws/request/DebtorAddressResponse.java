/*
 * Response body holding a debtor address and an ftpEligible flag, which Gson fills from the keys
 * address and ftpEligible. Equality and hash use Guava's Objects helpers over the same two values,
 * read through their getters. In a Parcel the flag goes first as a single byte and the address
 * follows as a nested Parcelable.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class DebtorAddressResponse extends BaseEntity {

    @SerializedName(GSON_SERILIZED_NAME_ADDRESS)
    private DebtorAddress address;

    @SerializedName(GSON_SERILIZED_NAME_FTP_ELIGIBLE)
    private boolean ftpEligible;


    private static final String GSON_SERILIZED_NAME_FTP_ELIGIBLE = "ftpEligible";
    private static final String GSON_SERILIZED_NAME_ADDRESS = "address";

    public DebtorAddressResponse() {}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An instanceof check rather than an exact class test, so an instance of a subclass can
        // compare equal to this one.
        if (!(obj instanceof DebtorAddressResponse)) return false;
        DebtorAddressResponse that = (DebtorAddressResponse) obj;
        return isFtpEligible() == that.isFtpEligible() &&
                Objects.equal(getAddress(), that.getAddress());
    }

    @Override
    public int hashCode() {
        // Built from the same two values that equals compares, so equal objects get equal hashes.
        return Objects.hashCode(isFtpEligible(), getAddress());
    }

    public boolean isFtpEligible() {
        return ftpEligible;
    }

    public void setFtpEligible(boolean ftpEligible) {
        this.ftpEligible = ftpEligible;
    }

    public DebtorAddress getAddress() {
        return address;
    }

    public void setAddress(DebtorAddress address) {
        this.address = address;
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
        // 1 is written for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte(this.ftpEligible ? (byte) 1 : (byte) 0);
        // The flags are passed on to the address; the constructor reads the address after the
        // byte, matching this order.
        dest.writeParcelable(this.address, flags);
    }

    protected DebtorAddressResponse(Parcel in) {
        this.ftpEligible = in.readByte() != 0;
        this.address = in.readParcelable(DebtorAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<DebtorAddressResponse> CREATOR = new Parcelable.Creator<DebtorAddressResponse>() {
        @Override
        public DebtorAddressResponse createFromParcel(Parcel source) {
            return new DebtorAddressResponse(source);
        }

        @Override
        public DebtorAddressResponse[] newArray(int size) {
            return new DebtorAddressResponse[size];
        }
    };
}
