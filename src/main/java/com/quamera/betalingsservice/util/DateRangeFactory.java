/*
 * Builds DateRange objects around the current month and splits ranges into calendar-year pieces,
 * leaving the calendar arithmetic to the injected DateUtils. Both range builders take DateUtils'
 * month range for the start of today, shift it forward by MONTHS_IN_THE_FUTURE, then shift it back
 * by a fixed number of years or months and attach the caller's pattern. splitByYear cuts a range
 * into a start-year tail, whole middle years and an end-year head.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.DateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateRangeFactory {

    public static final int YEARS_IN_THE_PAST = 5;
    public static final int MONTHS_IN_THE_FUTURE = 12;
    public static final int MONTHS_IN_THE_PAST = 3;

    /**
     * Field injection: dateUtils stays null unless the instance comes from the injector, and every
     * method here depends on it.
     */
    @Inject
    DateUtils dateUtils;

    @Inject
    public DateRangeFactory() {
    }

    private DateRange createYearStartToDateRange(Date date) {
        return new DateRange(dateUtils.getStartOfYear(getYear(date)), date);
    }

    private DateRange createDateToYearEndRange(Date date) {
        return new DateRange(date, dateUtils.getYearEnd(getYear(date)));
    }

    /**
     * Reads the year through a default Calendar, so the year is taken in the device's default time
     * zone.
     */
    private int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public DateRange createRangeFromYearsPast(String datePattern) {
        DateRange dateRange = dateUtils.getMonthRange(dateUtils.getStartOfDay());
        // The forward shift is applied before the backward one; with the constants the net change
        // is +12 months and −5 years.
        dateUtils.shiftRangeByMonths(dateRange, MONTHS_IN_THE_FUTURE);
        dateUtils.shiftRangeByYears(dateRange, -YEARS_IN_THE_PAST);
        dateRange.setDatePattern(datePattern);
        return dateRange;
    }

    public DateRange createRangeFromMonthsPast(String datePattern) {
        DateRange dateRange = dateUtils.getMonthRange(dateUtils.getStartOfDay());
        // Net change here is +12 months then −3 months, so nine months forward of the starting
        // month range.
        dateUtils.shiftRangeByMonths(dateRange, MONTHS_IN_THE_FUTURE);
        dateUtils.shiftRangeByMonths(dateRange, -MONTHS_IN_THE_PAST);
        dateRange.setDatePattern(datePattern);
        return dateRange;
    }

    /**
     * Splits the range into one range per calendar year, each with the original date pattern.
     */
    public ArrayList<DateRange> splitByYear(DateRange rangeToSplit) {
        ArrayList<DateRange> dateRanges = new ArrayList<>();
        int first = getYear(rangeToSplit.getStartDate());
        int last = getYear(rangeToSplit.getEndDate());
        // A range within one year is returned as the same object, not a copy, so the caller's
        // input is in the list.
        if (first == last) {
            dateRanges.add(rangeToSplit);
        } else {
            // With start year Y and end year Y+2 this yields three ranges: start date to end of Y,
            // the full year Y+1, and start of Y+2 to the end date.
            for (int i = first; i <= last; i++) {
                if (i == first) {
                    dateRanges.add(createDateToYearEndRange(rangeToSplit.getStartDate()));
                } else if (i == last) {
                    dateRanges.add(createYearStartToDateRange(rangeToSplit.getEndDate()));
                } else {
                    dateRanges.add(dateUtils.getYearRange(i));
                }
            }
        }
        // Copies the input's pattern onto every piece so all of them format the same way as the
        // range that was split.
        for (DateRange dateRange : dateRanges) {
            dateRange.setDatePattern(rangeToSplit.getDatePattern());
        }
        return dateRanges;
    }
}
