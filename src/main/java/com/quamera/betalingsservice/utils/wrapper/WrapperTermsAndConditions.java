/*
 * Wraps one CurrentTerms object so Gson can fill it from a JSON member named currentTerms and
 * Android can pass it through a Parcel; equals and hashCode depend only on that object.
 */
package com.quamera.betalingsservice.utils.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.entity.utility.CurrentTerms;

import com.google.common.base.Objects;

public class WrapperTermsAndConditions implements Parcelable {

    /**
     * The annotation fixes the JSON key, so renaming the field leaves {"currentTerms": {...}}
     * still mapped here.
     */
    @SerializedName("currentTerms")
    private CurrentTerms currentTerms;

    /**
     * Leaves currentTerms null; Gson can build instances through this no-argument constructor.
     */
    public WrapperTermsAndConditions() {
    }

    protected WrapperTermsAndConditions(Parcel in) {
        // Reads the single Parcelable that writeToParcel writes, which comes back null if it was
        // written as null.
        this.currentTerms = in.readParcelable(CurrentTerms.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // The exact class check rejects subclasses, keeping equals symmetric.
        if ((obj == null) || (obj.getClass() != WrapperTermsAndConditions.class)) {
            return false;
        }

        WrapperTermsAndConditions wrapperTermsAndConditions = (WrapperTermsAndConditions) obj;

        return Objects.equal(this.currentTerms, wrapperTermsAndConditions.currentTerms);
    }

    public CurrentTerms getCurrentTerms() {
        return currentTerms;
    }

    @Override
    public int hashCode() {
        // A null currentTerms still hashes to a fixed value instead of throwing.
        return Objects.hashCode(this.currentTerms);
    }

    public void setCurrentTerms(CurrentTerms currentTerms) {
        this.currentTerms = currentTerms;
    }


    public static final Creator<WrapperTermsAndConditions> CREATOR = new Creator<WrapperTermsAndConditions>() {
        @Override
        public WrapperTermsAndConditions createFromParcel(Parcel in) {
            return new WrapperTermsAndConditions(in);
        }

        @Override
        public WrapperTermsAndConditions[] newArray(int size) {
            return new WrapperTermsAndConditions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currentTerms, flags);
    }
}
