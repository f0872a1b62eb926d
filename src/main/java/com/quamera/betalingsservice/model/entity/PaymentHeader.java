/*
 * Holds a display name with a paid and a pending amount for one payment history header. The
 * amounts are stored as doubles even when the object is built through the int constructor. Those
 * three fields alone drive equals, hashCode and the Parcel format, which writes and reads them in
 * the order paid, pending, name.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

/**
 * Payment header to be shown in payment history listing
 */
public class PaymentHeader extends BaseEntity {

    // Constants
    public static final int DOUBLE_CONSTANT = 32;

    // Attributes
    private double amountPaid;
    private double amountPending;
    private String headerName;

    // Constructors
    public PaymentHeader() {
    }

    /**
     * Takes whole-number amounts and widens them to double, so new PaymentHeader("x", 150, 20)
     * stores 150.0 and 20.0; fractional amounts need the setters.
     */
    public PaymentHeader( String headerName, int amountPaid, int amountPending) {
        this.headerName = headerName;
        this.amountPaid = (double) amountPaid;
        this.amountPending = (double) amountPending;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals( Object o) {
        // equals matches with getClass rather than instanceof, so a subclass instance never equals
        // a PaymentHeader. The nested ternaries compare amountPaid, then amountPending, then
        // headerName, and return false at the first mismatch.
        if(this == o) {
            return true;
        } else if(o != null && PaymentHeader.class == o.getClass()) {
            PaymentHeader that = (PaymentHeader)o;
            return !this.isEqualObjects( Double.valueOf( this.amountPaid), Double.valueOf( that.amountPaid)) ? false : (!this.isEqualObjects( Double.valueOf( this.amountPending), Double.valueOf( that.amountPending)) ? false : this.isEqualObjects( this.headerName, that.headerName));
        } else {
            return false;
        }
    }

    /* getters methods */
    public double getAmountPaid() {
        return this.amountPaid;
    }

    public double getAmountPending() {
        return this.amountPending;
    }

    public String getHeaderName() {
        return this.headerName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Starts from the name's hash, or 0 when the name is null, then folds in each amount using
        // the multiplier 31.
        int result = this.headerName != null ? this.headerName.hashCode() : 0;
        long temp = Double.doubleToLongBits( this.amountPaid);
        // XORs the high and low 32 bits of the double's bit pattern, the same folding that
        // Double.hashCode uses. For 0.0 every bit is zero, so PaymentHeader(null, 0, 0) hashes to
        // 0.
        result = 31 * result + ( int)( temp ^ temp >>> DOUBLE_CONSTANT);
        temp = Double.doubleToLongBits( this.amountPending);
        result = 31 * result + ( int)( temp ^ temp >>> DOUBLE_CONSTANT);
        return result;
    }

    /* setters methods */
    public void setAmountPaid( double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setAmountPending( double amountPending) {
        this.amountPending = amountPending;
    }

    public void setHeaderName( String headerName) {
        this.headerName = headerName;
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
        // Must stay in the order paid, pending, name to match the Parcel constructor below.
        dest.writeDouble( this.amountPaid);
        dest.writeDouble( this.amountPending);
        dest.writeString( this.headerName);
    }

    /* Parcelable */
    protected PaymentHeader( Parcel in) {
        this.amountPaid = in.readDouble();
        this.amountPending = in.readDouble();
        this.headerName = in.readString();
    }
    public static final Parcelable.Creator< PaymentHeader> CREATOR = new Parcelable.Creator< PaymentHeader>() {
        @Override
        public PaymentHeader createFromParcel(Parcel in) {
            return new PaymentHeader( in);
        }

        @Override
        public PaymentHeader[] newArray(int size) {
            return new PaymentHeader[size];
        }
    };
}
