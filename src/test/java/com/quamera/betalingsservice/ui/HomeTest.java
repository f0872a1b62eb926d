/*
 * Checks a signed-in debtor's home screen against seeded backend data. Due dates are moved first
 * so that the current month holds one paid and one pending agreement payment. MainActivity is then
 * built with the flag that asks it to request data. Because the values load asynchronously, every
 * check waits for them: the month's paid and pending sums, the user's name, the unread badge in
 * the options menu and the number of rows in the bill list.
 */
package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.admin;
import static com.quamera.betalingsservice.SignedInDebtor.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the home screen of a signed-in debtor. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    @Test
    public void homeShowsTabsMonthPaidAndPendingNameUnreadCountAndOpenBills() throws Exception {
        // This month: agreement payment p2 paid, p3 pending; the seed's slip lies months back.
        admin("PATCH", "/admin/agreement-payments/p2", "{\"dueDate\":\"now\"}");
        admin("PATCH", "/admin/agreement-payments/p3", "{\"dueDate\":\"now\"}");
        admin("PATCH", "/admin/payment-slips/s1", "{\"dueDate\":\"-100d\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_SHOULD_REQUEST_DATA, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());

        TextView name = activity.findViewById(R.id.tv_user_name);
        TextView paid = activity.findViewById(R.id.tv_paid_value);
        TextView pending = activity.findViewById(R.id.tv_pending_value);
        // The amounts arrive after a backend round trip, so the check waits for them; contains
        // rather than equals lets any formatting around the number pass.
        await("the month's paid and pending amounts",
                () -> paid.getText().toString().contains("702") && pending.getText().toString().contains("745"));
        assertTrue(name.getText().toString(), name.getText().toString().contains("Anna"));
        assertTrue(name.getText().toString(), name.getText().toString().contains("Jensen"));

        // n1 is unread (n3 is unread too, but the app leaves NEW_FI_PAYMENT events out of its history).
        activity.invalidateOptionsMenu();
        await("the unread count", () -> {
            // Looked up again inside each check, because the badge view exists only once the menu
            // has been built; until then findViewById gives null, which the check treats as not
            // ready.
            TextView badge = activity.findViewById(R.id.cart_badge);
            return badge != null && badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText());
        });

        // The profile's bills: open bills b1 and b2, payment request cr1 and agreement request mr1.
        RecyclerView bills = activity.findViewById(R.id.list);
        // getAdapter() stays null until the list is filled, so it is checked before the count is
        // read.
        await("the open bills", () -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 4);
    }
}
