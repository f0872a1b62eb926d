/*
 * Computes dates and date ranges for month lists and reports, and parses and formats date text.
 * Ranges are built either from the current time or from a given date. Every Calendar comes from
 * newCalendar, which uses the Danish locale when the default language is displayed as Danish and
 * UK English otherwise, so month names, parsing and formatting all follow that one choice. Most
 * range builders clamp with getMonthStart and getMonthEnd to the first or last millisecond of a
 * month, while getMonthBoundary and the year-to-month-end range keep the time of day. The shift
 * methods change the DateRange they are given rather than creating a new one.
 */
package com.quamera.betalingsservice.util;

import android.util.Log;
import android.util.Pair;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.DateRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {
    private static final String TAG = "DateUtils";

    private static final String DANISH_LANGUAGE = "da";
    private static final String DANISH_COUNTRY = "DK";
    /**
     * Tags returned by getLocaleTag, one for each locale that getLocale can choose.
     */
    public static final String LOCALE_EN = "en-EN";
    public static final String LOCALE_DA = "da-DK";

    private static final String LONG_MONTH_NAME_FORMAT = "MMMM yyyy";
    private static final int TOTAL_MONTHS_IN_YEAR = 12;

    // One month
    private static final int ONE_MONTH = 1;
    /**
     * Month offsets from now for the recent-months window: from the first day six months back to
     * the last day of next month.
     */
    private static final int MONTH_FROM = 1;
    private static final int MONTH_BEFORE = -6;
    private static final int LIST_LAST_ITEM_OFFSET = 1;
    public static final String COLLECTION_REQUEST_NOTIFICATION_DATE_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * Supplies the base formatted text, which formatDate then adjusts for month-only patterns.
     */
    @Inject
    private DateTextFormatter formatter;

    @Inject
    public DateUtils() {
    }

    /**
     * Ends at the given instant and starts one year earlier; rolling YEAR lowers only the year and
     * keeps month, day and time.
     */
    public DateRange getPreviousYearRange(final Date date) {
        Calendar cal = newCalendar();
        cal.setTime(date);
        Date endDate = cal.getTime();
        cal.roll(Calendar.YEAR, false);
        Date startDate = cal.getTime();
        DateRange range = new DateRange(startDate, endDate);
        return range;
    }

    /**
     * Starts on the last day of the date's month one year earlier and ends on the last day of the
     * date's own month, both at the input's time of day; 10 March of year Y gives 31 March of Y-1
     * to 31 March of Y. getActualMaximum is read after the year change, so February's length
     * matches the earlier year.
     */
    public DateRange getYearToMonthEndRange(final Date date) {
        Calendar cal1 = newCalendar();
        cal1.setTime(date);
        cal1.roll(Calendar.YEAR, false);
        cal1.set(Calendar.DATE, cal1.getActualMaximum(Calendar.DATE));
        Date startDate = cal1.getTime();

        Calendar cal2 = newCalendar();
        cal2.setTime(date);
        cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
        Date endDate = cal2.getTime();

        DateRange range = new DateRange(startDate, endDate);
        return range;
    }

    /**
     * For example, in June this runs from 1 December to 31 July, with both ends at the current
     * time of day.
     */
    public DateRange getRecentMonthsRange() {
        return new DateRange(getMonthBoundary(MONTH_BEFORE, true),
                getMonthBoundary(MONTH_FROM, false));
    }

    /**
     * Runs from 1 January 00:00:00.000 to 31 December 23:59:59.999 of the given year. Only year
     * and month are set before clamping, so today's day of month passes through; January and
     * December both have 31 days, so that day never overflows.
     */
    public DateRange getYearRange(final int year) {
        Calendar cal = newCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        Date start = getMonthStart(cal.getTime());
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        Date end = getMonthEnd(cal.getTime());
        return new DateRange(start, end);
    }

    /**
     * Runs from the first millisecond of 1 January of the date's year up to the date itself;
     * getMonthStart resets the day and time after the month is moved.
     */
    public DateRange getYearStartToDateRange(final Date date) {
        Calendar cal1 = newCalendar();
        cal1.setTime(date);

        Date endDate = cal1.getTime();
        cal1.set(Calendar.MONTH, cal1.getActualMinimum(Calendar.MONTH));
        Date startDate = getMonthStart(cal1.getTime());
        DateRange range = new DateRange(startDate, endDate);
        return range;
    }

    /**
     * Returns the earliest start and the latest end across all ranges, which may come from
     * different entries; the ranges need not be sorted or overlap. The null checks seed both
     * values from the first range, and an empty list yields a pair of two nulls.
     */
    public Pair<Date, Date> getCombinedRange(List<DateRange> dateRanges) {
        Date startDate = null;
        Date endDate = null;
        for (DateRange range : dateRanges) {
            if (startDate == null) {
                startDate = range.getStartDate();
            }
            if (startDate.after(range.getStartDate())) {
                startDate = range.getStartDate();
            }
            if (endDate == null) {
                endDate = range.getEndDate();
            }
            if (endDate.before(range.getEndDate())) {
                endDate = range.getEndDate();
            }
        }
        return new Pair<Date, Date>(startDate, endDate);
    }

    /**
     * True only when the date falls after the last millisecond of the current month, so any date
     * in this month or earlier gives false.
     */
    public boolean isAfterCurrentMonth(Date date) {
        final Date currentMonthEnd = getMonthEnd(newCalendar().getTime());
        return date.after(currentMonthEnd);
    }

    public boolean isDanishLocale() {
        return getDanishLocale().equals(getLocale());
    }

    /**
     * Lists short month names for the recent-months window, oldest first. Stepping one month at a
     * time from day 1 six months back, while still before the last day of next month, gives eight
     * names; in June these are December through July.
     */
    public List<String> getMonthNames() {
        final Date startDate = getMonthBoundary(MONTH_BEFORE, true);
        final Date endDate = getMonthBoundary(MONTH_FROM, false);
        List<String> months = new ArrayList<String>();
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = newCalendar();
        calendar.setTime(startDate);
        while (calendar.getTimeInMillis() < endDate.getTime()) {
            Date result = calendar.getTime();
            dates.add(result);
            calendar.add(Calendar.MONTH, 1);
        }
        for (Date dt : dates) {
            calendar.clear();
            calendar.setTime(dt);
            months.add(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, getLocale()));
        }
        return months;
    }

    /**
     * Negative days move backwards, and month and year boundaries carry over, e.g. 30 January plus
     * 3 gives 2 February.
     */
    public Date addDays(final Date date, final int days) {
        Calendar c = newCalendar();
        c.setTimeInMillis(date.getTime());
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /**
     * Mutates and returns the given range. The start date is moved by amount months; zero or a
     * positive amount replaces the end with that month's last millisecond, and a negative amount
     * replaces the start with that month's first. For a range starting 15 January, +2 sets the end
     * to 31 March and -2 sets the start to 1 November of the year before.
     */
    public DateRange shiftRangeByMonths(final DateRange range, final int amount) {
        Calendar cal = newCalendar();
        cal.setTimeInMillis(range.getStartDate().getTime());
        cal.add(Calendar.MONTH, amount);
        if (amount >= 0) {
            range.setEndDate(getMonthEnd(cal.getTime()));
        } else {
            range.setStartDate(getMonthStart(cal.getTime()));
        }
        return range;
    }

    /**
     * Works like shiftRangeByMonths but in years. A negative amount sets the start to 1 January of
     * the shifted year, because getStartOfYearOf moves only the month and getMonthStart then
     * resets day and time.
     */
    public DateRange shiftRangeByYears(final DateRange range, final int amount) {
        Calendar cal = newCalendar();
        cal.setTimeInMillis(range.getStartDate().getTime());
        cal.add(Calendar.YEAR, amount);
        if (amount >= 0) {
            range.setEndDate(getMonthEnd(cal.getTime()));
        } else {
            range.setStartDate(getMonthStart(getStartOfYearOf(cal.getTime())));
        }
        return range;
    }

    /**
     * True when the current time is past the last millisecond of the given date's month, meaning
     * that whole month is over.
     */
    public boolean isAfterMonthOf(Date date) {
        final Date currentDate = newCalendar().getTime();
        final Date currentMonthEnd = getMonthEnd(date);
        return currentDate.after(currentMonthEnd);
    }

    /**
     * Takes the default locale's language name as displayed in the default locale; if it equals
     * "dansk" ignoring case, the Danish locale is used, and any other name gives Locale.UK.
     */
    public Locale getLocale() {
        Locale current = Locale.getDefault();
        String language = current.getDisplayLanguage();
        return language.equalsIgnoreCase("dansk") ? getDanishLocale() : Locale.UK;
    }

    /**
     * Uses the default time zone with the locale from getLocale; every computation in this class
     * goes through it, so locale-dependent calendar fields stay consistent.
     */
    public Calendar newCalendar() {
        return Calendar.getInstance(getLocale());
    }

    /**
     * Goes through formatDate, so the same month-pattern adjustments apply.
     */
    public String formatNow(final String fmt) {
        return formatDate(new Date(System.currentTimeMillis()), fmt);
    }

    /**
     * Returns midnight at the start of today in the default time zone.
     */
    public Date getStartOfDay() {
        Calendar cal = newCalendar();
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
        return cal.getTime();
    }

    public String getCurrentYear() {
        return String.valueOf(newCalendar().get(Calendar.YEAR));
    }

    public Locale getDanishLocale() {
        return new Locale(DANISH_LANGUAGE, DANISH_COUNTRY);
    }

    /**
     * Parsing a full month name and year gives midnight on the first day of that month, or null
     * when the text does not parse.
     */
    public Date parseMonthYear(String monthYear) {
        return parseDate(LONG_MONTH_NAME_FORMAT, monthYear);
    }

    /**
     * Returns null instead of throwing when dateStr does not fit dateFmt, so callers must check
     * the result; a new SimpleDateFormat is built on every call.
     */
    public Date parseDate(String dateFmt, String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFmt, getLocale());
        Date startDate = null;
        try {
            startDate = sdf.parse(dateStr);
        } catch (ParseException e) {
            Log.e("Jonas", "Cannot parse date");
        }
        return startDate;
    }

    /**
     * The timestamp is in seconds, hence the multiplication by 1000. A null format falls back to
     * the notification pattern, and if formatting throws, the current time is formatted instead.
     */
    public String formatTimestamp(final long timestamp, String tsFormat) {
        tsFormat = tsFormat == null ? COLLECTION_REQUEST_NOTIFICATION_DATE_FORMAT
                : tsFormat;
        final SimpleDateFormat fmt = new SimpleDateFormat(tsFormat, getLocale());
        try {
            return fmt.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            Log.e(TAG, "Cannot parse timeStamp");
            return fmt.format(new Date());
        }
    }

    /**
     * Builds seven ranges, each tagged with monthPattern: one range a unit of dateFieldPosition
     * ahead, then the current calendar year, then the five preceding calendar years, newest first.
     */
    public List<DateRange> getDateRanges(String monthPattern, int dateFieldPosition) {
        List<DateRange> dateRanges = new ArrayList<DateRange>();
        Calendar cal = newCalendar();
        // Roll raises only the given field without carrying, so rolling MONTH in December gives
        // January of the same year.
        cal.roll(dateFieldPosition, true);

        DateRange range1;
        // For YEAR the first range runs from 1 January of next year to this instant next year; for
        // any other field it runs to the end of the rolled month, starting a year earlier.
        if (dateFieldPosition == Calendar.YEAR) {
            range1 = getYearStartToDateRange(cal.getTime());
        } else {
            range1 = getYearToMonthEndRange(cal.getTime());
        }
        range1.setDatePattern(monthPattern);
        dateRanges.add(range1);

        DateRange range2 = getCurrentYearRange();
        range2.setDatePattern(monthPattern);
        dateRanges.add(range2);

        Calendar cal1 = newCalendar();
        // Each of the five passes steps the year back before building its range, so the first
        // range in the loop is last year.
        for (int i = 1; i < 6; i++) {
            cal1.roll(Calendar.YEAR, false);
            DateRange dateRangeTemp = getYearRange(cal1.get(Calendar.YEAR));
            dateRangeTemp.setDatePattern(monthPattern);
            dateRanges.add(dateRangeTemp);
        }
        return dateRanges;
    }

    /**
     * "MMM" output is uppercased in the chosen locale, "MMMM" output gets only its first character
     * uppercased, and any other pattern is returned as the formatter produced it.
     */
    public String formatDate(final Date date, final String fmt) {
        String formattedDate = formatter.formatDate(date, fmt);
        if (fmt.equals("MMM")) {
            formattedDate = formattedDate.toUpperCase(getLocale());
        } else if (fmt.equals("MMMM")) {
            formattedDate = formattedDate.substring(0, 1).toUpperCase()
                    + formattedDate.substring(1);
        }
        return formattedDate;
    }

    public String getLocaleTag() {
        return isDanishLocale() ? LOCALE_DA : LOCALE_EN;
    }

    /**
     * Gives the last millisecond of the date's month, e.g. 23:59:59.999 on 28 February in a
     * non-leap year.
     */
    public Date getMonthEnd(final Date date) {
        Calendar cal = newCalendar();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
        return cal.getTime();
    }

    /**
     * Only year and month are set before getMonthEnd clamps day and time, giving 31 December
     * 23:59:59.999.
     */
    public Date getYearEnd(final int year) {
        Calendar cal = newCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
        return getMonthEnd(cal.getTime());
    }

    public Date getMonthStart(final Date date) {
        Calendar cal = newCalendar();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));
        return cal.getTime();
    }

    public Date getStartOfYear(final int year) {
        Calendar cal = newCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        return getMonthStart(cal.getTime());
    }

    /**
     * Moves only the month to January and keeps day and time, so 15 June 10:00 becomes 15 January
     * 10:00; a 31st stays valid because January has 31 days.
     */
    public Date getStartOfYearOf(final Date date) {
        Calendar cal = newCalendar();
        cal.setTime(date);
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        return cal.getTime();
    }

    /**
     * Covers monthsBefore whole months ending with next month. The end is next month's last
     * millisecond, and the start steps back monthsBefore-1 months from there; with 3 in June this
     * runs from 1 May to 31 July. Values below 1 count as 1, which gives only next month.
     */
    public DateRange getLastMonthsRange(int monthsBefore) {
        Calendar cal = newCalendar();

        // Next month
        cal.add(Calendar.MONTH, MONTH_FROM);

        final Date toDate = getMonthEnd(cal.getTime());

        // Last months
        monthsBefore = (monthsBefore < 1) ? ONE_MONTH : monthsBefore;
        cal.add(Calendar.MONTH, ((monthsBefore - 1) * -1));
        final Date fromDate = getMonthStart(cal.getTime());

        return new DateRange(fromDate, toDate);
    }

    /**
     * Starts on 1 January of the year yearsBefore years before endDate's year and keeps endDate's
     * time of day, since only month and day are reset; a negative yearsBefore moves the start
     * forward.
     */
    public DateRange getRangeYearsBack(int yearsBefore, Date endDate) {
        Calendar cal = newCalendar();
        cal.setTimeInMillis(endDate.getTime());
        cal.add(Calendar.YEAR, -yearsBefore);
        cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return new DateRange(cal.getTime(), endDate);
    }

    public DateRange getCurrentYearRange() {
        Calendar cal = newCalendar();
        int currentYear = cal.get(Calendar.YEAR);
        return getYearRange(currentYear);
    }

    public DateRange getMonthRange(final Date date) {
        Calendar cal = newCalendar();
        cal.setTime(date);

        final Date start = getMonthStart(cal.getTime());
        final Date end = getMonthEnd(cal.getTime());
        return new DateRange(start, end);
    }

    /**
     * Shifts from now by monthsOffset months and keeps the current time of day. The day is set
     * after the shift, so getActualMaximum reads the target month's length.
     */
    public Date getMonthBoundary(final int monthsOffset, final boolean isStartMonth) {
        Calendar cal = newCalendar();
        cal.add(Calendar.MONTH, monthsOffset);
        if (isStartMonth) {
            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        } else {
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        }
        return cal.getTime();
    }
}
