/*
 * Represents one entry of payment statistics read through Gson: a date, a collection state, and
 * text fields for amount, category, mandate, payment and creditor. setDate stores a copy of the
 * Date and getDate returns a copy, so callers cannot change the stored date by mutating either
 * object. Gson and the Parcel constructor assign the field directly instead. All seven fields take
 * part in equals, hashCode and the Parcel format.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;

import java.util.Date;

/**
 * Payment summary class
 */
public class PaymentSummary extends BaseEntity {

    // Constants
    private static final String GSON_SERIALIZED_NAME_DATE = "date";
    /**
     * Each constant names the JSON key that fills the annotated field. Changing a string changes
     * which key Gson reads and writes, while renaming the Java field alone does not.
     */
    private static final String GSON_SERIALIZED_NAME_PAYMENT_STATUS = "paymentStatus";
    private static final String GSON_SERIALIZED_NAME_AMOUNT = "amount";
    private static final String GSON_SERIALIZED_NAME_CATEGORY = "category";
    private static final String GSON_SERIALIZED_NAME_MANDATE = "mandate";
    private static final String GSON_SERIALIZED_NAME_PAYMENT = "payment";
    private static final String GSON_SERIALIZED_NAME_CREDITOR = "creditor";

    // Attribute
    @SerializedName(GSON_SERIALIZED_NAME_DATE)
    private Date date;
    @SerializedName(GSON_SERIALIZED_NAME_PAYMENT_STATUS)
    private CollectionPaymentState paymentStatus;
    /**
     * Amount arrives and is kept as text; no numeric handling happens in this class.
     */
    @SerializedName(GSON_SERIALIZED_NAME_AMOUNT)
    private String amount;
    @SerializedName(GSON_SERIALIZED_NAME_CATEGORY)
    private String category;
    @SerializedName(GSON_SERIALIZED_NAME_MANDATE)
    private String mandate;
    @SerializedName(GSON_SERIALIZED_NAME_PAYMENT)
    private String payment;
    @SerializedName(GSON_SERIALIZED_NAME_CREDITOR)
    private String creditor;

    // Constructor
    public PaymentSummary() {
    }

    /**
     * Utility method used for cloning a date
     * @param d date to clone
     * @return a copy of d, or null if d is null
     */
    private Date getClonedDate(Date d) {
        // Date.clone returns Object, hence the cast. A null date passes through as null instead of
        // being dereferenced.
        return d == null?null:(Date)((Date)d.clone());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof PaymentSummary)) {
            return false;
        } else {
            PaymentSummary summary = (PaymentSummary)o;
            // Because of instanceof, subclass instances can compare equal. All seven fields are
            // checked through the inherited helper, and the check stops at the first difference.
            return this.isEqualObjects( this.date, summary.date) && this.isEqualObjects( this.paymentStatus, summary.paymentStatus) && this.isEqualObjects( this.amount, summary.amount) && this.isEqualObjects( this.category, summary.category) && this.isEqualObjects( this.mandate, summary.mandate) && this.isEqualObjects( this.payment, summary.payment) && this.isEqualObjects( this.creditor, summary.creditor);
        }
    }

    /* getters methods */
    public String getAmount() {
        return this.amount;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCreditor() {
        return this.creditor;
    }

    public Date getDate() {
        // Returns a copy, so changing the result does not alter this summary's stored date.
        return this.getClonedDate( this.date);
    }

    public String getMandate() {
        return this.mandate;
    }

    public String getPayment() {
        return this.payment;
    }

    public CollectionPaymentState getPaymentStatus() {
        return this.paymentStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, in a different order, combined with the multiplier
        // 31. The order affects only the hash value, not its consistency with equals.
        int result1 = this.getObjectHashCode( this.date);
        result1 = 31 * result1 + this.getObjectHashCode( this.amount);
        result1 = 31 * result1 + this.getObjectHashCode( this.paymentStatus);
        result1 = 31 * result1 + this.getObjectHashCode( this.category);
        result1 = 31 * result1 + this.getObjectHashCode( this.mandate);
        result1 = 31 * result1 + this.getObjectHashCode( this.payment);
        result1 = 31 * result1 + this.getObjectHashCode( this.creditor);
        return result1;
    }

    /* setters methods */
    public void setAmount( String amount) {
        this.amount = amount;
    }

    public void setCategory( String category) {
        this.category = category;
    }

    public void setCreditor( String creditor) {
        this.creditor = creditor;
    }

    public void setDate( Date date) {
        // Stores a copy, so later changes to the caller's Date do not reach this summary.
        this.date = this.getClonedDate( date);
    }

    public void setMandate( String mandate) {
        this.mandate = mandate;
    }

    public void setPayment( String payment) {
        this.payment = payment;
    }

    public void setPaymentStatus( CollectionPaymentState paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // The date goes through Java serialization and is cast back to Date when read.
        dest.writeSerializable( this.date);
        // Writes -1 for a null state and the enum ordinal otherwise.
        dest.writeInt( this.paymentStatus == null ? -1 : this.paymentStatus.ordinal());
        dest.writeString( this.amount);
        dest.writeString( this.category);
        dest.writeString( this.mandate);
        dest.writeString( this.payment);
        dest.writeString( this.creditor);
    }

    /* Parcelable */
    protected PaymentSummary( Parcel in) {
        // Reads in exactly the order writeToParcel wrote. The deserialized Date is a fresh object,
        // so it is assigned without another copy.
        this.date = (Date) in.readSerializable();
        int tmpPaymentStatus = in.readInt();
        // Example: 0 becomes CollectionPaymentState.values()[0] and -1 becomes null. An index past
        // the last constant throws ArrayIndexOutOfBoundsException.
        this.paymentStatus = tmpPaymentStatus == -1 ? null : CollectionPaymentState.values()[tmpPaymentStatus];
        this.amount = in.readString();
        this.category = in.readString();
        this.mandate = in.readString();
        this.payment = in.readString();
        this.creditor = in.readString();
    }
    public static final Parcelable.Creator< PaymentSummary> CREATOR = new Parcelable.Creator< PaymentSummary>() {
        @Override
        public PaymentSummary createFromParcel(Parcel in) {
            return new PaymentSummary( in);
        }

        @Override
        public PaymentSummary[] newArray(int size) {
            return new PaymentSummary[size];
        }
    };
}
