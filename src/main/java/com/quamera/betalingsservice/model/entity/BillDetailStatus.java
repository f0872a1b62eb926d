/*
 * Lists bill states, each read from JSON by its exact constant name. The enum itself is
 * Parcelable, and it writes only its ordinal into the parcel.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum BillDetailStatus implements Parcelable {
    @SerializedName("NOT_PAID_YET")
    NOT_PAID_YET,
    @SerializedName("NOT_PAID")
    NOT_PAID,
    @SerializedName("CREATED")
    CREATED,
    @SerializedName("NOTIFIED")
    NOTIFIED,
    @SerializedName("READ")
    READ,
    @SerializedName("SENT_TO_PAYMENT")
    SENT_TO_PAYMENT,
    @SerializedName("PENDING")
    PENDING,
    @SerializedName("PAID")
    PAID,
    @SerializedName("CANCELLED")
    CANCELLED,
    @SerializedName("FAILED")
    FAILED,
    @SerializedName("REFUSED")
    REFUSED,
    @SerializedName("PAID_ELSEWHERE")
    PAID_ELSEWHERE,
    @SerializedName("ONLY_ENROLLED")
    ONLY_ENROLLED,
    @SerializedName("UNKNOWN")
    UNKNOWN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the ordinal ties the parcel to declaration order: PAID is ordinal 7 as the
        // constants stand. Inserting or reordering constants changes which state a written value
        // decodes to.
        dest.writeInt(ordinal());
    }

    public static final Creator CREATOR = new Creator() {
        public BillDetailStatus createFromParcel(Parcel in) {
            // Any int outside 0 to 13 makes this array lookup throw
            // ArrayIndexOutOfBoundsException.
            return BillDetailStatus.values()[in.readInt()];
        }

        public BillDetailStatus[] newArray(int size) {
            return new BillDetailStatus[size];
        }
    };
}
