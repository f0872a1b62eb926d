/*
 * Robolectric tests of the local data layer. Each test takes AppDao, PaymentQueryBuilder and
 * loaders from the application's RoboGuice injector, writes model objects through the DAO, and
 * reads them back. Reads go through DAO queries or through a loader's loadInBackground called
 * synchronously on the test thread; the last test is the exception and receives its result through
 * LoaderManager. The tests cover ordering rules (due dates, creation time, preferred account
 * first), filters (open against closed bills, hidden accounts, date ranges), update of rows
 * inserted again, removal of a mandate's payments with it, and a parcel round trip. Small
 * factories build fixtures with only the fields each test relies on.
 */
package com.quamera.betalingsservice.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.inject.Injector;
import com.quamera.betalingsservice.db.loader.ActiveMandatesLoader;
import com.quamera.betalingsservice.db.loader.BalanceLoader;
import com.quamera.betalingsservice.db.loader.BankAccountsLoader;
import com.quamera.betalingsservice.db.loader.BillsLoader;
import com.quamera.betalingsservice.db.loader.CardLoader;
import com.quamera.betalingsservice.db.loader.MandatesLoader;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.ArizonaCreditor;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.model.entity.ActiveMandatesResponse;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.DetailEntity;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.util.ListDiffer;
import com.quamera.betalingsservice.util.PaymentQueryBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Injector injector;
    private AppDao dao;
    private PaymentQueryBuilder queries;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // The DAO and query builder come from the same injector the loaders use, so both read the
        // same stored data.
        injector = RoboGuice.getInjector(application);
        dao = injector.getInstance(AppDao.class);
        queries = injector.getInstance(PaymentQueryBuilder.class);
    }

    private static Date date(int year, int month, int day) {
        // Months are 1-based here while GregorianCalendar's are 0-based, so date(2026, 3, 1) is 1
        // March 2026 at local midnight.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private static long nowSeconds() {
        // Epoch seconds, the unit request() gets for its creation time. A request created at 1000
        // with a 60-second timeout ended at second 1060, long past.
        return System.currentTimeMillis() / 1000L;
    }

    private static BillDetailsModel bill(String id, BillDetailStatus status, Date dueDate) {
        BillDetailsModel bill = new BillDetailsModel();
        bill.setId(id);
        bill.setStatus(status);
        bill.setDueDate(dueDate);
        return bill;
    }

    private static CollectionRequestModel request(String id, CollectionPaymentState state, long created, long timeout) {
        CollectionRequestModel request = new CollectionRequestModel();
        request.setId(id);
        request.setPaymentState(state);
        request.setCreatedDate(created);
        request.setExpiryTimeoutSeconds(timeout);
        request.setProductDescription(new ProductDescription());
        request.setArizCreditor(new ArizonaCreditor());
        return request;
    }

    private static Mandate mandate(String id, AgreementStatus status, long changed) {
        Mandate mandate = new Mandate();
        mandate.setId(id);
        mandate.setDetailedStatus(status);
        mandate.setStatusChangeTs(changed);
        return mandate;
    }

    private static Payment payment(String id, String mandateId, Date dueDate, CollectionPaymentState status) {
        Payment payment = new Payment();
        payment.setId(id);
        payment.setMandateId(mandateId);
        payment.setDueDate(dueDate);
        payment.setStatus(status);
        return payment;
    }

    /**
     * Handles only BillDetailsModel and CollectionRequestModel; any other item throws
     * ClassCastException. Ids are joined by single spaces and trimmed, for example "live
     * open-early open-late".
     */
    private static String ids(List<?> items) {
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            text.append(item instanceof BillDetailsModel ? ((BillDetailsModel) item).getId()
                    : ((CollectionRequestModel) item).getId()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * The loader is cast to AsyncTaskLoader so loadInBackground can be called directly, skipping
     * the start and deliver lifecycle. A loader class that is not an AsyncTaskLoader throws
     * ClassCastException.
     */
    private <T> T load(Class<? extends Loader<T>> loaderClass) {
        Loader<T> loader = injector.getInstance(loaderClass);
        return ((android.content.AsyncTaskLoader<T>) loader).loadInBackground();
    }

    @Test
    public void billsSplitIntoOpenAndClosedWithLiveRequestsFirst() {
        dao.insertBillDetails(Arrays.asList(
                bill("open-late", BillDetailStatus.NOTIFIED, date(2026, 3, 1)),
                bill("open-early", BillDetailStatus.NOT_PAID_YET, date(2026, 1, 1)),
                bill("paid", BillDetailStatus.PAID, date(2026, 2, 1))));
        dao.insertCollectionRequests(Arrays.asList(
                request("live", CollectionPaymentState.NOT_PAID_YET, nowSeconds(), 3600),
                request("expired", CollectionPaymentState.NOT_PAID_YET, 1000, 60),
                request("rejected", CollectionPaymentState.REJECTED, 1000, 60)));

        BillsLoader open = injector.getInstance(BillsLoader.class);
        open.setStrategy(LoadBillStrategy.OPEN);
        // The live request (created now with a 3600-second timeout) comes first, then open bills
        // by ascending due date, January before March. The expired request and the paid bill are
        // left out.
        assertEquals("live open-early open-late", ids(open.loadInBackground()));

        BillsLoader closed = injector.getInstance(BillsLoader.class);
        closed.setStrategy(LoadBillStrategy.CLOSED);
        List<ListItem> closedItems = closed.loadInBackground();
        // Closed holds only the paid bill and the rejected request. The expired unpaid request
        // therefore appears in neither list.
        assertEquals(2, closedItems.size());
        assertTrue(ids(closedItems).contains("paid"));
        assertTrue(ids(closedItems).contains("rejected"));
    }

    @Test
    public void agreementsActiveAndEndedWithTheirPayments() throws Exception {
        dao.insertMandates(Arrays.asList(
                mandate("active", AgreementStatus.ACTIVE, 10),
                mandate("cancelled", AgreementStatus.CANCELLED, 20),
                mandate("pending", AgreementStatus.PENDING, 30)));
        dao.insertPayments(Arrays.asList(
                payment("p1", "active", date(2026, 3, 1), CollectionPaymentState.PAID),
                payment("p2", "active", date(2026, 5, 1), CollectionPaymentState.PENDING),
                payment("p3", "cancelled", date(2025, 5, 1), CollectionPaymentState.PAID)));

        ActiveMandatesResponse active = load(ActiveMandatesLoader.class);
        // Two of the three mandates, active and pending, come back, and pending is first. The
        // cancelled one is left out.
        assertEquals(2, active.getMandates().size());
        assertEquals("pending", active.getMandates().get(0).getId());
        List<Mandate> ended = load(MandatesLoader.class);
        assertEquals(1, ended.size());
        assertEquals("cancelled", ended.get(0).getId());

        // The 2026 range drops p3 from 2025. p2, due in May, comes ahead of p1, due in March.
        List<Payment> year = dao.getPaymentsInRange(date(2026, 1, 1), date(2026, 12, 31), queries.buildPaymentQuery());
        assertEquals("p2", year.get(0).getId());
        assertEquals(2, year.size());
        // Filtering by mandate "active", the 2026 range and state PAID leaves only p1.
        assertEquals(1, dao.getPaymentsFiltered("active", date(2026, 1, 1), date(2026, 12, 31),
                CollectionPaymentState.PAID, queries.buildPaymentQuery()).size());

        // After the mandate is deleted, its payment p1 is gone as well.
        dao.deleteMandate(dao.getMandate("active"));
        assertNull(dao.getMandate("active"));
        assertNull(dao.getPayment("p1"));
    }

    @Test
    public void slipPaymentsByDueDateNewestFirst() {
        PaymentSlip older = new PaymentSlip();
        older.setId("s1");
        older.setDueDate(date(2026, 2, 1));
        older.setState(CollectionPaymentState.PENDING);
        PaymentSlip newer = new PaymentSlip();
        newer.setId("s2");
        newer.setDueDate(date(2026, 4, 1));
        newer.setState(CollectionPaymentState.PAID);
        PaymentSlip outside = new PaymentSlip();
        outside.setId("s3");
        outside.setDueDate(date(2024, 4, 1));
        dao.savePaymentSlips(Arrays.asList(older, newer, outside));

        // s3 from 2024 falls outside the range. s2 (April) comes before s1 (February).
        List<PaymentSlip> slips = dao.getPaymentSlipsInRange(date(2026, 1, 1), date(2026, 12, 31), queries.buildPaymentSlipQuery());
        assertEquals(2, slips.size());
        assertEquals("s2", slips.get(0).getId());
    }

    @Test
    public void defaultCardAndPreferredAccountLeadAndHiddenAccountsStayOut() {
        Card first = new Card();
        first.setId("c1");
        first.setIsDefault(true);
        Card second = new Card();
        second.setId("c2");
        dao.saveCard(first);
        dao.saveCard(second);
        // CardLoader yields a single Card, and it is c1, the one saved with isDefault true, even
        // though c2 was saved later.
        assertEquals("c1", ((Card) load(CardLoader.class)).getId());

        BankAccount active = new BankAccount();
        active.setId("b1");
        active.setStatus(CardPreference.ACTIVE);
        active.setRegistrationNumber("1111");
        active.setAccountNumber("1");
        BankAccount preferred = new BankAccount();
        preferred.setId("b2");
        preferred.setStatus(CardPreference.PREFERRED);
        preferred.setRegistrationNumber("2222");
        preferred.setAccountNumber("2");
        BankAccount hidden = new BankAccount();
        hidden.setId("b3");
        hidden.setStatus(CardPreference.HIDDEN);
        hidden.setRegistrationNumber("0000");
        hidden.setAccountNumber("3");
        // Registration and account numbers are set on every account, including the hidden one.
        dao.updateBankAccounts(Arrays.asList(active, preferred, hidden));

        // The hidden account is left out and the preferred account b2 comes first. getBankAccount
        // also returns b2.
        List<BankAccount> accounts = load(BankAccountsLoader.class);
        assertEquals(2, accounts.size());
        assertEquals("b2", accounts.get(0).getId());
        assertEquals("b2", dao.getBankAccount().getId());
    }

    @Test
    public void budgetsKeyedByCategoryAndOrderedByName() {
        Category bills = new Category();
        bills.setId("k1");
        bills.setNameGB("Bills");
        bills.setNameDK("Regninger");
        Category car = new Category();
        car.setId("k2");
        car.setNameGB("Car");
        car.setNameDK("Bil");
        dao.insertCategories(Arrays.asList(bills, car));
        Budget carBudget = new Budget();
        carBudget.setCategory(car);
        carBudget.setAmount(200);
        Budget billsBudget = new Budget();
        billsBudget.setCategory(bills);
        billsBudget.setAmount(100);
        dao.insertBudgets(Arrays.asList(carBudget, billsBudget));

        // Sorting on nameDK puts "Bil" before "Regninger", so k2 is first.
        assertEquals("k2", dao.getCategories("nameDK").get(0).getId());
        List<Budget> byName = dao.getBudgetsByCategory("nameGB");
        assertEquals(2, byName.size());
        // No budget id is set, yet the first budget read back has id k1. Budgets are therefore
        // stored under their category's id, and sorting on nameGB puts "Bills" before "Car".
        assertEquals("k1", byName.get(0).getId());
        assertEquals(1, dao.getBudgetsForCategory(car).size());
    }

    @Test
    public void notificationsKeepDetailsAndCountUnread() {
        Notification unread = new Notification();
        unread.setId("n1");
        unread.setStatus(NotificationStatus.UNREAD);
        // The type is set to the enum's first constant. Both notifications share it, so ordering
        // and counting do not depend on type.
        unread.setNotificationType(Notification.NotificationType.values()[0]);
        unread.setCreatedAt(date(2026, 1, 1));
        DetailEntity details = new DetailEntity();
        details.setBillId("bill9");
        details.setAmount(12.5);
        unread.setDetails(details);
        Notification read = new Notification();
        read.setId("n2");
        read.setStatus(NotificationStatus.READ);
        read.setNotificationType(Notification.NotificationType.values()[0]);
        read.setCreatedAt(date(2026, 2, 1));
        dao.insertNotifications(Arrays.asList(unread, read));

        List<Notification> all = dao.getAllNotifications();
        // Newest first: n2 (February) before n1 (January). The nested details of n1 are read back
        // intact below.
        assertEquals("n2", all.get(0).getId());
        assertEquals("bill9", all.get(1).getDetails().getBillId());
        assertEquals(12.5, all.get(1).getDetails().getAmount(), 0);
        // BalanceLoader yields 1, the number of notifications saved as UNREAD.
        assertEquals(Long.valueOf(1), load(BalanceLoader.class));
    }

    @Test
    public void batchWriteStoresNewRowsAndUpdatesKnownOnes() {
        dao.insertMandates(Arrays.asList(mandate("a", AgreementStatus.ACTIVE, 1), mandate("b", AgreementStatus.ACTIVE, 2)));
        // Inserting b again updates the existing row instead of adding one, so a, b and c make
        // three rows and b reads CANCELLED.
        dao.insertMandates(Arrays.asList(mandate("b", AgreementStatus.CANCELLED, 3), mandate("c", AgreementStatus.ACTIVE, 4)));

        assertEquals(3, dao.getAllMandates().size());
        assertEquals(AgreementStatus.CANCELLED, dao.getMandate("b").getDetailedStatus());
        // Only that the query result is non-empty is checked; which mandates it includes is not
        // pinned here.
        assertFalse(dao.getFailedMandates(queries.buildMandateStatusQuery()).isEmpty());
    }

    @Test
    public void agreementFetchedWithoutStatusCountsAsChanged() {
        // A fetched mandate whose status is null, compared with a stored ACTIVE one of the same
        // id, is reported as changed. The changed list holds the fetched instance.
        Mandate fetched = mandate("a", null, 1);
        ListDiffer.DiffResult<Mandate> diff = new ListDiffer<Mandate>().diff(
                Arrays.asList(mandate("a", AgreementStatus.ACTIVE, 1)), Arrays.asList(fetched));
        assertEquals(Arrays.asList(fetched), diff.getChanged());
    }

    @Test
    public void archiveFileKeepsItsIdAndUrlThroughAParcel() {
        ArchiveFile file = new ArchiveFile();
        file.setId("f1");
        file.setUrl("https://example.com/f1.pdf");
        file.setPaymentNotificationId("pn1");
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading; otherwise createFromParcel would
        // start at the end of the written data.
        parcel.setDataPosition(0);
        ArchiveFile restored = ArchiveFile.CREATOR.createFromParcel(parcel);
        assertEquals(file, restored);
        // The payment notification id is checked separately after the equality check.
        assertEquals("pn1", restored.getPaymentNotificationId());
    }

    @Test
    public void loaderDeliversItsResultToTheLoaderManagerCallback() throws Exception {
        Card card = new Card();
        card.setId("c1");
        card.setIsDefault(true);
        dao.saveCard(card);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Card> delivered = new AtomicReference<>();
        // Loader id 1 with no arguments. The callbacks create the CardLoader from the injector and
        // store whatever is delivered.
        activity.getLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<Card>() {
            @Override
            public Loader<Card> onCreateLoader(int id, Bundle args) {
                return injector.getInstance(CardLoader.class);
            }

            @Override
            public void onLoadFinished(Loader<Card> loader, Card data) {
                delivered.set(data);
            }

            @Override
            public void onLoaderReset(Loader<Card> loader) {
            }
        });
        // Polls up to 200 times, about 2 seconds, sleeping 10 ms and idling the main looper so the
        // delivery posted there runs. It stops as soon as a result arrives; if none does, the next
        // line fails with NullPointerException.
        for (int i = 0; i < 200 && delivered.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("c1", delivered.get().getId());
    }
}
