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
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.ncorti.slidetoact.SlideToActView;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.AddPayment.ui.AddPaymentFragment;
import com.quamera.betalingsservice.modules.scanners.ScanActivity;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.arizona.card.view.MVPAddCardActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.fragment.DebtorAddressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

/**
 * J12: the first payment's prerequisites for a debtor the backend knows no address of. The home
 * screen's scan action runs the coordinator's chain, which shows the missing-address prompt; its
 * button opens the address screen (MVPAddAddressActivity), which saves the address at the backend
 * and hands it back to the home screen, and the chain goes on to the scanner with that address. A
 * card added from the payment form then sets how far ahead the due date may be.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerequisitesScreensTest {

    private MainActivity main;
    private Intent addressStart;

    @Before
    public void setUp() throws Exception {
        SignedInDebtor.signIn();
        SignedInDebtor.admin("PATCH", "/admin/debtors/1001", "{\"address\":null}");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The scan action, then the missing-address prompt's button and the address screen it opens. */
    private MVPAddAddressActivity openAddressScreen() throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan_payment));
        await("the missing-address prompt", () -> shown(main, AddAddressDialog.class) != null);
        ((AlertDialog) shown(main, AddAddressDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the address screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        addressStart = Screens.started(main, MVPAddAddressActivity.class);
        MVPAddAddressActivity screen = Robolectric.buildActivity(MVPAddAddressActivity.class, addressStart).setup().get();
        await("the address form", () -> screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof DebtorAddressFragment);
        return screen;
    }

    private static void fill(Activity screen, int field, String text) {
        textIn(screen.findViewById(field)).setText(text);
    }

    @Test
    public void addressGivenThroughTheMissingAddressPromptIsSavedAndTheChainGoesOnToTheScanner() throws Exception {
        MVPAddAddressActivity screen = openAddressScreen();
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
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject saved = record("debtors", "1001").getAsJsonObject("address");
        assertEquals("Vestergade 5", saved.get("address").getAsString());
        assertEquals("8000", saved.get("postalCode").getAsString());
        assertEquals("DK", saved.get("countryCode").getAsString());
        // The home screen takes the address screen's result; the scan action's chain goes on.
        shadowOf(main).receiveResult(addressStart, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent scanner = Screens.started(main, ScanActivity.class);
        DebtorAddress address = scanner.getParcelableExtra(ScanActivity.KEY_DEBTOR_ADDRESS);
        assertEquals("Vestergade 5", address.getAddress());
        assertEquals("Aarhus C", address.getCity());

        // The scanner hands a slip on to the payment form; Anna has no card and adds one there,
        // expiring in June two years on. The form is paused while the card screen is up.
        SignedInDebtor.admin("PATCH", "/admin/cards/card1", "{\"status\":\"DELETED_BY_DEBTOR\"}");
        AddPaymentActivity.startWithSlipAndAddress(main, new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234566", "81234567"), address);
        ActivityController<AddPaymentActivity> form = Robolectric.buildActivity(AddPaymentActivity.class, Screens.started(main, AddPaymentActivity.class)).setup();
        form.get().findViewById(R.id.btn_add_card).performClick();
        Intent cardStart = Screens.started(form.get(), MVPAddCardActivity.class);
        form.pause();
        MVPAddCardActivity cardScreen = Robolectric.buildActivity(MVPAddCardActivity.class, cardStart).setup().get();
        CardsTest.submitCardForm(cardScreen, "4571000000000001", 6, Calendar.getInstance().get(Calendar.YEAR) + 2);
        await("the card screen to close", cardScreen::isFinishing);
        shadowOf(form.get()).receiveResult(cardStart, shadowOf(cardScreen).getResultCode(), shadowOf(cardScreen).getResultIntent());
        form.resume();

        // A due date next month is before the new card's expiry: the slide goes on to signing.
        TextView card = form.get().findViewById(R.id.card_number);
        // Shown from the app's store first, then taken from the backend (the change-card tap comes with it).
        await("the new card", () -> card.getText().toString().endsWith("0001")
                && form.get().findViewById(R.id.view_container_for_change_card).hasOnClickListeners());
        textIn(form.get().findViewById(R.id.et_amount)).setText("150,00");
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        ((AddPaymentFragment) form.get().getFragmentManager().findFragmentById(R.id.fragment_container)).onDateAccepted(nextMonth.getTime());
        ((SwitchCompat) form.get().findViewById(R.id.sw_bs_enrollment)).setChecked(false);
        SlideToActView slide = form.get().findViewById(R.id.svSlideToPay);
        await("the slider enabled", slide::isEnabled);
        slide.getOnSlideCompleteListener().onSlideComplete(slide);
        Screens.signStartedNemId(form.get());
    }

    @Test
    public void postalCodeWithOtherThanLettersAndDigitsIsRefusedOnTheScreen() throws Exception {
        MVPAddAddressActivity screen = openAddressScreen();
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
