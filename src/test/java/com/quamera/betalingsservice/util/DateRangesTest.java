/*
 * Checks the date ranges DateRangeFactory builds for the payments screen. One range starts five
 * years back and one starts three months back, and both end at the last millisecond of the month a
 * year ahead. splitByYear then cuts each into one range per calendar year. assertContiguous checks
 * that each piece starts one millisecond after the previous one ends and carries the requested
 * pattern.
 */
package com.quamera.betalingsservice.util;

import static org.junit.Assert.assertEquals;

import com.google.inject.Injector;
import com.quamera.betalingsservice.model.entity.DateRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The date ranges the payments screen asks the backend for (PaymentsFragment: DateRangeFactory's
 * range split by year).
 */
@RunWith(RobolectricTestRunner.class)
public class DateRangesTest {

    private DateRangeFactory factory;

    @Before
    public void setUp() {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        factory = injector.getInstance(DateRangeFactory.class);
    }

    private static Date at(int year, int month, int day, int hour, int minute, int second, int millis) {
        // The constructor takes no milliseconds, so end-of-day values such as 999 are set
        // afterwards.
        Calendar calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    /** The ranges follow each other without gap or overlap, all with the pattern. */
    private static void assertContiguous(List<DateRange> ranges, String pattern) {
        for (int i = 0; i < ranges.size(); i++) {
            assertEquals(pattern, ranges.get(i).getDatePattern());
            if (i > 0) {
                // Gap-free means each start equals the previous end plus 1 ms, for example 31 Dec
                // 23:59:59.999 followed by 1 Jan 00:00:00.000.
                assertEquals(ranges.get(i - 1).getEndDate().getTime() + 1, ranges.get(i).getStartDate().getTime());
            }
        }
    }

    @Test
    public void paymentsAreAskedForFromFiveYearsBackToAYearAheadOneRangePerYear() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // First day of the current month in the next year. Its last day is the expected end of
        // both range sets.
        Calendar endMonth = new GregorianCalendar(year + 1, now.get(Calendar.MONTH), 1);

        List<DateRange> ranges = factory.splitByYear(factory.createRangeFromYearsPast("dd-MM-yyyy"));

        // One range per year from year - 5 through year + 1, which makes 7 ranges.
        assertEquals(7, ranges.size());
        assertEquals(at(year - 5, 1, 1, 0, 0, 0, 0), ranges.get(0).getStartDate());
        assertEquals(at(year - 5, 12, 31, 23, 59, 59, 999), ranges.get(0).getEndDate());
        // getActualMaximum gives 28, 29, 30 or 31, so the end is 23:59:59.999 on that month's real
        // last day.
        assertEquals(at(year + 1, endMonth.get(Calendar.MONTH) + 1, endMonth.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59, 999),
                ranges.get(6).getEndDate());
        assertContiguous(ranges, "dd-MM-yyyy");

        List<DateRange> recent = factory.splitByYear(factory.createRangeFromMonthsPast("dd-MM-yyyy"));
        Calendar start = new GregorianCalendar(year, now.get(Calendar.MONTH), 1);
        // Three months before the first of this month. In January to March this lands in last
        // year, which adds one range.
        start.add(Calendar.MONTH, -3);
        assertEquals(start.getTime(), recent.get(0).getStartDate());
        assertEquals(ranges.get(6).getEndDate(), recent.get(recent.size() - 1).getEndDate());
        // One range per year from the start's year through next year: 2 normally, 3 when the start
        // is in last year.
        assertEquals(year + 1 - start.get(Calendar.YEAR) + 1, recent.size());
        assertContiguous(recent, "dd-MM-yyyy");
    }
}
