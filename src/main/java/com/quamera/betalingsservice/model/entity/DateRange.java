/*
 * Represents a start date, an end date and an optional date pattern. createRequestParamsMap uses a
 * DateTextFormatter to turn them into a two-entry string map keyed "startDate" and "endDate". The
 * constructor sets only the dates, so the pattern stays null until setDatePattern runs. In the
 * Parcel the dates go as epoch milliseconds, with -1 meaning null, followed by the pattern.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.util.DateTextFormatter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateRange extends BaseEntity {
    public static final Parcelable.Creator<DateRange> CREATOR = new Parcelable.Creator<DateRange>() {
        @Override
        public DateRange createFromParcel(Parcel in) {
            return new DateRange(in);
        }

        @Override
        public DateRange[] newArray(int size) {
            return new DateRange[size];
        }
    };
    /**
     * These are the keys of the map built by createRequestParamsMap.
     */
    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";
    private Date startDate;
    private Date endDate;
    private String datePattern;

    public DateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Builds a new map on each call, with exactly two entries, and hands the current datePattern,
     * possibly null, to the formatter. The formatter must not be null, since it is called
     * directly.
     */
    public Map<String, String> createRequestParamsMap(DateTextFormatter formatter) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(START_DATE, formatter.formatDate(startDate, datePattern));
        requestParams.put(END_DATE, formatter.formatDate(endDate, datePattern));
        return requestParams;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // The exact class check keeps equals symmetric with respect to subclasses.
            if (o == null || DateRange.class != o.getClass()) {
                result = false;
            } else {
                DateRange dateRange = (DateRange) o;
                if (!isEqualObjects(datePattern, dateRange.datePattern) ||
                        !isEqualObjects(startDate, dateRange.startDate) ||
                        !isEqualObjects(endDate, dateRange.endDate)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        int result = getObjectHashCode(datePattern);
        result = 31 * result + getObjectHashCode(startDate);
        result = 31 * result + getObjectHashCode(endDate);
        return result;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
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
        // A null date is sent as -1, so a Date at exactly -1 ms also reads back as null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeString(this.datePattern);
    }

    /**
     * Reads start date, end date and then pattern, matching the write order and turning -1 back
     * into null.
     */
    protected DateRange(Parcel in) {
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.datePattern = in.readString();
    }
}
