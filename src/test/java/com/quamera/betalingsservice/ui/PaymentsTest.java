/*
 * Checks the payments tab. Rows are grouped by due-date month with the newest first, the filter
 * screen offers type and year choices that narrow the list, an empty state appears when nothing
 * matches, and the archive lists payment overviews whose files open as PDFs. rows flattens the
 * expandable adapter into strings of month header, type and id, and records each row's due date in
 * the shared dueDates map, so rows must be called before dueDates is read. Filter changes take
 * effect when the main activity's lifecycle is cycled, after which the same list view is read
 * again.
 */
package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.admin;
import static com.quamera.betalingsservice.SignedInDebtor.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.common.io.ByteStreams;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.payments.adapter.ArchiveExpandableAdapter;
import com.quamera.betalingsservice.payments.adapter.PaymentsExpandableAdapter;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.PaymentsArchiveActivity;
import com.quamera.betalingsservice.ui.activity.PaymentsFiltersActivity;
import com.quamera.betalingsservice.ui.view.CustomCheckableTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** J7: the payments tab by month, its filter and the archive. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    /**
     * Filled by rows and keyed by row string; nothing here clears it, and a key is overwritten
     * whenever the same row string is read again.
     */
    private static final Map<String, Date> dueDates = new HashMap<>();

    /** Every payment row of the list, as "month header: type id". */
    private static List<String> rows(ExpandableListView list) {
        List<String> rows = new ArrayList<>();
        PaymentsExpandableAdapter adapter = (PaymentsExpandableAdapter) list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            // A header child sets the month for the payment rows that follow it in the group: with
            // header H followed by p2, the row reads "H: BS_PAYMENT p2". Rows before any header
            // get "?".
            String month = "?";
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object data = adapter.getChild(g, c).getData();
                if (data instanceof PaymentHeader) {
                    month = ((PaymentHeader) data).getHeaderName();
                } else {
                    // Every child that is not a header is cast to PaymentView, so a different row
                    // type would end the call with a ClassCastException.
                    PaymentView p = (PaymentView) data;
                    String row = month + ": " + p.getPaymentType() + " " + p.getPaymentId();
                    rows.add(row);
                    dueDates.put(row, p.getPaymentDueDate());
                }
            }
        }
        return rows;
    }

    /**
     * Sums the children of all groups, which are the overviews, not the groups; the sum is 0 while
     * no adapter is set.
     */
    private static int overviewCount(ExpandableListView overviews) {
        int count = 0;
        for (int g = 0; overviews.getExpandableListAdapter() != null && g < overviews.getExpandableListAdapter().getGroupCount(); g++) {
            count += overviews.getExpandableListAdapter().getChildrenCount(g);
        }
        return count;
    }

    @Test
    public void paymentsByMonthFilteredByTypeAndTheArchive() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(MainActivity.PAGE_PAYMENTS);
        ExpandableListView list = ((FragmentTabAdapter) pager.getAdapter()).getItem(MainActivity.PAGE_PAYMENTS)
                .getView().findViewById(android.R.id.list);
        // The rows arrive after loading, so the count is awaited before the order is checked.
        await("the payments", () -> rows(list).size() == 5);
        // Newest month first, each payment under the month of its due date.
        List<String> rows = rows(list);
        // Headers are compared, ignoring case, with the due date formatted as "MMMM yyyy" in the
        // default locale, so the app's headers must follow that pattern.
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
        String previous = null;
        for (String row : rows) {
            String header = row.substring(0, row.indexOf(':'));
            Date due = dueDates.get(row);
            assertTrue(row, header.equalsIgnoreCase(month.format(due)));
            // Each due date must not be later than the previous row's, which checks newest-first
            // order both across months and within a month.
            assertTrue(rows.toString(), previous == null || !due.after(dueDates.get(previous)));
            previous = row;
        }

        // The filter: only agreement (BS) payments.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Idling lets the toolbar's menu be built before the filter item's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.getMenu().findItem(R.id.action_filter).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        Intent filters = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentsFiltersActivity.class.getName(), filters.getComponent().getClassName());
        PaymentsFiltersActivity filter = Robolectric.buildActivity(PaymentsFiltersActivity.class, filters).setup().get();
        ViewGroup types = filter.findViewById(R.id.ll_payment_filter_type_container);
        // The value is passed to getString as a resource id, giving the label text that the
        // filter's type rows show.
        String invoices = filter.getString(PaymentType.INVOICE_PAYMENT.getScore());
        for (int i = 0; i < types.getChildCount(); i++) {
            View type = types.getChildAt(i);
            // Tapping the invoice row unchecks it, so only agreement payments stay selected.
            if (invoices.contentEquals(((CustomCheckableTextView) type.findViewById(R.id.ctv_category_name)).getText())) {
                type.performClick();
            }
        }
        filter.findViewById(R.id.btnApplyFilters).performClick();
        assertTrue(filter.isFinishing());

        // Cycling the activity makes the tab load again under the new filter; the list goes from
        // five rows to four, each with BS_PAYMENT as its type.
        controller.pause().stop().restart().start().resume();
        await("the agreement payments only", () -> rows(list).size() == 4);
        for (String row : rows(list)) {
            assertTrue(row, row.contains(PaymentType.BS_PAYMENT.name()));
        }
        // The filter bar showing confirms that the tab treats a filter as active.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_filters_container).getVisibility());

        // The archive: a third overview with two files opens their list.
        admin("POST", "/admin/payment-notifications", "{\"id\":\"pn3\",\"debtorId\":\"1001\",\"date\":\"-10d\",\"totalAmount\":988.0,"
                + "\"bankId\":\"1\",\"files\":[{\"fileId\":\"f3\"},{\"fileId\":\"f4\"}]}");
        toolbar.getMenu().performIdentifierAction(R.id.action_archive, 0);
        Intent archiveIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentsArchiveActivity.class.getName(), archiveIntent.getComponent().getClassName());
        PaymentsArchiveActivity archive = Robolectric.buildActivity(PaymentsArchiveActivity.class, archiveIntent).setup().get();
        ExpandableListView overviews = archive.findViewById(android.R.id.list);
        await("the archive's overviews", () -> overviewCount(overviews) == 3);
        ArchiveExpandableAdapter archiveAdapter = (ArchiveExpandableAdapter) overviews.getExpandableListAdapter();
        // Groups are expanded so the child's flat position is valid for the click; only pn3's row
        // is clicked.
        for (int g = 0; g < archiveAdapter.getGroupCount(); g++) {
            overviews.expandGroup(g);
            for (int c = 0; c < archiveAdapter.getChildrenCount(g); c++) {
                if ("pn3".equals(archiveAdapter.getChild(g, c).getId())) {
                    overviews.performItemClick(null, overviews.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView files = archive.findViewById(R.id.invoice_list);
        await("the overview's files", () -> files != null && files.getAdapter() != null && files.getAdapter().getItemCount() == 2);

        // A file, downloaded with the session's token, opens as the PDF the stand-in made of pn3.
        Screens.tapRow(files, 0);
        // The tap fetches the file before it starts the viewer, so the wait uses peek and leaves
        // the intent for getNextStartedActivity.
        await("the PDF viewer", () -> shadowOf(archive).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(archive).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The content URI is read through the resolver and decoded as ISO-8859-1, which turns each
        // byte into one char, so the PDF header and text can be matched in the raw bytes.
        String pdf = new String(ByteStreams.toByteArray(archive.getContentResolver().openInputStream(viewer.getData())), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("(Payment overview pn3 of "));
    }

    @Test
    public void filterOffersTypesAndYearsNewestFirstKeepsOneOfEachAndHidesADeselectedYear() throws Exception {
        // A payment of last year besides this year's.
        admin("POST", "/admin/agreement-payments", "{\"id\":\"p5\",\"mandateId\":\"m1\",\"amount\":650.0,\"dueDate\":\"-400d\","
                + "\"status\":\"PAID\",\"transactionId\":\"TX-5\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(MainActivity.PAGE_PAYMENTS);
        ExpandableListView list = ((FragmentTabAdapter) pager.getAdapter()).getItem(MainActivity.PAGE_PAYMENTS)
                .getView().findViewById(android.R.id.list);
        // Six rows: the five that the first test waits for, plus p5.
        await("the payments", () -> rows(list).size() == 6);

        PaymentsFiltersActivity filter = Robolectric.buildActivity(PaymentsFiltersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentsFiltersActivity.class)).setup().get();
        ViewGroup types = filter.findViewById(R.id.ll_payment_filter_type_container);
        ViewGroup years = filter.findViewById(R.id.ll_payment_filter_year_container);
        assertEquals(2, types.getChildCount());
        // The years of the payments shown, newest first.
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        // A reverse-ordered TreeSet removes repeated years and sorts newest first; four-digit year
        // strings sort the same as text and as numbers.
        TreeSet<String> shownYears = new TreeSet<>(Collections.reverseOrder());
        for (String row : rows(list)) {
            shownYears.add(year.format(dueDates.get(row)));
        }
        List<String> offeredYears = new ArrayList<>();
        for (int i = 0; i < years.getChildCount(); i++) {
            offeredYears.add(label(years.getChildAt(i)));
        }
        // The offered years must match exactly: one row per year, none extra, newest first.
        assertEquals(new ArrayList<>(shownYears), offeredYears);
        // Expected is the shown rows without those in the newest offered year, in the same order,
        // because that year is deselected below.
        List<String> expected = new ArrayList<>();
        for (String row : rows(list)) {
            if (!year.format(dueDates.get(row)).equals(offeredYears.get(0))) {
                expected.add(row);
            }
        }

        // Both types off: the last one stays on.
        types.getChildAt(0).performClick();
        types.getChildAt(1).performClick();
        // Turning off type 0 and then type 1 would leave no type, so the filter keeps type 1
        // checked.
        assertTrue(((Checkable) types.getChildAt(1)).isChecked());
        // Type 0 is turned back on, so both types are selected and only the year decides which
        // rows are shown.
        types.getChildAt(0).performClick();
        // Deselecting the first, newest year hides its payments.
        years.getChildAt(0).performClick();
        filter.findViewById(R.id.btnApplyFilters).performClick();

        controller.pause().stop().restart().start().resume();
        await("the older years' payments only", () -> rows(list).equals(expected));
        // p5 from the older year must be among the remaining rows, so the expected list is not
        // empty.
        assertTrue(expected.toString(), expected.toString().contains(" p5"));
    }

    @Test
    public void filterLeavingNoPaymentsShowsItsEmptyStateWhoseEditButtonOpensTheFilter() throws Exception {
        // Agreement payments only: the filter below keeps invoices, of which there are none.
        admin("DELETE", "/admin/payment-slips/s1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(MainActivity.PAGE_PAYMENTS);
        View tab = ((FragmentTabAdapter) pager.getAdapter()).getItem(MainActivity.PAGE_PAYMENTS).getView();
        await("the payments", () -> rows((ExpandableListView) tab.findViewById(android.R.id.list)).size() == 4);

        PaymentsFiltersActivity filter = Robolectric.buildActivity(PaymentsFiltersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentsFiltersActivity.class)).setup().get();
        ViewGroup types = filter.findViewById(R.id.ll_payment_filter_type_container);
        String agreements = filter.getString(PaymentType.BS_PAYMENT.getScore());
        for (int i = 0; i < types.getChildCount(); i++) {
            // Unchecking the agreement type leaves only invoices, which match none of the four
            // rows.
            if (agreements.contentEquals(label(types.getChildAt(i)))) {
                types.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.btnApplyFilters).performClick();
        controller.pause().stop().restart().start().resume();

        // A filter that matches nothing shows its own empty container, which holds the
        // edit-filters button.
        await("the filter's empty state", () -> tab.findViewById(R.id.empty_swipe_container_filter).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.btn_edit_filters).performClick();
        // Idling runs the click's work, so the filter screen's intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        // A missing intent is reported as null in the comparison instead of throwing.
        assertEquals(PaymentsFiltersActivity.class.getName(), edit == null ? null : edit.getComponent().getClassName());
    }

    /**
     * The type rows and the year rows share this layout, so both are labelled by their checkable
     * text view.
     */
    private static String label(View row) {
        return ((CustomCheckableTextView) row.findViewById(R.id.ctv_category_name)).getText().toString();
    }
}
