/*
 * Checks that PaymentGrouper, taken from the RoboGuice injector of the Robolectric application,
 * splits five payments from December 2025 to February 2026 into years and months with paid and
 * pending totals. The payment helper builds each Payment with a due date and state. The ids helper
 * flattens a month's list so that its order can be compared. Every ordering check reads the key
 * order of the returned nested maps, so the test relies on their iteration order being the display
 * order.
 */
package com.quamera.betalingsservice.util;

import static org.junit.Assert.assertEquals;

import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.ui.PaymentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

/** The payments list's grouping (PaymentsFragment): years, then months, newest first, with paid and pending totals. */
@RunWith(RobolectricTestRunner.class)
public class PaymentGroupingTest {

    private static Payment payment(String id, int year, int month, int day, double amount, CollectionPaymentState status) {
        Payment payment = new Payment();
        payment.setId(id);
        // GregorianCalendar counts months from 0, hence month - 1. For example,
        // payment("jan-paid", 2026, 1, 10, ...) falls due on 10 January 2026 at 12:00 local time.
        payment.setDueDate(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
        payment.setAmount(amount);
        payment.setStatus(status);
        return payment;
    }

    /**
     * Keeps the list's order, so comparing against a fixed list checks both membership and order.
     */
    private static List<String> ids(List<PaymentView> payments) {
        List<String> ids = new ArrayList<>();
        for (PaymentView payment : payments) {
            ids.add(payment.getPaymentId());
        }
        return ids;
    }

    @Test
    public void paymentsGroupByYearAndMonthNewestFirstTotallingOnlyPaidAndPending() {
        // The grouper comes from the application's injector rather than a constructor, so its
        // dependencies are wired as in the app.
        PaymentGrouper grouper = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PaymentGrouper.class);
        // Arrays.asList alone is fixed-size; wrapping it in an ArrayList gives a resizable list of
        // the same five payments.
        List<PaymentView> payments = new ArrayList<>(Arrays.asList(
                payment("dec", 2025, 12, 31, 10, CollectionPaymentState.PAID),
                payment("jan-paid", 2026, 1, 10, 100, CollectionPaymentState.PAID),
                payment("jan-rejected", 2026, 1, 20, 1000, CollectionPaymentState.REJECTED),
                payment("jan-pending", 2026, 1, 25, 50, CollectionPaymentState.PENDING),
                payment("feb", 2026, 2, 1, 7, CollectionPaymentState.PENDING)));

        // The outer keys are year headers and each inner map is keyed by month header, with that
        // month's payments as the value.
        Map<PaymentHeader, Map<PaymentHeader, List<PaymentView>>> years = grouper.groupByYearAndMonth(payments);

        // Copying the key set into a list makes the iteration order indexable, so index 0 is the
        // year expected first.
        List<PaymentHeader> yearHeaders = new ArrayList<>(years.keySet());
        assertEquals("2026", yearHeaders.get(0).getHeaderName());
        assertEquals("2025", yearHeaders.get(1).getHeaderName());
        // The 2026 paid total is 100, from jan-paid alone. feb's 7 is pending, jan-rejected's 1000
        // is not counted, and December's 10 belongs to 2025.
        assertEquals(100, yearHeaders.get(0).getAmountPaid(), 0.001);

        List<PaymentHeader> months2026 = new ArrayList<>(years.get(yearHeaders.get(0)).keySet());
        // Month headers read as "Month yyyy", and within 2026 February comes before January.
        assertEquals(Arrays.asList("February 2026", "January 2026"),
                Arrays.asList(months2026.get(0).getHeaderName(), months2026.get(1).getHeaderName()));
        PaymentHeader january = months2026.get(1);
        // January's paid total is 100 and its pending total is 50. The rejected 1000 appears in
        // neither.
        assertEquals(100, january.getAmountPaid(), 0.001);
        assertEquals(50, january.getAmountPending(), 0.001);
        // Within a month the order is the input's; a rejected payment is listed but not totalled.
        assertEquals(Arrays.asList("jan-paid", "jan-rejected", "jan-pending"), ids(years.get(yearHeaders.get(0)).get(january)));

        // 2025 holds only December, so the first inner key is enough.
        PaymentHeader december = years.get(yearHeaders.get(1)).keySet().iterator().next();
        assertEquals("December 2025", december.getHeaderName());
        assertEquals(Arrays.asList("dec"), ids(years.get(yearHeaders.get(1)).get(december)));
    }
}
