/*
 * Wraps a validation status string and a nested ValidationInfo object, which Gson maps from the
 * JSON keys validationStatus and validationInfo. It is passed between components as a Parcelable:
 * writeToParcel writes the string first and then the nested Parcelable, and the Parcel constructor
 * reads them back in that order. equals and hashCode both cover the same two fields through
 * Guava's null-safe helpers.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class PaymentAmount extends BaseEntity {

    public static final Parcelable.Creator<PaymentAmount> CREATOR = new Parcelable.Creator<PaymentAmount>() {
        @Override
        public PaymentAmount createFromParcel(Parcel in) {
            return new PaymentAmount(in);
        }

        @Override
        public PaymentAmount[] newArray(int size) {
            return new PaymentAmount[size];
        }
    };
    private static final String GSON_SERIALIZED_NAME_VALIDATION_STATUS      = "validationStatus";
    private static final String GSON_SERIALIZED_NAME_VALIDATION_INFO        = "validationInfo";
    @SerializedName(GSON_SERIALIZED_NAME_VALIDATION_STATUS)
    private String validationStatus;
    @SerializedName(GSON_SERIALIZED_NAME_VALIDATION_INFO)
    private ValidationInfo validationInfo;

    public PaymentAmount() {
    }

    protected PaymentAmount(Parcel in) {
        validationStatus = in.readString();
        // The class loader of ValidationInfo lets the nested CREATOR be found. A null
        // validationInfo written by writeToParcel comes back as null.
        validationInfo = in.readParcelable(ValidationInfo.class.getClassLoader());
    }

    public String getValidationStatus() {
        return validationStatus;
    }

    public void setValidationStatus(String validationStatus) {
        this.validationStatus = validationStatus;
    }

    public ValidationInfo getValidationInfo() {
        return validationInfo;
    }

    public void setValidationInfo(ValidationInfo validationInfo) {
        this.validationInfo = validationInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(validationStatus);
        dest.writeParcelable(validationInfo, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance never equals a plain PaymentAmount.
        if (o == null || PaymentAmount.class != o.getClass()) return false;

        PaymentAmount amount = (PaymentAmount) o;

        return Objects.equal(validationStatus, amount.validationStatus) && Objects.equal(validationInfo, amount.validationInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(validationStatus, validationInfo);
    }
}
