/*
 * Holds the fields shared by the kinds of payment being added: amount, due date, signature, bank
 * account, card, creditor identifiers, slip address, message, and enrolment and mandate flags.
 * Concrete subclasses supply the payment slip info and add their own fields. Where they override
 * equals, hashCode or the parcel methods, they call these versions first and append their own
 * parts. The parcel format is a fixed sequence with no field names in the stream, so writeToParcel
 * and the Parcel constructor must stay in step.
 */
package com.quamera.betalingsservice.modules.AddPayment;

import android.os.Parcel;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.NemIdSignature;

import java.util.Date;

/**
 * Abstract and without a CREATOR, so it is only rebuilt from a parcel through a concrete subclass
 * constructor calling super(in).
 */
public abstract class PaymentWrapper extends BaseEntity {
    private NemIdSignature nemIdSignature;
    protected double selectedAmount;
    protected Date selectedDueDate;
    protected boolean isEnrollToggled;
    protected BankAccount bankAccount;
    protected Card card;
    private String pbsNumber;
    private String debtorGroupNumber;
    private String customerNumber;
    protected PaymentSlipAddress paymentSlipAddress;
    protected String messageToCreditor;
    private boolean isOnlyEnroll;
    protected boolean hasMandate;

    public PaymentWrapper() {

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Uses getClass rather than instanceof, so wrappers of different subclasses are never
        // equal even when every shared field matches. Subclasses that call super.equals inherit
        // this check.
        if (obj == null || (getClass() != obj.getClass()))
            return false;
        PaymentWrapper other = (PaymentWrapper) obj;
        // Primitives go through the same helper as objects, which boxes them. The field order here
        // matches hashCode.
        return isEqualObjects(selectedAmount, other.selectedAmount)
                && isEqualObjects(nemIdSignature, other.nemIdSignature)
                && isEqualObjects(selectedDueDate, other.selectedDueDate)
                && isEqualObjects(isEnrollToggled, other.isEnrollToggled)
                && isEqualObjects(bankAccount, other.bankAccount)
                && isEqualObjects(card, other.card)
                && isEqualObjects(pbsNumber, other.pbsNumber)
                && isEqualObjects(debtorGroupNumber, other.debtorGroupNumber)
                && isEqualObjects(customerNumber, other.customerNumber)
                && isEqualObjects(paymentSlipAddress, other.paymentSlipAddress)
                && isEqualObjects(messageToCreditor, other.messageToCreditor)
                && isEqualObjects(isOnlyEnroll, other.isOnlyEnroll)
                && isEqualObjects(hasMandate, other.hasMandate)
                ;
    }


    public BankAccount getBankAccount() {
        return bankAccount;
    }

