package com.quamera.betalingsservice.agreements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.inject.Injector;
import com.ncorti.slidetoact.SlideToActView;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.arizona.instant.view.InstantPaymentActivity;
import com.quamera.betalingsservice.util.EventContextFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * J18: the seeded payment request cr1 (Webshoppen, 199 DKK, instant), opened from MainActivity as a
 * push does, then paid with NemID or rejected on InstantPaymentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {

    private static InstantPaymentActivity openRequest() throws Exception {
        Injector injector = SignedInDebtor.signIn();
        SignedInDebtor.data(injector, injector.getInstance(OperationFactory.class).getAggregateBills(
                injector.getInstance(EventContextFactory.class).createContext("dashboard"), LoadBillStrategy.ALL));
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_COLLECTION_REQUEST_IDS, "cr1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        SignedInDebtor.settle(3000);
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && !InstantPaymentActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(InstantPaymentActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        InstantPaymentActivity activity = Robolectric.buildActivity(InstantPaymentActivity.class, started).setup().get();
        SignedInDebtor.settle(3000);
        return activity;
    }

    @Test
    public void swipedAndSignedWithNemIdIsPaid() throws Exception {
        InstantPaymentActivity activity = openRequest();

        SlideToActView slide = (SlideToActView) activity.findViewById(R.id.sbSlideToPay);
        slide.getOnSlideCompleteListener().onSlideComplete(slide);
        SignedInDebtor.settle(1000);
        AgreementRequestTest.signWithNemId(activity);

        assertEquals("PAID", SignedInDebtor.record("payment-requests", "cr1").get("paymentState").getAsString());
    }

    @Test
    public void rejectedFromTheMenuReachesTheBackend() throws Exception {
        InstantPaymentActivity activity = openRequest();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reject));
        SignedInDebtor.settle(2000);

        assertEquals("REJECTED", SignedInDebtor.record("payment-requests", "cr1").get("paymentState").getAsString());
    }
}
