package com.quamera.betalingsservice.agreements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.AddMandateActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.fragment.AddMandateSentConfirmationFragment;
import com.quamera.betalingsservice.ui.fragment.MandateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J16: an agreement added by hand from the agreements tab: AddMandateActivity, its manual entry
 * form with the creditor's numbers, NemID signing, and the sent confirmation; the new agreement
 * is recorded at the backend stand-in on the preferred account.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAgreementTest {

    /**
     * Returns the first fragment of that type that the activity's framework fragment manager
     * holds, whether shown or not, or null if there is none.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void addedByHandAndSignedWithNemIdIsSent() throws Exception {
        SignedInDebtor.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedInDebtor.settle(3000);
        // The add button sits in the agreements tab's fragment, so the click goes through that
        // fragment's view and not the activity's.
        fragment(main, MandateFragment.class).getView().findViewById(R.id.btn_add_mandate).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddMandateActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the add screen is built from it here and
        // set up through resume.
        AddMandateActivity activity = Robolectric.buildActivity(AddMandateActivity.class, started).setup().get();
        SignedInDebtor.settle(1000);

        activity.findViewById(R.id.add_mandate_add_manually_button).performClick();
        SignedInDebtor.settle(1000);
        // Each form field wraps its text field, so textIn finds the EditText inside the container
        // that has this id.
        SignedInDebtor.textIn(activity.findViewById(R.id.et_nets_nr)).setText("01234567");
        SignedInDebtor.textIn(activity.findViewById(R.id.et_debtor_gruppe_nr)).setText("00001");
        SignedInDebtor.textIn(activity.findViewById(R.id.et_kunde_nr)).setText("778899");
        // The confirm button is expected to be enabled once all three numbers are filled in;
        // clicking it leads to the NemID signing that signWithNemId answers.
        assertTrue(activity.findViewById(R.id.btn_confirm_add_mandate).isEnabled());
        activity.findViewById(R.id.btn_confirm_add_mandate).performClick();
        SignedInDebtor.settle(1000);
        AgreementRequestTest.signWithNemId(activity);

        assertTrue(fragment(activity, AddMandateSentConfirmationFragment.class) != null);
        // Finds the new agreement by the customer number typed into the form; if several
        // agreements match, the loop keeps the last one.
        JsonObject added = null;
        for (JsonElement agreement : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("agreements")) {
            if ("778899".equals(agreement.getAsJsonObject().get("clientNumber").getAsString())) {
                added = agreement.getAsJsonObject();
            }
        }
        assertEquals("c1", added.get("creditorId").getAsString());
        assertEquals("ba1", added.get("bankAccountId").getAsString());
        assertEquals("PENDING", added.get("detailedStatus").getAsString());

        // The confirmation's home button should close the add screen.
        activity.findViewById(R.id.add_mandate_home_btn).performClick();
        SignedInDebtor.settle(1000);
        assertTrue(activity.isFinishing());
    }
}
