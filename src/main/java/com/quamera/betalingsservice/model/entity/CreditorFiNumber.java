/*
 * Holds a validation status string and a ValidationInfo object, mapped from JSON by Gson under
 * keys kept in two constants. equals and hashCode use Guava's Objects helpers over both fields.
 * The object is Parcelable, writing the status string and then the nested Parcelable.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import com.google.common.base.Objects;

public class CreditorFiNumber extends BaseEntity {
    public static final Parcelable.Creator<CreditorFiNumber> CREATOR = new Parcelable.Creator<CreditorFiNumber>() {
        @Override
        public CreditorFiNumber createFromParcel(Parcel in) {
            return new CreditorFiNumber(in);
        }

        @Override
        public CreditorFiNumber[] newArray(int size) {
            return new CreditorFiNumber[size];
        }
    };
    private static final String GSON_SERIALIZED_NAME_VALIDATION_STATUS = "validationStatus";
    private static final String GSON_SERIALIZED_NAME_VALIDATION_INFO = "validationInfo";
    @SerializedName(GSON_SERIALIZED_NAME_VALIDATION_STATUS)
    private String validationStatus;
    @SerializedName(GSON_SERIALIZED_NAME_VALIDATION_INFO)
    private ValidationInfo validationInfo;

    public CreditorFiNumber() {
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // The exact class check means a subclass instance never equals this class.
            if (o == null || CreditorFiNumber.class != o.getClass()) {
                result = false;
            } else {
                CreditorFiNumber creditorFiNumber = (CreditorFiNumber) o;
                // Guava's Objects.equal is null-safe, so two null statuses or two null infos count
                // as equal.
                if (!Objects.equal(validationStatus, creditorFiNumber.validationStatus) ||
                        !Objects.equal(validationInfo, creditorFiNumber.validationInfo)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public ValidationInfo getValidationInfo() {
        return validationInfo;
    }

    public String getValidationStatus() {
        return validationStatus;
    }

    @Override
    public int hashCode() {
        // Guava combines the two values the way Arrays.hashCode does, so with both null the result
        // is 31 * (31 * 1 + 0) + 0 = 961.
        return Objects.hashCode(validationStatus, validationInfo);
    }

    public void setValidationInfo(ValidationInfo validationInfo) {
        this.validationInfo = validationInfo;
    }

    public void setValidationStatus(String validationStatus) {
        this.validationStatus = validationStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.validationStatus);
        // Flags are 0, and ValidationInfo must be Parcelable for this call to compile.
        dest.writeParcelable(this.validationInfo, 0);
    }

    protected CreditorFiNumber(Parcel in) {
        this.validationStatus = in.readString();
        // ValidationInfo's class loader lets the nested object be found on read, in the same order
        // as written.
        this.validationInfo = in.readParcelable(ValidationInfo.class.getClassLoader());
    }
}
