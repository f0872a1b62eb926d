/*
 * Checks the PIN lock that MainActivity asks for after the screen goes off. Before each test a
 * debtor is signed in, MainActivity is built, Screens.lockAfterScreenOff gives the PIN request
 * intent, and PinUnlockActivity is built from it, so each test starts at the lock screen. The
 * right PIN finishes the lock with RESULT_OK, and that result is handed back to MainActivity by
 * hand. Each wrong PIN shows a dialog and lowers the count of remaining attempts. The last wrong
 * PIN ends the session and starts the slide show.
 */
package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.activity.SlideShowHolderActivity;
import com.quamera.betalingsservice.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

/** J3: MainActivity coming back after the screen was off asks for the PIN; right, wrong, last attempt. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private ActivityController<MainActivity> main;
    private Intent pinRequest;
    private PinUnlockActivity lock;

    @Before
    public void lockMainActivity() throws Exception {
        SignedInDebtor.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The request intent is kept so the unlock result can later be delivered to MainActivity
        // against it.
        pinRequest = Screens.lockAfterScreenOff(main);
        lock = Robolectric.buildActivity(PinUnlockActivity.class, pinRequest).setup().get();
    }

    @Test
    public void rightPinUnlocks() {
        Screens.enterPin(lock, "1357");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(BetalingApp.isAppProtected());
        // Robolectric does not deliver the result on its own, so it is passed to MainActivity
        // here; MainActivity must not finish afterwards.
        shadowOf(main.get()).receiveResult(pinRequest, Activity.RESULT_OK, null);
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void wrongPinsShowTheDialogAndTheLastOneLogsOut() {
        TextView attemptsLeft = lock.findViewById(R.id.pin_error_label);
        // Five wrong PINs. After the first four the label shows 4, 3, 2 and 1 attempts left. After
        // the fifth none are left and the app logs out, so the label is not checked then.
        for (int left = 4; left >= 0; left--) {
            Screens.enterPin(lock, "1111");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The label is checked only after the dialog has closed.
            Screens.waitUntil("the dialog to close", () -> !dialog.isShowing());
            if (left > 0) {
                assertEquals(View.VISIBLE, attemptsLeft.getVisibility());
                assertEquals(lock.getResources().getQuantityString(R.plurals.error_pin_attempts_remaining, left, left),
                        attemptsLeft.getText().toString());
            }
        }
        // After the last attempt the lock is expected to have started SlideShowHolderActivity, and
        // the session is no longer activated.
        Screens.started(lock, SlideShowHolderActivity.class);
        SessionManager session = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(SessionManager.class);
        assertFalse(session.isActivated());
    }
}
