/*
 * Carries a list of Mandate objects together with the boolean isWithCancelledMandates. Equality
 * and hashing go through BaseEntity helpers, and the Parcelable form lets Android components pass
 * it around. The parcel holds the list first and then the flag as one byte. The Parcel constructor
 * reads them back in that same order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Mandate;

import java.util.List;

public class ActiveMandatesResponse extends BaseEntity {

    private List<Mandate> mandates;
    private boolean isWithCancelledMandates;

    public ActiveMandatesResponse() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass can compare equal. The configuration
        // classes below use exact-class checks instead.
        if (!(o instanceof ActiveMandatesResponse)) return false;

        ActiveMandatesResponse that = (ActiveMandatesResponse) o;

        if (!isEqualObjects(mandates, that.mandates)) return false;
        if (!isEqualObjects(isWithCancelledMandates, that.isWithCancelledMandates)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with a 31 multiplier over the same fields equals compares,
        // so equal objects hash alike.
        int result = getObjectHashCode(mandates);
        result = 31 * result + getObjectHashCode(isWithCancelledMandates);
        return result;
    }

    public List<Mandate> getMandates() {
        return mandates;
    }

    public boolean isWithCancelledMandates() {
        return isWithCancelledMandates;
    }

    public void setIsWithCancelledMandates(boolean isWithCancelledMandates) {
        this.isWithCancelledMandates = isWithCancelledMandates;
    }

    public void setMandates(List<Mandate> mandates) {
        this.mandates = mandates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mandates);
        // The boolean goes out as a single byte, 1 or 0. The reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isWithCancelledMandates ? (byte) 1 : (byte) 0);
    }

    public ActiveMandatesResponse(List<Mandate> mandates, boolean isWithCancelledMandates) {
        this.mandates = mandates;
        this.isWithCancelledMandates = isWithCancelledMandates;
    }

    protected ActiveMandatesResponse(Parcel in) {
        // Must read in the order writeToParcel wrote: first the typed list, rebuilt with
        // Mandate.CREATOR, then the flag byte.
        this.mandates = in.createTypedArrayList(Mandate.CREATOR);
        this.isWithCancelledMandates = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ActiveMandatesResponse> CREATOR = new Parcelable.Creator<ActiveMandatesResponse>() {
        @Override
        public ActiveMandatesResponse createFromParcel(Parcel source) {
            return new ActiveMandatesResponse(source);
        }

        @Override
        public ActiveMandatesResponse[] newArray(int size) {
            return new ActiveMandatesResponse[size];
        }
    };
}
