package com.quamera.betalingsservice.ui.cards;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static com.quamera.betalingsservice.SignedInDebtor.shown;
import static com.quamera.betalingsservice.SignedInDebtor.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesActivity;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.fragment.DebtorAddressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * J12: the first payment's prerequisites for a debtor the backend knows no address of. The home
 * screen's scan action runs the coordinator's chain, which asks for an address; the address screen
 * (PrerequisitesActivity in CardAddressActivity's container) takes it, saves it at the backend and
 * the chain goes on to the payment form with that address.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerequisitesScreensTest {

    private Injector injector;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        injector = SignedInDebtor.signIn();
        SignedInDebtor.admin("PATCH", "/admin/debtors/1001", "{\"address\":null}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The scan action, then the address form the coordinator opens (as the CPR prompt's confirm asks it). */
    private PrerequisitesActivity openAddressScreen() throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan_payment));
        await("the missing-address prompt", () -> shown(main, AddAddressDialog.class) != null);
        injector.getInstance(PrerequisitesCoordinator.class).requestAddressForm();
        PrerequisitesActivity screen = Screens.follow(main, PrerequisitesActivity.class);
        await("the address form", () -> screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof DebtorAddressFragment);
        return screen;
    }

    private static void fill(Activity screen, int field, String text) {
        textIn(screen.findViewById(field)).setText(text);
    }

    @Test
    public void addressGivenOnTheAddressScreenIsSavedAndTheChainGoesOnToThePaymentForm() throws Exception {
        PrerequisitesActivity screen = openAddressScreen();
        // The country comes filled in; the save button waits for the five typed fields.
        assertEquals("Denmark", textIn(screen.findViewById(R.id.et_country)).getText().toString());
        fill(screen, R.id.et_first_name, "Anna");
        fill(screen, R.id.et_last_name, "Jensen");
        fill(screen, R.id.et_address, "Vestergade 5");
        fill(screen, R.id.et_postal_code, "8000");
        assertFalse(screen.findViewById(R.id.btn_address_next).isEnabled());
        fill(screen, R.id.et_city, "Aarhus C");
        screen.findViewById(R.id.btn_address_next).performClick();

        await("the address screen to close", screen::isFinishing);
        JsonObject saved = record("debtors", "1001").getAsJsonObject("address");
        assertEquals("Vestergade 5", saved.get("address").getAsString());
        assertEquals("8000", saved.get("postalCode").getAsString());
        assertEquals("DK", saved.get("countryCode").getAsString());
        Intent form = Screens.started(screen, AddPaymentActivity.class);
        FTPWrapper wrapper = form.getParcelableExtra(AddPaymentActivity.KEY_PAYMENT_WRAPPER);
        assertEquals("Vestergade 5", wrapper.getPaymentSlipAddress().getAddress());
        assertEquals("Aarhus C", wrapper.getPaymentSlipAddress().getCity());
    }

    @Test
    public void postalCodeWithOtherThanLettersAndDigitsIsRefusedOnTheScreen() throws Exception {
        PrerequisitesActivity screen = openAddressScreen();
        fill(screen, R.id.et_first_name, "Anna");
        fill(screen, R.id.et_last_name, "Jensen");
        fill(screen, R.id.et_address, "Vestergade 5");
        fill(screen, R.id.et_postal_code, "80-00");
        fill(screen, R.id.et_city, "Aarhus C");
        screen.findViewById(R.id.btn_address_next).performClick();

        await("the error", () -> shown(screen, android.app.DialogFragment.class) != null);
        assertNotNull(((TextView) shown(screen, android.app.DialogFragment.class).getDialog().findViewById(android.R.id.message)).getText());
        assertFalse(screen.isFinishing());
        assertNull(record("debtors", "1001").get("address"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
