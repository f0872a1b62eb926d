/*
 * Runs the prerequisites chain end to end for four debtor setups and checks which
 * PrerequisitesView callbacks it makes, and in what order. Each test creates and signs in a fresh
 * debtor with chosen JSON fields. It then takes a PrerequisitesCoordinator from the application
 * injector, attaches it to the shared EventDispatcher subject and starts the address flow with a
 * recording Host. The assertions read the Host's call list and the activity it wraps: the started
 * intent and its parcelled wrapper on success, and the error resource on a registry outage.
 */
package com.quamera.betalingsservice.flow.prerequisites;

import static com.quamera.betalingsservice.SignedInDebtor.addDebtor;
import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.newSigner;
import static com.quamera.betalingsservice.SignedInDebtor.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The slip payment's prerequisites chain (PrerequisitesCoordinator.startAddressFlow; MainActivity's
 * scan action runs the same chain through restartAddressFlow and opens the scanner) against the
 * backend stand-in: the debtor and its address are fetched in one batch, and the chain chooses the
 * payment form or the dialog the host shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerequisitesFlowTest {

    /**
     * This JSON member has no enclosing braces because it is spliced into the debtor's fields.
     * Tests append further members after a comma, so it must stay one complete member.
     */
    private static final String ADDRESS = "\"address\":{\"firstName\":\"Test\",\"lastName\":\"Person\",\"address\":\"Testvej 2\","
            + "\"city\":\"Aarhus C\",\"postalCode\":\"8000\",\"country\":\"Danmark\",\"countryCode\":\"DK\"}";

    private Injector injector;

    @Before
    public void setUp() {
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
    }

    /** Signs in a new debtor with these fields and runs the scan action's chain with a recording host. */
    private Host scanAs(String debtorFields) throws Exception {
        String signer = newSigner();
        addDebtor(signer, debtorFields);
        signIn(signer);
        // setup() carries the activity through its lifecycle. The Host returns it as the host
        // activity, so any intent the chain starts is recorded on this activity's shadow.
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get());
        PrerequisitesCoordinator coordinator = injector.getInstance(PrerequisitesCoordinator.class);
        // The coordinator is subscribed to the app-wide dispatcher subject before the flow starts,
        // so the events its batch fetch produces reach it.
        coordinator.attachObservers(injector.getInstance(EventDispatcher.class).getSubject());
        coordinator.startAddressFlow(host);
        // Every expected sequence is onCardsLoaded followed by one closing callback. Waiting for
        // more than one call keeps the assertions from running before the outcome arrives.
        await("the chain to tell its host how it ended", () -> host.calls.size() > 1);
        return host;
    }

    @Test
    public void debtorWithAnAddressGoesOnToThePaymentFormWithThatAddress() throws Exception {
        Host host = scanAs(ADDRESS);

        // ArrayList.toString keeps arrival order, so an extra, missing or reordered callback fails
        // this comparison.
        assertEquals("[onCardsLoaded, onSaveSuccess]", host.calls.toString());
        Intent form = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(AddPaymentActivity.class.getName(), form.getComponent().getClassName());
        FTPWrapper wrapper = form.getParcelableExtra(AddPaymentActivity.KEY_PAYMENT_WRAPPER);
        assertEquals("Testvej 2", wrapper.getPaymentSlipAddress().getAddress());
        assertEquals("8000", wrapper.getPaymentSlipAddress().getPostalCode());
    }

    @Test
    public void debtorWithoutAnAddressIsAskedForOne() throws Exception {
        // An empty string adds no fields to the debtor, so it has no address.
        Host host = scanAs("");

        assertEquals("[onCardsLoaded, onCancel]", host.calls.toString());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void blockedDebtorStopsBeforeTheAddressCheck() throws Exception {
        // The blocked flag is appended to a full address. Getting onRetry instead of onSaveSuccess
        // therefore shows that the block, not the address, decides the outcome.
        assertEquals("[onCardsLoaded, onRetry]", scanAs(ADDRESS + ",\"debtorBlocked\":true").calls.toString());
    }

    @Test
    public void registryOutageShowsItsOwnMessage() throws Exception {
        Host host = scanAs(ADDRESS + ",\"cprRegistryDown\":true");

        assertEquals("[onCardsLoaded, showErrorCode]", host.calls.toString());
        // The resource id is compared as it was recorded by showErrorCode.
        assertEquals(R.string.cpr_registry_down_text, host.errorCode);
    }

    /** The screen the chain reports to, as PrerequisitesHostActivity is; it records each callback. */
    private static class Host implements PrerequisitesView {
        final Activity activity;
        final List<String> calls = new ArrayList<>();
        /**
         * Stays 0 until showErrorCode is called.
         */
        int errorCode;

        Host(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getHostActivity() {
            return activity;
        }

        @Override
        public void onDuplicateBillStatus(DuplicateBillStatus duplicateBillStatus) {
            calls.add("onDuplicateBillStatus");
        }

        @Override
        public void onPaymentAlreadyProcessed() {
            calls.add("onPaymentAlreadyProcessed");
        }

        @Override
        public void onBillAccessForbidden() {
            calls.add("onBillAccessForbidden");
        }

        @Override
        public void onCardsLoaded() {
            calls.add("onCardsLoaded");
        }

        @Override
        public void onSaveSuccess() {
            calls.add("onSaveSuccess");
        }

        @Override
        public void onLoadFailed() {
            calls.add("onLoadFailed");
        }

        @Override
        public void onRetry() {
            calls.add("onRetry");
        }

        @Override
        public void onCancel() {
            calls.add("onCancel");
        }

        @Override
        public void showErrorCode(int errorCode) {
            this.errorCode = errorCode;
            calls.add("showErrorCode");
        }

        @Override
        public void onRequestError(Event event) {
            calls.add("onRequestError");
        }

        @Override
        public void onDismiss() {
            calls.add("onDismiss");
        }
    }
}
