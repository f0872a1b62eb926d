/*
 * Checks the per-category month totals that BudgetSummaryLoader produces for the budget overview.
 * Fixtures insert categories, then mandates that point at them, then payments that point at
 * mandates by id, all through AppDao. overviewOf runs the loader synchronously over one calendar
 * month taken from DateUtils.getMonthRange. The test reads which categories appear, in what order,
 * and with what totals. It does this for March 2020 and for a month two months ahead.
 */
package com.quamera.betalingsservice.util;

import static org.junit.Assert.assertEquals;

import com.google.inject.Injector;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.loader.BudgetSummaryLoader;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.BudgetData;
import com.quamera.betalingsservice.model.entity.BudgetDataLoadRequest;
import com.quamera.betalingsservice.model.entity.DateRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Budget sums as the overview of a month (OverviewDetailsFragment with BudgetSummaryLoader and
 * BudgetCalculator) computes them; the payments list's sums are PaymentGroupingTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetSumsTest {

    private Injector injector;
    private AppDao dao;
    private DateUtils dates;

    @Before
    public void setUp() {
        // dao, dates and the loaders all come from the application's RoboGuice injector.
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        dao = injector.getInstance(AppDao.class);
        dates = injector.getInstance(DateUtils.class);
    }

    private static Date date(int year, int month, int day, int hour) {
        // Month is 1-based here and shifted to Calendar's 0-based month. The date uses the default
        // time zone.
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTime();
    }

    private static Category category(String id, String name) {
        Category category = new Category();
        category.setId(id);
        category.setNameGB(name);
        category.setNameDK(name);
        return category;
    }

    private static Mandate mandate(String id, Category category) {
        Mandate mandate = new Mandate();
        mandate.setId(id);
        mandate.setCategory(category);
        return mandate;
    }

    /**
     * A payment reaches its category only through its mandate, which it names by id.
     */
    private static Payment payment(String id, String mandateId, Date dueDate, CollectionPaymentState status, double amount) {
        Payment payment = new Payment();
        payment.setId(id);
        payment.setMandateId(mandateId);
        payment.setDueDate(dueDate);
        payment.setStatus(status);
        payment.setAmount(amount);
        return payment;
    }

    /** The overview of the month holding this date, as OverviewDetailsFragment loads it. */
    private List<BudgetData> overviewOf(Date month) {
        BudgetSummaryLoader loader = injector.getInstance(BudgetSummaryLoader.class);
        // getMonthRange bounds the month holding the date. loadInBackground is called directly on
        // the test thread.
        DateRange range = dates.getMonthRange(month);
        loader.setRequest(new BudgetDataLoadRequest(range.getStartDate(), range.getEndDate()));
        return loader.loadInBackground();
    }

    @Test
    public void monthOverviewSumsEachCategorysPaidPaymentsAndAFutureMonthItsPendingOnes() {
        Category housing = category("1", "Housing");
        Category leisure = category("3", "Leisure");
        Category other = category("4", "Other");
        dao.insertCategories(Arrays.asList(housing, leisure, other));
        dao.insertMandates(Arrays.asList(mandate("rent", housing), mandate("power", housing),
                mandate("gym", leisure), mandate("shop", other)));
        // Two months after now by DateUtils' calendar, so the payments dated there fall in a month
        // that has not started yet.
        Calendar future = dates.newCalendar();
        future.add(Calendar.MONTH, 2);
        dao.insertPayments(Arrays.asList(
                payment("p1", "rent", date(2020, 3, 1, 0), CollectionPaymentState.PAID, 100),
                payment("p2", "power", date(2020, 3, 31, 23), CollectionPaymentState.PAID, 50.5),
                payment("p3", "rent", date(2020, 3, 20, 12), CollectionPaymentState.PENDING, 30),
                payment("p4", "rent", date(2020, 4, 1, 0), CollectionPaymentState.PAID, 999),
                payment("p5", "gym", date(2020, 3, 10, 12), CollectionPaymentState.PAID, 20),
                payment("p6", "shop", date(2020, 2, 29, 12), CollectionPaymentState.PAID, 7),
                payment("p7", "gym", future.getTime(), CollectionPaymentState.PENDING, 45),
                payment("p8", "power", future.getTime(), CollectionPaymentState.PAID, 8)));

        // For March 2020, Housing gets p1 (100) and p2 (50.5), dated on the first and last day of
        // the month, for a total of 150.5 over two payments. p3 is pending in a past month, p4
        // falls in April and p6 in February, so none of them counts. Leisure gets p5 (20). Other
        // has no March payment and therefore no entry.
        List<BudgetData> march = overviewOf(date(2020, 3, 15, 12));
        assertEquals(2, march.size());
        assertEquals("Housing", march.get(0).getBudget().getCategory().getNameGB());
        assertEquals(150.5, march.get(0).getTotalSpent(), 1e-9);
        assertEquals(2, march.get(0).getPaymentList().size());
        assertEquals("Leisure", march.get(1).getBudget().getCategory().getNameGB());
        assertEquals(20, march.get(1).getTotalSpent(), 1e-9);

        // In the future month only the pending gym payment p7 counts, giving Leisure 45. The paid
        // power payment p8 is left out, so Housing has no entry there.
        List<BudgetData> ahead = overviewOf(future.getTime());
        assertEquals(1, ahead.size());
        assertEquals("Leisure", ahead.get(0).getBudget().getCategory().getNameGB());
        assertEquals(45, ahead.get(0).getTotalSpent(), 1e-9);
    }
}
