/*
 * Carries the amount for last year and the list of payments for the current year, filled through
 * setters after the no-arg constructor. It is Parcelable, with the double written first and then
 * the typed list.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Payment;

import java.util.List;

public class BudgetDetailsData extends BaseEntity {

    public static final Parcelable.Creator<BudgetDetailsData> CREATOR = new Parcelable.Creator<BudgetDetailsData>() {
        @Override
        public BudgetDetailsData createFromParcel(Parcel in) {
            return new BudgetDetailsData(in);
        }

        @Override
        public BudgetDetailsData[] newArray(int size) {
            return new BudgetDetailsData[size];
        }
    };
    private double lastYearAmount;
    private List<Payment> currentYearPayments;

    public BudgetDetailsData() {
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            // instanceof rejects null, but it lets a subclass instance compare equal, unlike the
            // exact class checks in the other entities here.
            if (!(obj instanceof BudgetDetailsData)) {
                result = false;
            } else {
                BudgetDetailsData other = (BudgetDetailsData) obj;
                // lastYearAmount is boxed so it can pass through isEqualObjects along with the
                // list.
                if (!isEqualObjects(lastYearAmount, other.lastYearAmount) ||
                        !isEqualObjects(currentYearPayments, other.currentYearPayments)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public List<Payment> getCurrentYearPayments() {
        return currentYearPayments;
    }

    public double getLastYearAmount() {
        return lastYearAmount;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, using BaseEntity's null-tolerant
        // helper.
        int result = getObjectHashCode(lastYearAmount);
        result = 31 * result + getObjectHashCode(currentYearPayments);
        return result;
    }

    public void setCurrentYearPayments(List<Payment> currentYearPayments) {
        this.currentYearPayments = currentYearPayments;
    }

    public void setLastYearAmount(double lastYearAmount) {
        this.lastYearAmount = lastYearAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lastYearAmount);
        // writeTypedList also records a null list, which createTypedArrayList later reads back as
        // null.
        dest.writeTypedList(this.currentYearPayments);
    }

    protected BudgetDetailsData(Parcel in) {
        this.lastYearAmount = in.readDouble();
        // Payment.CREATOR rebuilds each element, and the read order mirrors writeToParcel.
        this.currentYearPayments = in.createTypedArrayList(Payment.CREATOR);
    }
}
