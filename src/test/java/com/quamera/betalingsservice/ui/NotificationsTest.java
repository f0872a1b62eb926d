/*
 * Opens the notification history from the home screen's bell and checks which notifications it
 * lists. The test then taps one and follows both effects: the backend marks it read, and the app
 * starts the page that the notification points to. The ids helper reduces the list adapter to the
 * ids of its NotificationItem rows, so the history can be compared as plain strings.
 */
package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.ui.activity.AllNotificationActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J19: the notification history, opened from the profile's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    /**
     * Returns the ids of the NotificationItem rows in adapter order; other row types are skipped,
     * and a missing adapter gives an empty list.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NotificationItem) {
                ids.add(((NotificationItem) adapter.getItem(i)).getNotificationId());
            }
        }
        return ids;
    }

    @Test
    public void historyListsNotificationsAndOpeningOneMarksItReadAndOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The bell is a menu action view that exists only once the options menu is built, so the
        // menu is invalidated and the test waits for the view.
        main.invalidateOptionsMenu();
        await("the bell", () -> main.findViewById(R.id.action_notification) != null);
        main.findViewById(R.id.action_notification).performClick();
        // getNextStartedActivity takes the intent out of the shadow's queue, so it is read once
        // and then reused to build the history screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AllNotificationActivity.class.getName(), started.getComponent().getClassName());

        AllNotificationActivity activity = Robolectric.buildActivity(AllNotificationActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // n3 is a NEW_FI_PAYMENT event, which the app leaves out of its history.
        await("the history", () -> ids(list).size() == 2);
        // Order is part of the check: n1 must come before n2.
        assertEquals(Arrays.asList("n1", "n2"), ids(list));
        // The position is searched over all adapter rows, not only over NotificationItems, because
        // performItemClick takes an adapter position; it stays -1 if n1 is missing.
        int n1 = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NotificationItem
                    && "n1".equals(((NotificationItem) list.getAdapter().getItem(i)).getNotificationId())) {
                n1 = i;
            }
        }
        // The listener gets n1's adapter position and an id of 0; no row view is needed for the
        // click.
        list.performItemClick(null, n1, 0);
        // Idling runs the work posted by the click, such as the read request and the page start,
        // before the backend is polled.
        shadowOf(Looper.getMainLooper()).idle();
        await("n1 read at the backend", () -> {
            try {
                return "READ".equals(record("notifications", "n1").get("status").getAsString());
            } catch (Exception e) {
                // Wraps record's checked exception so that a failed read fails the test instead of
                // being swallowed.
                throw new AssertionError(e);
            }
        });
        // An upcoming-payments notice opens the home screen on its payments page.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default means that a missing start page fails the comparison instead of looking
        // like page 0.
        assertEquals(MainActivity.PAGE_PAYMENTS, next.getIntExtra(MainActivity.KEY_START_PAGE, -1));
    }
}
