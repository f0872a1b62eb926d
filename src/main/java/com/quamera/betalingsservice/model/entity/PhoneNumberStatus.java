/*
 * Lists the states a phone number can be in. Gson maps each constant to a JSON string identical to
 * its name, and the constant crosses a Parcel as its ordinal.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Available phone number status, values are kept consistent through the use of Serialized name for
 * Gson
 */
public enum PhoneNumberStatus implements Parcelable {

    @SerializedName("NOT_VALIDATED")
    NOT_VALIDATED,
    @SerializedName("VALIDATED")
    VALIDATED,
    @SerializedName("DEACTIVATED")
    DEACTIVATED,
    @SerializedName("UNKNOWN")
    UNKNOWN;

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // Only the ordinal is written, so writer and reader must share the same constant order;
        // inserting a constant in the middle remaps parcelled values.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public PhoneNumberStatus createFromParcel( Parcel source) {
            // Example: 1 reads back as VALIDATED, and a value outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            return PhoneNumberStatus.values()[source.readInt()];
        }

        @Override
        public PhoneNumberStatus[] newArray( int size) {
            return new PhoneNumberStatus[size];
        }
    };
}
