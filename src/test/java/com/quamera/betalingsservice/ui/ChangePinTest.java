/*
 * Drives the change-PIN journey under Robolectric: a signed-in debtor taps change PIN in settings,
 * passes the current-PIN check, sets a new PIN, and the new PIN then unlocks a fresh lock screen.
 * Each screen is built from the intent the previous one started, because Robolectric does not
 * launch started activities by itself. The check's result code is handed back to settings by hand,
 * since results are not delivered between separately built activities.
 */
package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.ChangePinActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4: Settings → change PIN → the current PIN is checked → new PIN entered and confirmed → it unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @Test
    public void newPinReplacesTheOldOne() throws Exception {
        SignedInDebtor.signIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.change_pin).performClick();

        Intent check = Screens.started(settings, PinUnlockActivity.class);
        PinUnlockActivity lock = Robolectric.buildActivity(PinUnlockActivity.class, check).setup().get();
        Screens.enterPin(lock, "1357");
        // The lock screen's result code goes back to settings by hand; settings starts the change
        // screen only after it has seen that result, and follow then picks up that start.
        shadowOf(settings).receiveResult(check, shadowOf(lock).getResultCode(), null);

        ChangePinActivity change = Screens.follow(settings, ChangePinActivity.class);
        Screens.setUpPin(change, "9753");
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Built without an intent, like an ordinary unlock, so it checks against whatever PIN is
        // stored now; RESULT_OK for the new PIN shows that it replaced the old one.
        PinUnlockActivity unlock = Robolectric.buildActivity(PinUnlockActivity.class).setup().get();
        Screens.enterPin(unlock, "9753");
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
