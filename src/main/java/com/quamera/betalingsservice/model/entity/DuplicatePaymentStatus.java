/*
 * Holds the two strings a duplicate-payment check returns and passes them between Android
 * components as a Parcelable. Gson fills them from the "validationStatus" and "validationInfo"
 * JSON keys, or callers set them directly. equals and hashCode both use exactly these two fields.
 * The parcel is written and read in the same field order, so a parceled copy compares equal to its
 * source.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import com.google.common.base.Objects;

/**
 * Structure class to save the result of a duplicate payment.
 */
public class DuplicatePaymentStatus extends BaseEntity {

    /**
     * Validation status
     */
    private static final String GSON_SERIALIZED_NAME_VALIDATION_STATUS = "validationStatus";
    /**
     * Gson fills this from the "validationStatus" key; it stays null when the key is missing from
     * the JSON.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_VALIDATION_STATUS)
    private String validationStatus;

    /**
     * Validation info.
     */
    private static final String GSON_SERIALIZED_NAME_VALIDATION_INFO = "validationInfo";
    /**
     * Filled from the "validationInfo" key; null when that key is absent.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_VALIDATION_INFO)
    private String validationInfo;

    /**
     * Getter for validation status.
     *
     * @return validation status string
     */
    public String getValidationStatus() {
        return validationStatus;
    }

    /**
     * Setter for validation status.
     *
     * @param validationStatus new validation status string.
     */
    public void setValidationStatus(final String validationStatus) {
        this.validationStatus = validationStatus;
    }

    /**
     * Getter for validation info.
     *
     * @return validation info string.
     */
    public String getValidationInfo() {
        return validationInfo;
    }

    /**
     * Setter for validation info.
     *
     * @param validationInfo new string.
     */
    public void setValidationInfo(final String validationInfo) {
        this.validationInfo = validationInfo;
    }

    /**
     * Guava folds both fields through Arrays.hashCode, treating null as 0, so the hash agrees with
     * equals.
     */
    @Override
    public int hashCode() {
        // Combined hash of all fields
        return Objects.hashCode(validationStatus, validationInfo);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires the exact same class, so an instance of a subclass never equals a
        // DuplicatePaymentStatus.
        if ((obj == null) || (DuplicatePaymentStatus.class != obj.getClass())) {
            return false;
        }

        final DuplicatePaymentStatus that = (DuplicatePaymentStatus) obj;

        // Null-safe field comparison
        return Objects.equal(this.validationStatus, that.validationStatus) &&
                Objects.equal(this.validationInfo, that.validationInfo);
    }

    public DuplicatePaymentStatus() {
        //Empty constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order matters: the Parcel constructor reads status first, then info, so a new field must
        // go at the same position in both.
        dest.writeString(this.validationStatus);
        dest.writeString(this.validationInfo);
    }

    protected DuplicatePaymentStatus(final Parcel in) {
        this.validationStatus = in.readString();
        this.validationInfo = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DuplicatePaymentStatus> CREATOR = new Parcelable.Creator<DuplicatePaymentStatus>() {
        @Override
        public DuplicatePaymentStatus createFromParcel(final Parcel source) {
            return new DuplicatePaymentStatus(source);
        }

        @Override
        public DuplicatePaymentStatus[] newArray(final int size) {
            return new DuplicatePaymentStatus[size];
        }
    };
}
