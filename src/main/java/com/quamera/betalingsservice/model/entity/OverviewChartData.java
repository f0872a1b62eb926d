/*
 * Holds one chart point, a month date paired with an amount, that can be passed between Android
 * components through a Parcel and compared by value. The Parcel constructor reads the date as a
 * long and then the amount as a double, the same order writeToParcel writes them, with -1 standing
 * for a null date. equals and hashCode use the same two fields, so points that are equal hash
 * alike.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

import java.util.Date;

public class OverviewChartData extends BaseEntity {

    public static final Parcelable.Creator<OverviewChartData> CREATOR = new Parcelable.Creator<OverviewChartData>() {
        @Override
        public OverviewChartData createFromParcel(Parcel in) {
            return new OverviewChartData(in);
        }

        @Override
        public OverviewChartData[] newArray(int size) {
            return new OverviewChartData[size];
        }
    };

    private Date monthDate;

    private double amount;

    public OverviewChartData(Date monthDate, double amount) {
        this.monthDate = monthDate;
        this.amount = amount;
    }

    /**
     * Leaves amount at its default 0.0 until setAmount is called.
     */
    public OverviewChartData(Date monthDate) {
        this.monthDate = monthDate;
    }

    public double getAmount() {
        return amount;
    }

    public Date getMonthDate() {
        return monthDate;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setMonthDate(Date monthDate) {
        this.monthDate = monthDate;
    }

    protected OverviewChartData(Parcel in) {
        long tmpMonthDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it is mapped back to null
        // instead of being turned into a Date.
        monthDate = tmpMonthDate == -1 ? null : new Date(tmpMonthDate);
        amount = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(monthDate != null ? monthDate.getTime() : -1);
        dest.writeDouble(amount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || OverviewChartData.class != o.getClass())
            return false;

        OverviewChartData chartData = (OverviewChartData) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hash below.
        if (Double.compare(chartData.amount, amount) != 0)
            return false;
        return monthDate != null ? monthDate.equals(chartData.monthDate) : chartData.monthDate == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = monthDate != null ? monthDate.hashCode() : 0;
        temp = Double.doubleToLongBits(amount);
        // Folds the 64 bits of the amount into 32. For amount 1.0 and a null date, temp is
        // 0x3FF0000000000000, the XOR leaves 0x3FF00000 in the low half, and the result is
        // 1072693248.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