    public Card getCard() {
        return card;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getDebtorGroupNumber() {
        return debtorGroupNumber;
    }

    public String getMessageToCreditor() {
        return messageToCreditor;
    }

    public NemIdSignature getNemIdSignature() {
        return nemIdSignature;
    }

    public PaymentSlipAddress getPaymentSlipAddress() {
        return paymentSlipAddress;
    }

    /**
     * Each subclass decides where the slip info comes from; the instant payment subclass returns
     * null, so callers must allow for it.
     */
    public abstract PaymentSlipInfo getPaymentSlipInfo();

    public String getPbsNumber() {
        return pbsNumber;
    }

    public double getSelectedAmount() {
        return selectedAmount;
    }

    public Date getSelectedDueDate() {
        return selectedDueDate;
    }

    @Override
    public int hashCode() {
        // Starts from the amount's hash, then for each further field multiplies by 31 and adds
        // that field's hash. With two fields hashing to 2 and 5, the result is 2*31+5 = 67. The
        // order of steps therefore matters, and it follows equals.
        int result = getObjectHashCode(selectedAmount);
        result = 31 * result + getObjectHashCode(nemIdSignature);
        result = 31 * result + getObjectHashCode(selectedDueDate);
        result = 31 * result + getObjectHashCode(isEnrollToggled);
        result = 31 * result + getObjectHashCode(bankAccount);
        result = 31 * result + getObjectHashCode(card);
        result = 31 * result + getObjectHashCode(pbsNumber);
        result = 31 * result + getObjectHashCode(debtorGroupNumber);
        result = 31 * result + getObjectHashCode(customerNumber);
        result = 31 * result + getObjectHashCode(paymentSlipAddress);
        result = 31 * result + getObjectHashCode(messageToCreditor);
        result = 31 * result + getObjectHashCode(isOnlyEnroll);
        result = 31 * result + getObjectHashCode(hasMandate);
        return result;
    }

    public boolean isEnrollToggled() {
        return isEnrollToggled;
    }

    public boolean isHasMandate() {
        return hasMandate;
    }

    public boolean isOnlyEnroll() {
        return isOnlyEnroll;
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setDebtorGroupNumber(String debtorGroupNumber) {
        this.debtorGroupNumber = debtorGroupNumber;
    }

    public void setHasMandate(boolean hasMandate) {
        this.hasMandate = hasMandate;
    }

    public void setIsEnrollToggled(boolean enrollToggled) {
        isEnrollToggled = enrollToggled;
    }

    public void setIsOnlyEnroll(boolean onlyEnroll) {
        isOnlyEnroll = onlyEnroll;
    }

    public void setMessageToCreditor(String messageToCreditor) {
        this.messageToCreditor = messageToCreditor;
    }

    public void setNemIdSignature(NemIdSignature nemIdSignature) {
        this.nemIdSignature = nemIdSignature;
    }

    public void setPaymentSlipAddress(PaymentSlipAddress paymentSlipAddress) {
        this.paymentSlipAddress = paymentSlipAddress;
    }

    public void setPbsNumber(String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }

    public void setSelectedAmount(double selectedAmount) {
        this.selectedAmount = selectedAmount;
    }

    public void setSelectedDueDate(Date selectedDueDate) {
        this.selectedDueDate = selectedDueDate;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The write order here is the read order in the Parcel constructor. Subclasses append
        // after it, so inserting a field here shifts every later value they read.
        dest.writeParcelable(nemIdSignature, flag);
        dest.writeDouble(selectedAmount);
        // Stores the date as epoch milliseconds, with -1 standing for a null date; the constructor
        // turns -1 back into null.
        dest.writeLong(selectedDueDate != null ? selectedDueDate.getTime() : -1);
        // Each flag goes out as one byte, 1 for true and 0 for false; reading treats only 1 as
        // true.
        dest.writeByte((byte) (isEnrollToggled ? 1 : 0));
        dest.writeParcelable(bankAccount, flag);
        dest.writeParcelable(card, flag);
        dest.writeString(pbsNumber);
        dest.writeString(debtorGroupNumber);
        dest.writeString(customerNumber);
        dest.writeParcelable(paymentSlipAddress, flag);
        dest.writeString(messageToCreditor);
        dest.writeByte((byte) (isOnlyEnroll ? 1 : 0));
        dest.writeByte((byte) (hasMandate ? 1 : 0));

    }

    /**
     * Subclass constructors must call this first, since it consumes the leading part of the parcel
     * that they continue from.
     */
    public PaymentWrapper(Parcel in) {
        // Each nested object is read with its own class's loader so that its parcelled class can
        // be found.
        nemIdSignature = in.readParcelable(NemIdSignature.class.getClassLoader());
        selectedAmount = in.readDouble();
        long tmpSelectedDueDate = in.readLong();
        selectedDueDate = tmpSelectedDueDate == -1 ? null : new Date(tmpSelectedDueDate);
        isEnrollToggled = in.readByte() == 1;
        bankAccount = in.readParcelable(BankAccount.class.getClassLoader());
        card = in.readParcelable(Card.class.getClassLoader());
        pbsNumber = in.readString();
        debtorGroupNumber = in.readString();
        customerNumber = in.readString();
        paymentSlipAddress = in.readParcelable(PaymentSlipAddress.class.getClassLoader());
        messageToCreditor = in.readString();
        isOnlyEnroll = in.readByte() == 1;
        hasMandate = in.readByte() == 1;
    }

}
