/*
 * Holds the flags, amount and identifiers that describe a payment or mandate confirmation. Callers
 * fill it through setters and read it through getters. Instances pass between Android components
 * in a Parcel: writeToParcel writes every field in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together. equals compares fields through a helper inherited from BaseEntity, while
 * hashCode uses Guava's Objects.hashCode over a subset of those fields.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;

import com.google.common.base.Objects;

/**
 * Payment confirmation information model
 */
public class PaymentConfirmationConfiguration extends BaseEntity {

    // General
    private boolean isPaymentCreated;
    private boolean isMandateToogled;
    private boolean isMandateCreated;
    private boolean isPushBillPayment;
    private boolean isMandateDuplicated;
    private boolean isJustEnroll;
    private boolean isDeferred;
    private boolean isInstantPayment;
    private boolean isMandateRequest;
    private boolean isApproved;
    private boolean isPayOnCommand;
    /**
     * Monetary amount kept as a double; it takes part in equals and in the Parcel format but not
     * in hashCode.
     */
    private double amount;
    /**
     * Enum that crosses a Parcel as its ordinal, or as -1 when it is null.
     */
    private PaymentTypeCode paymentSlipType;
    private String creditorName;
    private String source;
    private String notificationType;
    private String pbsNumber;
    private String mandateState;
    /**
     * Kept as text rather than a number; this class never parses it, and it is compared and hashed
     * as a String.
     */
    private String maxAmountThreshold;

