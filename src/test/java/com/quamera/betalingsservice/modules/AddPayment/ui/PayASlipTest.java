package com.quamera.betalingsservice.modules.AddPayment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ncorti.slidetoact.SlideToActView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.dialog.DuplicateBillDialog;
import com.quamera.betalingsservice.ui.dialog.InactiveCreditorErrorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

/**
 * J10: a slip opened in AddPaymentActivity/AddFTPFragment against the backend stand-in: the app
 * lock, the creditor check, Anna's card, the slide to pay, NemID signing and the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class PayASlipTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    public static AddPaymentActivity openForm(PaymentSlipInfo slip) {
        Activity from = Robolectric.setupActivity(Activity.class);
        AddPaymentActivity.startWithSlip(from, slip);
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static AddPaymentActivity open(Intent intent) {
        AddPaymentActivity activity = Robolectric.buildActivity(AddPaymentActivity.class, intent).setup().get();
        // Anna entered her PIN just now; should the app lock still ask, she enters it again.
        // (Robolectric lists every started activity here, the form itself among them.)
        Intent lock = null;
        while (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            if (PinUnlockActivity.class.getName().equals(started.getComponent().getClassName())) {
                lock = started;
            }
        }
        if (lock != null) {
            shadowOf(activity).receiveResult(lock, Activity.RESULT_OK, new Intent());
        }
        return activity;
    }

    /**
     * The creditor check names Byens El and Anna's card is offered; Anna types the amount, picks
     * tomorrow as the date, slides to pay and signs with NemID; the confirmation follows.
     */
    public static void payWithAnnasCard(AddPaymentActivity activity, String amount) throws Exception {
        slide(activity, amount);
        Screens.signStartedNemId(activity);
        SignedInDebtor.await("the confirmation", () -> shown(activity) instanceof AddPaymentConfirmationFragment);
    }

    static void slide(AddPaymentActivity activity, String amount) throws Exception {
        AddFTPFragment form = (AddFTPFragment) shown(activity);
        SignedInDebtor.await("creditor check", () -> "Byens El".equals(form.getCreditorNameField().getNonEmptyText()));
        assertEquals("01234567", form.getPbsNumberField().getNonEmptyText());
        TextView card = activity.findViewById(R.id.card_number);
        SignedInDebtor.await("Anna's card", () -> card.getText().toString().endsWith("1234"));

        form.getAmountField().getEditText().setText(amount);
        form.onDateAccepted(new Date(System.currentTimeMillis() + 86400000L));
        SlideToActView slide = activity.findViewById(R.id.svSlideToPay);
        // Anna pays without signing up for the creditor's agreement.
        form.enrollmentSwitch.setChecked(false);
        SignedInDebtor.await("the slider enabled", slide::isEnabled);
        slide.getOnSlideCompleteListener().onSlideComplete(slide);
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A Luhn-valid payment identifier (mod 10) that no slip in the seed carries, paid with Anna's card. */
    @Test
    public void slipCheckedSlidAndSignedIsPaid() throws Exception {
        payWithAnnasCard(openForm(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234566", "81234567")), "150,00");

        JsonObject paid = null;
        for (JsonElement slip : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("payment-slips")) {
            if ("000000001234566".equals(slip.getAsJsonObject().getAsJsonObject("ocrNumber").get("paymentIdentifier").getAsString())) {
                paid = slip.getAsJsonObject();
            }
        }
        assertNotNull("the payment at the backend", paid);
        assertEquals("PENDING", SignedInDebtor.record("payment-slips", paid.get("id").getAsString()).get("status").getAsString());
        assertEquals(150.0, paid.get("amount").getAsDouble(), 0.001);
        assertEquals("card1", paid.getAsJsonObject("card").get("id").getAsString());
    }

    /** Anna backs out of NemID once; sliding again starts the signing again and the payment goes through. */
    @Test
    public void cancelledSigningCanBeStartedAgain() throws Exception {
        AddPaymentActivity activity = openForm(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234566", "81234567"));
        slide(activity, "150,00");
        SignedInDebtor.await("NemID signing", () -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && DebtorRegistrationActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                return true;
            }
            return false;
        });

        payWithAnnasCard(activity, "150,00");
    }

    private static String dialogText(android.app.DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The creditor check and the backend's duplicate answers: an FI number no creditor carries
     * gets the inactive-creditor dialog; a payment line already paid (b3's, slip s1) or one still
     * pending gets the pay-again dialog, and nothing is signed or paid.
     */
    @Test
    public void unknownCreditorAndPaidOrPendingLinesAreAnswered() throws Exception {
        AddPaymentActivity unknown = openForm(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234566", "89999999"));
        SignedInDebtor.await("the inactive-creditor dialog", () -> SignedInDebtor.shown(unknown, InactiveCreditorErrorDialog.class) != null);

        AddPaymentActivity paid = openForm(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234558", "81234567"));
        slide(paid, "702,25");
        SignedInDebtor.await("the paid-again dialog", () -> SignedInDebtor.shown(paid, DuplicateBillDialog.class) != null);
        assertEquals(paid.getString(R.string.pay_paid_bill_again), dialogText(SignedInDebtor.shown(paid, DuplicateBillDialog.class)));

        SignedInDebtor.admin("PATCH", "/admin/payment-slips/s1", "{\"status\":\"PENDING\"}");
        AddPaymentActivity pending = openForm(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234558", "81234567"));
        slide(pending, "702,25");
        SignedInDebtor.await("the pending-again dialog", () -> SignedInDebtor.shown(pending, DuplicateBillDialog.class) != null);
        assertEquals(pending.getString(R.string.pay_pending_bill_again), dialogText(SignedInDebtor.shown(pending, DuplicateBillDialog.class)));
        assertEquals(1, SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("payment-slips").size());
    }
}
