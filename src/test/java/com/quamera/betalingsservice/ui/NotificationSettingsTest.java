/*
 * Loads the notification settings screen, turns the card-expiry switch off, saves, and waits until
 * the debtor record at the backend shows that switch off while bill expiry stays on. The save menu
 * item is hidden while the settings match what was loaded and appears once a switch changes. The
 * test checks both states before it triggers the save.
 */
package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.NotificationsSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: notification settings loaded from and saved to the backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    @Test
    public void aSwitchTurnedOffIsSavedToTheBackend() throws Exception {
        // Opened as SettingsFragment's row opens it (SettingsActivity itself is J22's).
        NotificationsSettingsActivity activity = Robolectric.buildActivity(NotificationsSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationsSettingsActivity.class)).setup().get();
        // Checked and shown together mean that the loaded values are on screen, with card expiry
        // on to start; the switch is looked up inside the check because it may not exist yet.
        await("the settings", () -> {
            SwitchCompat card = activity.findViewById(R.id.sw_card_expires);
            return card != null && card.isShown() && card.isChecked();
        });
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_notification_save).isVisible());
        ((SwitchCompat) activity.findViewById(R.id.sw_card_expires)).setChecked(false);
        // Idling the main looper runs the work posted by the switch change, including the menu
        // update, before the save item's visibility is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.getMenu().findItem(R.id.action_notification_save).isVisible());
        // performIdentifierAction runs the save item's handler as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.action_notification_save, 0);

        await("the setting at the backend", () -> {
            try {
                JsonObject saved = record("debtors", "1001").getAsJsonObject("notificationSettings");
                // Checking billExpiry as well shows that the other settings kept their values and
                // were not reset by the save.
                return saved != null && !saved.get("cardIsDueToExpire").getAsBoolean() && saved.get("billExpiry").getAsBoolean();
            } catch (Exception e) {
                // record can throw a checked exception, which a condition lambda cannot throw, so
                // it is wrapped in an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
    }
}
