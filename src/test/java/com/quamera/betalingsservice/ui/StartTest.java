/*
 * Drives SplashActivity under Robolectric with three kinds of launch and checks which activity it
 * starts next: a plain ACTION_MAIN with nobody signed in, the same launch after a sign-in through
 * DebtorRegistrationActivity, and a notification intent for upcoming payments. Every test goes
 * through routeFrom, which builds the splash, waits until it has started something and hands back
 * that intent. The push test then builds MainActivity from the returned intent to check which page
 * it selects.
 */
package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.SlideShowHolderActivity;
import com.quamera.betalingsservice.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

/** J1: SplashActivity routes a fresh install to the slides, a signed-in one to MainActivity, a push to its page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs the splash through create, start and resume with the given launch intent, then returns
     * the first intent it starts; the splash may move on only after later work, hence the wait.
     */
    private static Intent routeFrom(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Peeks rather than takes, so the intent stays queued for getNextStartedActivity on the
        // next line.
        Screens.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsTheSlides() {
        // No sign-in happens in this test, so the splash has no debtor to route to.
        Intent next = routeFrom(new Intent(Intent.ACTION_MAIN));
        assertEquals(SlideShowHolderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInWithAValidPinOpensMainActivity() {
        // Anna signs in on the registration screen as the slides start it (NemID, then her PIN).
        DebtorRegistrationActivity registration = Robolectric.buildActivity(DebtorRegistrationActivity.class).setup().get();
        Screens.signWithNemId(registration, SignedInDebtor.ANNA);
        Screens.setUpPin(registration, "2468");
        // Routing before registration finishes could still see the fresh-install state and start
        // the slides.
        Screens.waitUntil("the sign-in to finish", registration::isFinishing);
        Intent next = routeFrom(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A plain ACTION_MAIN launch carries no notification, so none may be forwarded.
        assertFalse(next.hasExtra(MainActivity.KEY_NOTIFICATION));
    }

    @Test
    public void upcomingPaymentsPushOpensThePaymentsTab() throws Exception {
        SignedInDebtor.signIn();
        // Built as a push would arrive: the app's notification action, limited to this package,
        // with the upcoming-payments type as an extra.
        Intent push = new Intent(RuntimeEnvironment.getApplication().getString(R.string.app_action_notifications))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("notificationType", "notificationTypeUpcomingPayments");
        // Checks that the manifest sends such an intent to SplashActivity, so routeFrom below
        // launches what the system would.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(push, 0).activityInfo.name);

        Intent next = routeFrom(push);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity gets the forwarded intent and must select the payments page from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MainActivity.PAGE_PAYMENTS, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
