/*
 * Carries the data for one payment: several identifying number strings, an amount, a due date and
 * a debtor address. It supports value equality and hashing over all seven fields. It round-trips
 * through an Android Parcel, where writeToParcel and the Parcel constructor must keep the same
 * field order and encode the nullable due date as a long.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;

import java.util.Date;

public class QRSlipPaymentModel extends BaseEntity {

    private String pbsNumber;
    private String debtorGrNumber;
    private String customerGrNumber;
    private String ocrGrNumber;
    /**
     * Stored as a double; equals boxes it and compares with Double.equals, so NaN equals NaN while
     * 0.0 and -0.0 count as different.
     */
    private double amount;
    private Date dueDate;
    private DebtorAddress debtorAddress;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || QRSlipPaymentModel.class != obj.getClass()) {
            return false;
        }

        final QRSlipPaymentModel other = (QRSlipPaymentModel) obj;

        // Compares every field with Guava Objects.equal, which treats two nulls as equal and
        // otherwise calls equals, so the Date and DebtorAddress fields are compared by their own
        // equals.
        return com.google.common.base.Objects.equal(this.amount, other.amount)
                && com.google.common.base.Objects.equal(this.pbsNumber, other.pbsNumber)
                && com.google.common.base.Objects.equal(this.debtorGrNumber, other.debtorGrNumber)
                && com.google.common.base.Objects.equal(this.customerGrNumber, other.customerGrNumber)
                && com.google.common.base.Objects.equal(this.ocrGrNumber, other.ocrGrNumber)
                && com.google.common.base.Objects.equal(this.dueDate, other.dueDate)
                && com.google.common.base.Objects.equal(this.debtorAddress, other.debtorAddress);
    }

    public double getAmount() {
        return amount;
    }

    public String getCustomerGrNumber() {
        return customerGrNumber;
    }

    public DebtorAddress getDebtorAddress() {
        return debtorAddress;
    }

    public String getDebtorGrNumber() {
        return debtorGrNumber;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getOcrGrNumber() {
        return ocrGrNumber;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal models always hash alike;
        // Guava feeds them to Arrays.hashCode in this order, with the amount boxed to Double.
        return com.google.common.base.Objects.hashCode(this.pbsNumber, this.debtorGrNumber,
                this.customerGrNumber, this.ocrGrNumber, this.amount, this.dueDate, this.debtorAddress);
    }

    public String getPbsNumber() {
        return pbsNumber;
    }

    public void setAmount(final double amount) {
        this.amount = amount;
    }

    public void setCustomerGrNumber(final String customerGrNumber) {
        this.customerGrNumber = customerGrNumber;
    }

    public void setDebtorAddress(final DebtorAddress debtorAddress) {
        this.debtorAddress = debtorAddress;
    }

    public void setDebtorGrNumber(final String debtorGrNumber) {
        this.debtorGrNumber = debtorGrNumber;
    }

    public void setDueDate(final Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setOcrGrNumber(final String ocrGrNumber) {
        this.ocrGrNumber = ocrGrNumber;
    }

    public void setPbsNumber(final String pbsNumber) {
        this.pbsNumber = pbsNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pbsNumber);
        dest.writeString(this.debtorGrNumber);
        dest.writeString(this.customerGrNumber);
        dest.writeString(this.ocrGrNumber);
        dest.writeDouble(this.amount);
        // A Parcel cannot hold a null long, so a missing due date is written as -1 and the
        // constructor turns -1 back into null; a Date whose getTime() is exactly -1 therefore also
        // reads back as null.
        dest.writeLong(dueDate != null ? dueDate.getTime() : -1);
        dest.writeParcelable(this.debtorAddress, flags);
    }

    public QRSlipPaymentModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: four strings, the amount, the
     * due-date long and then the address. Any change to one side must be mirrored on the other.
     */
    protected QRSlipPaymentModel(Parcel in) {
        this.pbsNumber = in.readString();
        this.debtorGrNumber = in.readString();
        this.customerGrNumber = in.readString();
        this.ocrGrNumber = in.readString();
        this.amount = in.readDouble();
        long tmpDueDate = in.readLong();
        this.dueDate = tmpDueDate == -1 ? null : new Date(tmpDueDate);
        this.debtorAddress = in.readParcelable(DebtorAddress.class.getClassLoader());
    }

    public static final Parcelable.Creator<QRSlipPaymentModel> CREATOR = new Parcelable.Creator<QRSlipPaymentModel>() {
        @Override
        public QRSlipPaymentModel createFromParcel(Parcel source) {
            return new QRSlipPaymentModel(source);
        }

        @Override
        public QRSlipPaymentModel[] newArray(int size) {
            return new QRSlipPaymentModel[size];
        }
    };
}
