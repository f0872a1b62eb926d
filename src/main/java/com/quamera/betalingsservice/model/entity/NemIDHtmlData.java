/*
 * Pairs a NemIdParameters object with an int and carries them together as one Parcelable value,
 * compared and hashed field by field. Lombok builds the public constructor from the two final
 * fields in declaration order, and the Parcel constructor restores them in the order writeToParcel
 * wrote them.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class NemIDHtmlData implements Parcelable {

    @Getter
    private final NemIdParameters nemIdParameters;

    @Getter
    private final int randomNumber;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals this one even when
        // both fields match.
        if (o == null || o.getClass() != NemIDHtmlData.class) {
            return false;
        }
        NemIDHtmlData that = (NemIDHtmlData) o;
        if (this.randomNumber != that.randomNumber) {
            return false;
        }
        return this.nemIdParameters != null ? this.nemIdParameters.equals(that.nemIdParameters)
                : that.nemIdParameters == null;
    }

    @Override
    public int hashCode() {
        // Combines the two fields so that equal objects hash alike; with null parameters and
        // randomNumber 7 the result is 0 * 31 + 7 = 7.
        return (this.nemIdParameters != null ? this.nemIdParameters.hashCode() : 0) * 31 + this.randomNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class before its contents, so the reading side must
        // pass a class loader that can find NemIdParameters; the int has to follow in this same
        // order.
        dest.writeParcelable(this.nemIdParameters, 0);
        dest.writeInt(this.randomNumber);
    }

    protected NemIDHtmlData(Parcel in) {
        this.nemIdParameters = in.readParcelable(NemIdParameters.class.getClassLoader());
        this.randomNumber = in.readInt();
    }

    public static final Parcelable.Creator<NemIDHtmlData> CREATOR = new Parcelable.Creator<NemIDHtmlData>() {
        @Override
        public NemIDHtmlData createFromParcel(Parcel source) {
            return new NemIDHtmlData(source);
        }

        @Override
        public NemIDHtmlData[] newArray(int size) {
            return new NemIDHtmlData[size];
        }
    };
}
