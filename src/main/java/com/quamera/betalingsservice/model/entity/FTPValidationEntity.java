/*
 * Wraps a single ValidationResult that Gson reads from the "validationResults" JSON key and passes
 * it between Android components as a Parcelable. equals and hashCode both depend only on that one
 * nested object. Two wrappers are therefore equal exactly when their results are equal or both
 * null.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

import com.google.common.base.Objects;

/**
 * Response class holding a validation result.
 */
public class FTPValidationEntity extends BaseEntity {

    /**
     * Validation result field name.
     */
    private static final String GSON_SERIALIZED_NAME_EXISTING_AMOUNT = "validationResults";
    /**
     * Null when the key is absent from the JSON.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @SerializedName(value = GSON_SERIALIZED_NAME_EXISTING_AMOUNT)
    private ValidationResult validationResult;

    /**
     * Getter for validation result.
     *
     * @return validation result.
     */
    public ValidationResult getValidationResult() {
        return this.validationResult;
    }

    /**
     * Setter for validation result.
     *
     * @param validationResult ValidationResult object.
     */
    public void setValidationResult(final ValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    /**
     * With one argument Guava hashes a one-element array, giving 31 plus the result's hash; a null
     * result gives 31.
     */
    @Override
    public int hashCode() {
        // Combined hash of all fields
        return Objects.hashCode(this.validationResult);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (FTPValidationEntity.class != obj.getClass())) {
            return false;
        }

        final FTPValidationEntity that = (FTPValidationEntity) obj;

        // Null-safe field comparison
        return Objects.equal(this.validationResult, that.validationResult);
    }

    public FTPValidationEntity() {
        //Empty constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeParcelable records the result's class and contents; a null result round-trips as
        // null.
        dest.writeParcelable(this.validationResult, 0);
    }

    protected FTPValidationEntity(final Parcel in) {
        // The class loader of ValidationResult is passed so the parcel can resolve that class when
        // reading it back.
        this.validationResult = in.readParcelable(ValidationResult.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<FTPValidationEntity> CREATOR = new Parcelable.Creator<FTPValidationEntity>() {
        @Override
        public FTPValidationEntity createFromParcel(final Parcel source) {
            return new FTPValidationEntity(source);
        }

        @Override
        public FTPValidationEntity[] newArray(final int size) {
            return new FTPValidationEntity[size];
        }
    };
}
