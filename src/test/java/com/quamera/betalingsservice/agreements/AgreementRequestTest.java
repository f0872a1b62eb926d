package com.quamera.betalingsservice.agreements;

import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.arizona.mandate_request.view.MandateRequestActivity;
import com.quamera.betalingsservice.ui.fragment.AddMandateSentConfirmationFragment;
import com.quamera.betalingsservice.util.EventContextFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/**
 * J17: the seeded agreement request mr1 (Fitness Nord) approved with NemID or rejected on
 * MandateRequestActivity, the answer reaching the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementRequestTest {

    /** Signs Anna in, loads the dashboard as MainActivity does and opens mr1's request screen. */
    private static ActivityController<MandateRequestActivity> openRequest() throws Exception {
        return openRequest(SignedInDebtor.signIn());
    }

    /** Loads the dashboard as MainActivity does and opens mr1's request screen. */
    private static ActivityController<MandateRequestActivity> openRequest(Injector injector) throws Exception {
        // Runs the dashboard's aggregate bills load and fails the test on an error event; the
        // stored mandates read on the next line are expected to come from this load.
        SignedInDebtor.data(injector, injector.getInstance(OperationFactory.class).getAggregateBills(
                injector.getInstance(EventContextFactory.class).createContext("dashboard"), LoadBillStrategy.ALL));
        // Takes the first stored mandate as the request, which with the seed is mr1; an empty list
        // throws here.
        Mandate request = injector.getInstance(AppDao.class).getMandates().get(0);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MandateRequestActivity.class)
                .putExtra(MandateRequestActivity.KEY_MANDATE, request);
        ActivityController<MandateRequestActivity> activity = Robolectric.buildActivity(MandateRequestActivity.class, intent).setup();
        SignedInDebtor.settle(2000);
        return activity;
    }

    /** Signs the started NemID signing, then lets the screen's operations finish. */
    static void signWithNemId(Activity host) throws Exception {
        // This helper has package visibility so that AddAgreementTest can answer its own NemID
        // signing the same way.
        Screens.signStartedNemId(host);
        SignedInDebtor.settle(2000);
    }

    @Test
    public void approvedWithNemIdStartsAnAgreementOnThePreferredAccount() throws Exception {
        ActivityController<MandateRequestActivity> screen = openRequest();
        MandateRequestActivity activity = screen.get();

        // Approving starts the NemID signing, which signWithNemId then answers.
        activity.findViewById(R.id.btn_approve).performClick();
        signWithNemId(activity);

        JsonObject request = record("agreement-requests", "mr1");
        assertEquals("ACCEPTED", request.get("detailedStatus").getAsString());
        // No account was chosen: the preferred one (ba1) carries the agreement.
        assertEquals("ba1", request.get("bankAccountId").getAsString());
        assertEquals("ACTIVE", record("agreements", request.get("agreementId").getAsString()).get("detailedStatus").getAsString());

        // Turned, the screen keeps the sent confirmation and offers no reject.
        screen.recreate();
        SignedInDebtor.settle(1000);
        assertTrue(screen.get().getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AddMandateSentConfirmationFragment);
        // The options menu is built by hand, created and then prepared, so the reject item's
        // visibility reflects the state of the recreated screen.
        RoboMenu menu = new RoboMenu(screen.get());
        screen.get().onCreateOptionsMenu(menu);
        screen.get().onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_reject).isVisible());
    }

    @Test
    public void rejectedFromTheMenuReachesTheBackend() throws Exception {
        MandateRequestActivity activity = openRequest().get();

        // Calls the menu handler directly with an item of that id, without any menu on screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reject));
        SignedInDebtor.settle(2000);

        assertEquals("REJECTED", record("agreement-requests", "mr1").get("detailedStatus").getAsString());
    }

    @Test
    public void creditorNamedWithADollarSignIsShown() throws Exception {
        Injector injector = SignedInDebtor.signIn();
        SignedInDebtor.admin("PATCH", "/admin/creditors/c2", "{\"name\":\"Ca$hpoint\"}");
        MandateRequestActivity activity = openRequest(injector).get();

        // The expected text differs from the stored name only in the letter after the dollar sign,
        // which is upper-cased as the screen shows it.
        assertEquals("Ca$Hpoint", ((android.widget.TextView) activity.findViewById(R.id.tv_creditor_name)).getText().toString());
    }

    @Test
    public void expiredRequestOpenedFromAPushCannotBeApproved() throws Exception {
        SignedInDebtor.signIn();
        // Created 80 hours ago with 72 hours to answer.
        SignedInDebtor.admin("PATCH", "/admin/agreement-requests/mr1", "{\"creationTime\":\"-80h\"}");
        // The request id arrives as MainActivity's extra, as it would from a push, so MainActivity
        // itself has to start the request screen.
        Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.quamera.betalingsservice.ui.activity.MainActivity.class)
                .putExtra(com.quamera.betalingsservice.ui.activity.MainActivity.KEY_MANDATE_REQUEST_IDS, "mr1");
        Activity main = Robolectric.buildActivity(com.quamera.betalingsservice.ui.activity.MainActivity.class, push).setup().get();
        SignedInDebtor.settle(3000);
        Intent started = shadowOf(main).getNextStartedActivity();
        // MainActivity may start other screens first, so the started intents are drained until the
        // request screen's intent appears or none are left.
        while (started != null && !MandateRequestActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        // A null here means MainActivity never started the request screen, and the assertion fails
        // with that.
        assertEquals(MandateRequestActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        MandateRequestActivity activity = Robolectric.buildActivity(MandateRequestActivity.class, started).setup().get();
        SignedInDebtor.settle(2000);

        // With 80 hours past and 72 hours to answer, the timer is expected to show the expired
        // text and the approve button to be disabled.
        assertEquals(activity.getString(R.string.payment_expired),
                ((android.widget.TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_approve).isEnabled());
    }
}
