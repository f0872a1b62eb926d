/*
 * Pairs a Budget with its payments and a spent total, and derives a per-period budget amount by
 * dividing the budget amount by a divider. The divider defaults to YEAR_AMOUNT_DIVIDER (1), which
 * leaves the whole amount, and the setter refuses 0. The divider is not written to the Parcel, and
 * equals and hashCode ignore it. After a Parcel round trip it therefore falls back to 1.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Payment;

import java.util.List;

public class BudgetData extends BaseEntity {
    public static final Parcelable.Creator<BudgetData> CREATOR = new Parcelable.Creator<BudgetData>() {
        @Override
        public BudgetData createFromParcel(Parcel in) {
            return new BudgetData(in);
        }

        @Override
        public BudgetData[] newArray(int size) {
            return new BudgetData[size];
        }
    };

    /**
     * A divider of 1 leaves the budget amount unchanged; BudgetDataLoadRequest also takes this as
     * its default divider.
     */
    public static final int YEAR_AMOUNT_DIVIDER = 1;


    private Budget budget;
    private List<Payment> paymentList;
    private double totalSpent;
    private float budgetAmountDivider;

    public BudgetData(Budget budget, List<Payment> paymentList) {
        this.budget = budget;
        this.paymentList = paymentList;
        this.budgetAmountDivider = YEAR_AMOUNT_DIVIDER;
    }

    /**
     * With no budget the result is 0. Otherwise it divides the amount by the divider, so an amount
     * of 1200 with a divider of 12 gives 100.
     */
    public double calculateDividedBudgetAmount() {
        double result;
        if (budget == null) {
            result = 0;
        } else {
            result = budget.getAmount() / budgetAmountDivider;
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this != object) {
            if (object != null && BudgetData.class == object.getClass()) {
                BudgetData other = (BudgetData) object;
                // totalSpent is boxed to pass through isEqualObjects. Two instances that differ
                // only in budgetAmountDivider are equal, which matches hashCode.
                if (!isEqualObjects(totalSpent, other.totalSpent) ||
                        !isEqualObjects(budget, other.budget) ||
                        !isEqualObjects(paymentList, other.paymentList)) {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    public Budget getBudget() {
        return budget;
    }

    public float getBudgetAmountDivider() {
        return budgetAmountDivider;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public double getTotalSpent() {
        return totalSpent;
    }

    @Override
    public int hashCode() {
        int hashCode = getObjectHashCode(budget);
        hashCode = 31 * hashCode + getObjectHashCode(paymentList);
        // Hashes the double by XOR-folding the upper and lower 32 bits of its raw bit pattern into
        // one int.
        long temp = Double.doubleToLongBits(totalSpent);
        hashCode = 31 * hashCode + (int) (temp ^ (temp >>> 32));
        return hashCode;
    }

    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    /**
     * Dividing by a float 0 would quietly yield infinity or NaN rather than fail, so 0 is rejected
     * here with an exception.
     */
    public void setBudgetAmountDivider(float budgetAmountDivider) {
        if (budgetAmountDivider == 0)
            throw new ArithmeticException("budgetAmountDivider can not be equal to \"0\"");
        this.budgetAmountDivider = budgetAmountDivider;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public void setTotalSpent(double totalSpent) {
        this.totalSpent = totalSpent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes budget, then payments, then totalSpent; the Parcel constructor reads them in the
        // same order.
        dest.writeParcelable(this.budget, 0);
        dest.writeTypedList(this.paymentList);
        dest.writeDouble(this.totalSpent);
    }

    protected BudgetData(Parcel in) {
        this.budget = in.readParcelable(Budget.class.getClassLoader());
        this.paymentList = in.createTypedArrayList(Payment.CREATOR);
        this.totalSpent = in.readDouble();
        // The divider is never parceled, so it resets to 1 here.
        this.budgetAmountDivider = YEAR_AMOUNT_DIVIDER;
    }
}
