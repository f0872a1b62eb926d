/*
 * Bundles three validation parts, each of its own Parcelable type, that Gson maps from JSON.
 * Instances compare and hash over all three parts. writeToParcel and the Parcel constructor nest
 * each part as a Parcelable in the same fixed order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class ValidationResult extends BaseEntity {

    /**
     * JSON keys for the three fields; Gson maps each key to the field that carries the matching
     * SerializedName.
     */
    private static final String GSON_SERIALIZED_NAME__CREDITOR_FI_NUMBER = "creditorFiNumber";
    private static final String GSON_SERIALIZED_NAME_PAYMENT_AMOUNT = "paymentAmount";
    private static final String GSON_SERIALIZED_NAME_DUPLICATE_PAYMENT_STATUS = "duplicatePaymentStatus";


    @SerializedName (GSON_SERIALIZED_NAME__CREDITOR_FI_NUMBER)
    private CreditorFiNumber creditorFiNumber;
    @SerializedName (GSON_SERIALIZED_NAME_PAYMENT_AMOUNT)
    private PaymentAmount paymentAmount;
    @SerializedName (GSON_SERIALIZED_NAME_DUPLICATE_PAYMENT_STATUS)
    private DuplicatePaymentStatus duplicatePaymentStatus;

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || ValidationResult.class != obj.getClass())
        {
            return false;
        }

        final ValidationResult other = (ValidationResult) obj;

        // Guava Objects.equal treats two null parts as equal, so a result with missing parts still
        // equals another result with the same parts missing.
        return com.google.common.base.Objects.equal(this.creditorFiNumber, other.creditorFiNumber)
                && com.google.common.base.Objects.equal(this.paymentAmount, other.paymentAmount)
                && com.google.common.base.Objects.equal(this.duplicatePaymentStatus, other.duplicatePaymentStatus);
    }


    public CreditorFiNumber getCreditorFiNumber()
    {
        return creditorFiNumber;
    }

    public DuplicatePaymentStatus getDuplicatePaymentStatus()
    {
        return duplicatePaymentStatus;
    }

    public PaymentAmount getPaymentAmount()
    {
        return paymentAmount;
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so equal results always hash alike.
        return com.google.common.base.Objects.hashCode(this.creditorFiNumber, this.paymentAmount, this.duplicatePaymentStatus);
    }

    public void setCreditorFiNumber(final CreditorFiNumber creditorFiNumber)
    {
        this.creditorFiNumber = creditorFiNumber;
    }

    public void setDuplicatePaymentStatus(final DuplicatePaymentStatus duplicatePaymentStatus)
    {
        this.duplicatePaymentStatus = duplicatePaymentStatus;
    }

    public void setPaymentAmount(final PaymentAmount paymentAmount)
    {
        this.paymentAmount = paymentAmount;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // writeParcelable records each part's class, so a null part can be written and read back
        // as null. The order here (creditor FI number, payment amount, duplicate status) must
        // match the Parcel constructor.
        dest.writeParcelable(this.creditorFiNumber, flags);
        dest.writeParcelable(this.paymentAmount, flags);
        dest.writeParcelable(this.duplicatePaymentStatus, flags);
    }

    public ValidationResult()
    {
    }

    protected ValidationResult(final Parcel in)
    {
        // Each part is read with its own class's loader so that Android can find the Parcelable
        // creator for the class named in the stream.
        this.creditorFiNumber = in.readParcelable(CreditorFiNumber.class.getClassLoader());
        this.paymentAmount = in.readParcelable(PaymentAmount.class.getClassLoader());
        this.duplicatePaymentStatus = in.readParcelable(DuplicatePaymentStatus.class.getClassLoader());
    }

    public static final Parcelable.Creator<ValidationResult> CREATOR = new Parcelable.Creator<ValidationResult>()
    {
        @Override
        public ValidationResult createFromParcel(final Parcel source)
        {
            return new ValidationResult(source);
        }

        @Override
        public ValidationResult[] newArray(final int size)
        {
            return new ValidationResult[size];
        }
    };
}
