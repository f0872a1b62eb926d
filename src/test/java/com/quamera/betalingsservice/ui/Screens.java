package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.view.NemIdWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting while the app's operations run on their threads and come
 * back through the main looper, following a started screen, the NemID page and PIN steps.
 */
public final class Screens {

    private Screens() {
    }

    /** Idles the main looper until the condition holds (the app's REST calls run on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        try {
            SignedInDebtor.await(what, condition::getAsBoolean, 20000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one started last, which must be of the given class. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        // An implicit intent goes to the screen the manifest resolves it to.
        assertEquals(type.getName(), next.getComponent() != null ? next.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return next;
    }

    /** Creates, starts and resumes the screen the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits for the NemID page and signs: the page's script hands the signature to nemIdJS.onContent. */
    public static void signWithNemId(Activity activity, String signature) {
        waitUntil("the NemID page", () -> {
            NemIdWebView page = activity.findViewById(R.id.wvNemId);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null;
        });
        NemIdWebView page = activity.findViewById(R.id.wvNemId);
        ((NemIdWebView.NemIdJSInterface) shadowOf(page).getJavascriptInterface("nemIdJS")).onContent(signature);
    }

    /**
     * Runs the NemID signing the screen started for a result: DebtorRegistrationActivity signs with
     * Anna's signature and its answer goes back to the screen that asked.
     */
    public static void signStartedNemId(Activity host) {
        waitUntil("NemID signing", () -> {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(host).peekNextStartedActivityForResult()) != null; ) {
                if (DebtorRegistrationActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    return true;
                }
                shadowOf(host).getNextStartedActivityForResult();
            }
            return false;
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        DebtorRegistrationActivity registration = Robolectric.buildActivity(DebtorRegistrationActivity.class, started.intent).setup().get();
        signWithNemId(registration, SignedInDebtor.ANNA);
        waitUntil("the NemID result", () -> shadowOf(registration).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(registration).getResultIntent());
    }

    /** Waits for the PIN setup step and types the new PIN and its confirmation. */
    public static void setUpPin(Activity activity, String pin) {
        waitUntil("the PIN setup", () -> activity.findViewById(R.id.etConfirmPin) != null);
        ((EditText) activity.findViewById(R.id.etEnterPin)).setText(pin);
        ((EditText) activity.findViewById(R.id.etConfirmPin)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the screen off while the given screen is in the background and brings it back: a
     * protected screen then asks for the PIN. Returns that request.
     */
    public static Intent lockAfterScreenOff(ActivityController<? extends Activity> screen) {
        screen.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        screen.restart().resume();
        return started(screen.get(), PinUnlockActivity.class);
    }

    /** Types a PIN on the PIN screen. */
    public static void enterPin(PinUnlockActivity lock, String pin) {
        ((EditText) lock.findViewById(R.id.et_pin)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row at that adapter position, as a finger does (down and up on the row). */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row shown at " + position);
        }
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the view at that point as a finger does: down, then up 50 ms later. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
