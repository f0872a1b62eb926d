/*
 * Describes a request for budget data: a start date, an end date and a divider for the budget
 * amount. The two-argument constructor uses BudgetData.YEAR_AMOUNT_DIVIDER as the divider, and the
 * three-argument one stores the value it is given. In the Parcel, each Date is sent as epoch
 * milliseconds, with -1 standing for null, and the divider follows as a float.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

import java.util.Date;

public class BudgetDataLoadRequest extends BaseEntity {
    public static final Parcelable.Creator<BudgetDataLoadRequest> CREATOR = new Parcelable.Creator<BudgetDataLoadRequest>() {
        @Override
        public BudgetDataLoadRequest createFromParcel(Parcel in) {
            return new BudgetDataLoadRequest(in);
        }

        @Override
        public BudgetDataLoadRequest[] newArray(int size) {
            return new BudgetDataLoadRequest[size];
        }
    };

    private Date startDate;
    private Date endDate;
    private float budgetDivider;

    public BudgetDataLoadRequest(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.budgetDivider = BudgetData.YEAR_AMOUNT_DIVIDER;
    }

    /**
     * Stores the divider exactly as passed, with no check on its value.
     */
    public BudgetDataLoadRequest(Date startDate, Date endDate, float budgetDivider) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.budgetDivider = budgetDivider;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this != object) {
            if (object != null && BudgetDataLoadRequest.class == object.getClass()) {
                BudgetDataLoadRequest other = (BudgetDataLoadRequest) object;
                // Float.compare counts NaN as equal to itself and tells 0.0f from -0.0f, unlike
                // the == operator.
                if (Float.compare(other.budgetDivider, budgetDivider) != 0 ||
                        !isEqualObjects(startDate, other.startDate) ||
                        !isEqualObjects(endDate, other.endDate)) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    public float getBudgetDivider() {
        return budgetDivider;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public int hashCode() {
        int result = getObjectHashCode(startDate);
        result = 31 * result + getObjectHashCode(endDate);
        // Because -0.0f == +0.0f is true, both zeros hash to 0; any other value contributes its
        // raw float bits.
        result = 31 * result + (budgetDivider != +0.0f ? Float.floatToIntBits(budgetDivider) : 0);
        return result;
    }

    public void setBudgetDivider(float budgetDivider) {
        this.budgetDivider = budgetDivider;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1, so a Date whose time is exactly -1 ms also reads back as
        // null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeFloat(this.budgetDivider);
    }

    /**
     * Reads start date, end date and divider in the order writeToParcel wrote them, turning -1
     * back into null.
     */
    protected BudgetDataLoadRequest(Parcel in) {
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.budgetDivider = in.readFloat();
    }
}
