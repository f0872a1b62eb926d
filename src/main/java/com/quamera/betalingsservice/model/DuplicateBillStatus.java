/*
 * Enum of three bill states that Gson maps from the matching string names. It passes through a
 * Parcel as the constant's ordinal int.
 */
package com.quamera.betalingsservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum DuplicateBillStatus implements Parcelable {

    @SerializedName("PAID")
    PAID,

    @SerializedName("PENDING")
    PENDING,

    @SerializedName("NONE")
    NONE;

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {

                public DuplicateBillStatus createFromParcel(Parcel in) {
                    // Reads back the ordinal that writeToParcel wrote, so the order of the
                    // constants is part of the parcel format. Reordering or removing constants
                    // changes what stored values decode to, and an out-of-range int throws
                    // ArrayIndexOutOfBoundsException.
                    return DuplicateBillStatus.values()[in.readInt()];
                }

                public DuplicateBillStatus[] newArray(int size) {
                    return new DuplicateBillStatus[size];
                }
            };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
