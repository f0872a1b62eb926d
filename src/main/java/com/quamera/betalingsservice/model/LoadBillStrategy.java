/*
 * Enum of three bill-loading choices: all, open or closed. It passes through a Parcel as the
 * constant's ordinal int.
 */
package com.quamera.betalingsservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum LoadBillStrategy implements Parcelable {
    ALL, OPEN, CLOSED;

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {

                public LoadBillStrategy createFromParcel(Parcel in) {
                    // Indexes values() with the ordinal from writeToParcel, so the order of the
                    // constants is part of the parcel format.
                    return LoadBillStrategy.values()[in.readInt()];
                }

                public LoadBillStrategy[] newArray(int size) {
                    return new LoadBillStrategy[size];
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
