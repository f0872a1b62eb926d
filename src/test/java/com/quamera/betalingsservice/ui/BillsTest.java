/*
 * Walks through the bills screens with the seeded bills b1 to b3, payment request cr1 and
 * agreement request mr1. The main test goes from the profile list on MainActivity through "view
 * all" to BillsActivity. It checks the mix of items on the open page, taps the unread bill b1 and
 * the closed page's paid bill b3, and checks the backend's read flag and the screen each tap
 * starts. The two shorter tests first change mr1 at the backend and then read one view of its row
 * through mr1RowText. Lists fill asynchronously, so every read goes through await, which polls a
 * condition until it holds.
 */
package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.db.loader.BillsCounterLoader;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.payments.adapter.BillRequestAdapter;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BillsActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6: all bills and requests, and the closed ones beside them, from the profile's "view all". */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    @Test
    public void billsScreenListsOpenBillsAndRequestsAndOpeningAnUnreadBillMarksItReadAndStartsItsPaymentAndItsClosedPageOpensAPaidBill() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        RecyclerView profileBills = main.findViewById(R.id.list);
        await("the profile's bills", () -> profileBills.getAdapter() != null && profileBills.getAdapter().getItemCount() > 0);
        // "View all" answers once the list is in, and hands on the counts once all are counted.
        Intent[] started = new Intent[1];
        // The click is repeated inside the poll because early attempts may start nothing or pass
        // no counts. getNextStartedActivity removes each attempt's intent, so only the last one is
        // kept.
        await("view all with the counts", () -> {
            main.findViewById(R.id.tv_view_all).performClick();
            started[0] = shadowOf(main).getNextStartedActivity();
            // Four open items are expected: bills b1 and b2, payment request cr1 and agreement
            // request mr1.
            return started[0] != null && started[0].getParcelableExtra("bills_count") != null
                    && ((BillsCounterLoader.BillsCount) started[0].getParcelableExtra("bills_count")).getOpenBillsCount() == 4;
        });
        assertEquals(BillsActivity.class.getName(), started[0].getComponent().getClassName());

        BillsActivity activity = Robolectric.buildActivity(BillsActivity.class, started[0]).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView list = page(pager, BillsActivity.PAGE_OPEN);
        await("the bills", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        BillRequestAdapter adapter = (BillRequestAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        // Stays -1 until b1's position is found in the loop.
        int unreadBill = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item instanceof BillDetailsModel) {
                ids.add("bill " + ((BillDetailsModel) item).getId());
                unreadBill = "b1".equals(((BillDetailsModel) item).getId()) ? i : unreadBill;
            } else if (item instanceof CollectionRequestModel) {
                ids.add("payment request " + ((CollectionRequestModel) item).getId());
            } else if (item instanceof Mandate) {
                ids.add("agreement request " + ((Mandate) item).getId());
            }
        }
        // The paid bill b3 is closed and stays out; the payment and agreement requests come along.
        assertEquals(4, ids.size());
        // The ids list is the failure message, so a mismatch shows what the page actually held.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("bill b1", "bill b2", "payment request cr1", "agreement request mr1")));

        Screens.tapRow(list, unreadBill);
        await("b1 read at the backend", () -> {
            try {
                // record reaches the backend and can throw a checked exception, which the lambda
                // cannot pass on, so it is rethrown as an AssertionError.
                return "READ".equals(record("bills", "b1").get("readStatus").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        await("the payment screen of b1", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && AddPaymentActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The payment screen for b1 must be started with extras.
        assertNotNull(shadowOf(activity).getNextStartedActivity().getExtras());

        // The closed page beside it lists the paid bill b3, which opens its details.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The open tab's title carries the count of open items, here 4.
        assertEquals("Open (4)", tabs.getTabAt(BillsActivity.PAGE_OPEN).getText().toString());
        pager.setCurrentItem(BillsActivity.PAGE_CLOSED);
        RecyclerView closed = page(pager, BillsActivity.PAGE_CLOSED);
        BillsCounterLoader.BillsCount count = started[0].getParcelableExtra("bills_count");
        // The closed tab's count is compared with the BillsCount that "view all" passed to this
        // screen.
        assertEquals("Closed (" + count.getClosedBillCount() + ")", tabs.getTabAt(BillsActivity.PAGE_CLOSED).getText().toString());
        // A one-element array, so the lambda can record b3's position; it stays -1 until b3 is
        // found.
        int[] paidBill = {-1};
        await("b3 on the closed page", () -> {
            for (int i = 0; closed.getAdapter() != null && i < closed.getAdapter().getItemCount(); i++) {
                ListItem item = ((BillRequestAdapter) closed.getAdapter()).getItem(i);
                paidBill[0] = item instanceof BillDetailsModel && "b3".equals(((BillDetailsModel) item).getId()) ? i : paidBill[0];
            }
            return paidBill[0] >= 0;
        });
        Screens.tapRow(closed, paidBill[0]);
        // Tapping b3 starts the payment details screen with b3 as its BILL_ID.
        assertEquals("b3", Screens.started(activity, PaymentDetailsActivity.class).getStringExtra(PaymentDetailsActivity.BILL_ID));
    }

    @Test
    public void agreementRequestValidForThirtyDaysCountsDownItsHours() throws Exception {
        // 720 hours is thirty days.
        SignedInDebtor.admin("PATCH", "/admin/agreement-requests/mr1", "{\"validityDurationInHours\": 720}");
        String counter = mr1RowText(R.id.tv_counter);
        // 720 hours, or 721 while the request's creation second has not yet passed on this clock.
        assertTrue(counter, counter.matches("Expires in 72[01] hours"));
    }

    @Test
    public void agreementRequestWithoutACreditorIsListedAsUnknown() throws Exception {
        // A creditor id that no creditor has makes the row show "Unknown Creditor".
        SignedInDebtor.admin("PATCH", "/admin/agreement-requests/mr1", "{\"creditorId\": \"gone\"}");
        assertEquals("Unknown Creditor", mr1RowText(R.id.tv_creditor_name));
    }

    /** The text that mr1's row on the open bills page shows in the given view, once it is set. */
    private static String mr1RowText(int viewId) throws Exception {
        BillsActivity activity = Robolectric.buildActivity(BillsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillsActivity.class)).setup().get();
        RecyclerView list = page(activity.findViewById(R.id.view_pager), BillsActivity.PAGE_OPEN);
        // A one-element array, so the polling lambda can hand the text out.
        String[] text = {null};
        await("mr1's row", () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                ListItem item = ((BillRequestAdapter) list.getAdapter()).getItem(i);
                if (item instanceof Mandate && "mr1".equals(((Mandate) item).getId())) {
                    // The row is scrolled to, and the main looper is idled so the row is laid out
                    // and bound. findViewByPosition returns null for a row that is not laid out.
                    list.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idle();
                    View row = list.getLayoutManager().findViewByPosition(i);
                    text[0] = row == null ? null : ((TextView) row.findViewById(viewId)).getText().toString();
                }
            }
            // Text that is still empty counts as not yet bound, so the poll continues.
            return text[0] != null && !text[0].isEmpty();
        });
        return text[0];
    }

    private static RecyclerView page(ViewPager pager, int page) {
        // getView is null until the page's fragment has its view, so this is called only after
        // setup or after the pager has moved to that page.
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list);
    }
}