    // Constructor
    public PaymentConfirmationConfiguration() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Identity check first; after it, null or any object that is not a
        // PaymentConfirmationConfiguration is unequal, while subclasses still pass the instanceof
        // test.
        if(this == o) {
            return true;
        } else if(!(o instanceof PaymentConfirmationConfiguration)) {
            return false;
        } else {
            PaymentConfirmationConfiguration that = (PaymentConfirmationConfiguration)o;
            // Compares every field except isApproved, boxing the primitives so the one inherited
            // helper handles all of them, and the && chain stops at the first mismatch. Two
            // objects that differ only in isApproved are therefore equal.
            return this.isEqualObjects( Boolean.valueOf( this.isPaymentCreated), Boolean.valueOf( that.isPaymentCreated)) && this.isEqualObjects( Boolean.valueOf( this.isMandateToogled), Boolean.valueOf( that.isMandateToogled)) && this.isEqualObjects( Boolean.valueOf( this.isMandateCreated), Boolean.valueOf( that.isMandateCreated)) && this.isEqualObjects( Boolean.valueOf( this.isPushBillPayment), Boolean.valueOf( that.isPushBillPayment)) && this.isEqualObjects( Boolean.valueOf( this.isMandateDuplicated), Boolean.valueOf( that.isMandateDuplicated)) && this.isEqualObjects( Boolean.valueOf( this.isJustEnroll), Boolean.valueOf( that.isJustEnroll)) && this.isEqualObjects( this.paymentSlipType, that.paymentSlipType) && this.isEqualObjects( this.source, that.source) && this.isEqualObjects( mandateState, that.mandateState) && this.isEqualObjects( notificationType, that.notificationType) && this.isEqualObjects( Boolean.valueOf( this.isInstantPayment), Boolean.valueOf( that.isInstantPayment)) && this.isEqualObjects( Boolean.valueOf( this.isPayOnCommand), Boolean.valueOf( that.isPayOnCommand)) && this.isEqualObjects( this.pbsNumber, that.pbsNumber) && this.isEqualObjects( Boolean.valueOf( this.isMandateRequest), Boolean.valueOf( that.isMandateRequest)) && this.isEqualObjects( Boolean.valueOf( this.isDeferred), Boolean.valueOf( that.isDeferred)) && this.isEqualObjects( this.maxAmountThreshold, that.maxAmountThreshold) && this.isEqualObjects( Double.valueOf( this.amount), Double.valueOf( that.amount)) && this.isEqualObjects( this.creditorName, that.creditorName);
        }
    }

    /* getters methods */
    public double getAmount() {
        return amount;
    }

    public String getCreditorName() {
        return creditorName;
    }

    public String getMandateState() {
        return mandateState;
    }

    public String getMaxAmountThreshold() {
        return maxAmountThreshold;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public PaymentTypeCode getPaymentSlipType() {
        return paymentSlipType;
    }

    public String getPbsNumber() {
        return pbsNumber;
    }

    public String getSource() {
        return source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares: amount and creditorName are left
        // out, and isApproved is in neither method. Equal objects therefore still get equal
        // hashes. The getters' primitives are boxed into Guava's varargs call.
        return Objects.hashCode(this.isPaymentCreated(), this.isMandateToogled(), this.isMandateCreated(), this.isPushBillPayment(), this.isMandateDuplicated(), this.isJustEnroll(), this.getPaymentSlipType(), this.getSource(), this.getNotificationType(), this.getPbsNumber(), this.getMandateState(), this.isInstantPayment(), this.isPayOnCommand(), this.isMandateRequest(), this.getMaxAmountThreshold(), this.isDeferred());
    }

    public boolean isApproved() {
        return isApproved;
    }

    public boolean isDeferred() {
        return isDeferred;
    }

    public boolean isInstantPayment() {
        return isInstantPayment;
    }

    public boolean isJustEnroll() {
        return isJustEnroll;
    }

    public boolean isMandateCreated() {
        return isMandateCreated;
    }

    public boolean isMandateDuplicated() {
        return isMandateDuplicated;
    }

    public boolean isMandateRequest() {
        return isMandateRequest;
    }

    public boolean isMandateToogled() {
        return isMandateToogled;
    }

    public boolean isPayOnCommand() {
        return isPayOnCommand;
    }

    public boolean isPaymentCreated() {
        return isPaymentCreated;
    }

    public boolean isPushBillPayment() {
        return isPushBillPayment;
    }

    /* setters methods */
    public void setAmount( double amount) {
        this.amount = amount;
    }

    public void setCreditorName( String creditorName) {
        this.creditorName = creditorName;
    }

    public void setIsApproved( boolean isApproved) {
        this.isApproved = isApproved;
    }

    public void setIsDeferred( boolean isDeferred) {
        this.isDeferred = isDeferred;
    }

    public void setIsInstantPayment( boolean isInstantPayment) {
        this.isInstantPayment = isInstantPayment;
    }

    public void setIsJustEnroll( boolean isJustEnroll) {
        this.isJustEnroll = isJustEnroll;
    }

    public void setIsMandateCreated( boolean isMandateCreated) {
        this.isMandateCreated = isMandateCreated;
    }

    public void setIsMandateDuplicated( boolean isMandateDuplicated) {
        this.isMandateDuplicated = isMandateDuplicated;
    }

    public void setIsMandateRequest( boolean isMandateRequest) {
        this.isMandateRequest = isMandateRequest;
    }

    public void setIsMandateToogled( boolean isMandateToogled) {
        this.isMandateToogled = isMandateToogled;
    }

    public void setIsPayOnCommand( boolean isPayOnCommand) {
        this.isPayOnCommand = isPayOnCommand;
    }

    public void setIsPaymentCreated( boolean isPaymentCreated) {
        this.isPaymentCreated = isPaymentCreated;
    }

    public void setIsPushBillPayment( boolean isPushBillPayment) {
        this.isPushBillPayment = isPushBillPayment;
    }

    public void setMandateState( String mandateState) {
        this.mandateState = mandateState;
    }

    public void setMaxAmountThreshold( String maxAmountThreshold) {
        this.maxAmountThreshold = maxAmountThreshold;
    }

    public void setNotificationType( String notificationType) {
        this.notificationType = notificationType;
    }

    public void setPaymentSlipType( PaymentTypeCode paymentSlipType) {
        this.paymentSlipType = paymentSlipType;
    }

    public void setPbsNumber( String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }

    public void setSource( String source) {
        this.source = source;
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
        // The order here is the Parcel layout: six flags, the slip type ordinal, four strings,
        // four flags, the threshold, one flag, the amount and the creditor name. The Parcel
        // constructor reads in exactly this sequence, so a field added on one side only would
        // shift every later read. Each boolean goes out as one byte, 1 or 0.
        dest.writeByte( ( byte)( this.isPaymentCreated ? 1 : 0));
        dest.writeByte( ( byte)( this.isMandateToogled ? 1 : 0));
        dest.writeByte( ( byte)( this.isMandateCreated ? 1 : 0));
        dest.writeByte( ( byte)( this.isPushBillPayment ? 1 : 0));
        dest.writeByte( ( byte)( this.isMandateDuplicated ? 1 : 0));
        dest.writeByte( ( byte)( this.isJustEnroll ? 1 : 0));
        // Null has no ordinal, so -1 marks it and the constructor maps -1 back to null. Reordering
        // the PaymentTypeCode constants changes which ordinal each value writes.
        dest.writeInt( this.paymentSlipType == null ? -1 : this.paymentSlipType.ordinal());
        dest.writeString( this.source);
        dest.writeString( notificationType);
        dest.writeString( this.pbsNumber);
        dest.writeString( this.mandateState);
        dest.writeByte( ( byte)( this.isInstantPayment ? 1 : 0));
        dest.writeByte( ( byte)( this.isPayOnCommand ? 1 : 0));
        // isApproved is parcelled even though equals and hashCode ignore it, so it survives a
        // round trip.
        dest.writeByte( ( byte)( this.isApproved ? 1 : 0));
        dest.writeByte( ( byte)( this.isMandateRequest ? 1 : 0));
        dest.writeString( this.maxAmountThreshold);
        dest.writeByte( ( byte)( this.isDeferred ? 1 : 0));
        // The amount is written as a full double, so it reads back with the same value.
        dest.writeDouble( this.amount);
        dest.writeString( this.creditorName);
    }

    /**
     * Mirrors writeToParcel step by step; any byte other than 0 reads back as true.
     */
    protected PaymentConfirmationConfiguration( Parcel in) {
        this.isPaymentCreated = in.readByte() != 0;
        this.isMandateToogled = in.readByte() != 0;
        this.isMandateCreated = in.readByte() != 0;
        this.isPushBillPayment = in.readByte() != 0;
        this.isMandateDuplicated = in.readByte() != 0;
        this.isJustEnroll = in.readByte() != 0;
        int tmpPaymentSlipType = in.readInt();
        // Example: a written ordinal of 2 yields PaymentTypeCode.values()[2], and -1 yields null.
        // Any other value outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.paymentSlipType = tmpPaymentSlipType == -1 ? null : PaymentTypeCode.values()[tmpPaymentSlipType];
        this.source = in.readString();
        this.notificationType = in.readString();
        this.pbsNumber = in.readString();
        this.mandateState = in.readString();
        this.isInstantPayment = in.readByte() != 0;
        this.isPayOnCommand = in.readByte() != 0;
        this.isApproved = in.readByte() != 0;
        this.isMandateRequest = in.readByte() != 0;
        this.maxAmountThreshold = in.readString();
        this.isDeferred = in.readByte() != 0;
        this.amount = in.readDouble();
        this.creditorName = in.readString();
    }
    // Parcelable
    public static final Parcelable.Creator< PaymentConfirmationConfiguration> CREATOR = new Parcelable.Creator< PaymentConfirmationConfiguration>() {
        // Rebuilds an instance from a Parcel through the protected constructor, which is why
        // CREATOR must stay public, static and named CREATOR.
        @Override
        public PaymentConfirmationConfiguration createFromParcel(Parcel in) {
            return new PaymentConfirmationConfiguration( in);
        }

        // Supplies a typed array for parcelled arrays; its entries start as null.
        @Override
        public PaymentConfirmationConfiguration[] newArray(int size) {
            return new PaymentConfirmationConfiguration[size];
        }
    };
}
