/*
 * Robolectric tests that drive the seeded payment request cr1. pushed() builds MainActivity with
 * cr1 in KEY_COLLECTION_REQUEST_IDS and drains its started Intents until the
 * InstantPaymentActivity launch. openRequest first hands the debtor's aggregate bills to
 * SignedInDebtor.data, then builds the payment screen from that Intent and keeps its controller.
 * Payment and rejection are triggered by calling the slide listener or onOptionsItemSelected
 * directly, and the outcome is read from cr1's backend record. reopened replays the push for a
 * settled request, follows the start the payment screen makes, and the shown creditor, amount and
 * status are compared as one string.
 */
package com.quamera.betalingsservice.agreements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.inject.Injector;
import com.ncorti.slidetoact.SlideToActView;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.modules.AddPayment.ui.AddPaymentConfirmationFragment;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view.MVPBillDetailsCollectionRequestActivity;
import com.quamera.betalingsservice.ui.arizona.collection_request_details.view.MVPCollectionRequestDetailsActivity;
import com.quamera.betalingsservice.ui.arizona.instant.view.InstantPaymentActivity;
import com.quamera.betalingsservice.util.EventContextFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * J18: the seeded payment request cr1 (Webshoppen, 199 DKK, instant), opened from MainActivity as a
 * push does, then paid with NemID or biometrics, or rejected, on InstantPaymentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {

    /**
     * Plain sign-in without the lock, the path the NemID and reject tests use.
     */
    private static ActivityController<InstantPaymentActivity> openRequest() throws Exception {
        return openRequest(SignedInDebtor.signIn(), false);
    }

    /** Locked: the app starts again (SplashActivity unprotects it) as the request's screen opens. */
    private static ActivityController<InstantPaymentActivity> openRequest(Injector injector, boolean locked) throws Exception {
        // Aggregate bills are fetched with LoadBillStrategy.ALL under an event context created for
        // "dashboard", and passed with the injector to SignedInDebtor.data before the push is
        // replayed.
        SignedInDebtor.data(injector, injector.getInstance(OperationFactory.class).getAggregateBills(
                injector.getInstance(EventContextFactory.class).createContext("dashboard"), LoadBillStrategy.ALL));
        Intent request = pushed();
        // unprotectApp runs after pushed() has finished and before the payment screen is built, so
        // only that screen is created after the call.
        if (locked) {
            BetalingApp.unprotectApp();
        }
        // The controller is returned, not the activity, so a test can recreate the screen later.
        ActivityController<InstantPaymentActivity> activity = Robolectric.buildActivity(InstantPaymentActivity.class, request).setup();
        SignedInDebtor.settle(3000);
        return activity;
    }

    /** Opens MainActivity as the push for cr1 does; returns how it starts the request's screen. */
    private static Intent pushed() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_COLLECTION_REQUEST_IDS, "cr1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        SignedInDebtor.settle(3000);
        // Other activities MainActivity starts first are skipped. The loop ends on the
        // InstantPaymentActivity Intent, or on null once the queue is empty.
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && !InstantPaymentActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        // Null is mapped to null so a missing launch fails as an assertion mismatch rather than a
        // NullPointerException.
        assertEquals(InstantPaymentActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        return started;
    }

    /** The request opened again from its push: a settled request leaves for the screen given. */
    private static <T extends android.app.Activity> T reopened(Class<T> screen) throws Exception {
        // Each call builds a new MainActivity and payment screen from a fresh push. Earlier
        // screens are left as they are.
        InstantPaymentActivity request = Robolectric.buildActivity(InstantPaymentActivity.class, pushed()).setup().get();
        SignedInDebtor.settle(3000);
        // The first start the payment screen records is taken as its redirect for the settled
        // request.
        Intent started = shadowOf(request).getNextStartedActivity();
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        SignedInDebtor.settle(3000);
        return activity;
    }

    /** Creditor, amount and status as the request's details screen shows them. */
    private static String shownText(android.app.Activity screen) {
        // Joins the three TextViews with single spaces, for example "Webshoppen 199,00 kr Paid".
        // The screen passed in must contain all three ids.
        return ((TextView) screen.findViewById(R.id.tv_company_name)).getText() + " " + ((TextView) screen.findViewById(R.id.tv_amount_value)).getText()
                + " " + ((TextView) screen.findViewById(R.id.tv_collection_request_text_status)).getText();
    }

    @Test
    public void swipedAndSignedWithNemIdIsPaid() throws Exception {
        ActivityController<InstantPaymentActivity> screen = openRequest();
        InstantPaymentActivity activity = screen.get();
        // 24 hours to answer, counting down in minutes and seconds.
        String timer = ((TextView) activity.findViewById(R.id.payment_timer)).getText().toString();
        // The pattern allows 1400 to 1439 minutes. A 24-hour window is 1440 minutes, so the check
        // tolerates up to 40 minutes having elapsed.
        assertTrue(timer, timer.matches("Expires in 14[0-3]\\d:\\d\\d"));

        SlideToActView slide = (SlideToActView) activity.findViewById(R.id.sbSlideToPay);
        // The completion listener is called directly instead of performing the swipe gesture on
        // the view.
        slide.getOnSlideCompleteListener().onSlideComplete(slide);
        SignedInDebtor.settle(1000);
        // NemID signing is done by AgreementRequestTest's helper against this activity.
        AgreementRequestTest.signWithNemId(activity);

        assertEquals("PAID", SignedInDebtor.record("payment-requests", "cr1").get("paymentState").getAsString());
        // Turned, the screen keeps the payment's confirmation.
        screen.recreate();
        SignedInDebtor.settle(1000);
        assertTrue(screen.get().getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AddPaymentConfirmationFragment);

        // Opened again, the paid request shows its payment's details.
        MVPCollectionRequestDetailsActivity details = reopened(MVPCollectionRequestDetailsActivity.class);
        assertEquals("Webshoppen 199,00 kr Paid", shownText(details));
    }

    @Test
    public void swipedAndSignedWithAFingerIsPaid() throws Exception {
        // Device-key sign-in, with locked set so unprotectApp runs before the screen opens.
        InstantPaymentActivity activity = openRequest(SignedInDebtor.signInWithDeviceKey(), true).get();
        SignedInDebtor.touchSensor("the app lock's prompt");
        SignedInDebtor.awaitDeviceKeyBound();
        SignedInDebtor.settle(2000);

        SlideToActView slide = (SlideToActView) activity.findViewById(R.id.sbSlideToPay);
        slide.getOnSlideCompleteListener().onSlideComplete(slide);
        SignedInDebtor.touchSensor("the signing prompt");
        // Waits on a condition over cr1's backend record instead of a fixed settle. The label
        // names what is awaited.
        SignedInDebtor.await("the payment", () -> "PAID".equals(SignedInDebtor.record("payment-requests", "cr1").get("paymentState").getAsString()));
    }

    @Test
    public void rejectedFromTheMenuReachesTheBackend() throws Exception {
        InstantPaymentActivity activity = openRequest().get();

        // No menu is inflated; a RoboMenuItem carrying action_reject is handed straight to the
        // handler.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reject));
        SignedInDebtor.settle(2000);

        assertEquals("REJECTED", SignedInDebtor.record("payment-requests", "cr1").get("paymentState").getAsString());

        // Opened again, the rejected request shows as a bill.
        MVPBillDetailsCollectionRequestActivity bill = reopened(MVPBillDetailsCollectionRequestActivity.class);
        // The rejected request leads to the bill screen, which shows the same three fields with
        // the status Rejected.
        assertEquals("Webshoppen 199,00 kr Rejected", shownText(bill));
    }
}
