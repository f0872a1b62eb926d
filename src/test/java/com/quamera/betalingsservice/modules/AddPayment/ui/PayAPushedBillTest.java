/*
 * Takes bill b1 from the bills list into the payment form, then through three endings: a card
 * payment, enrolment without paying, and closing the bill as paid elsewhere. openB1FromTheList
 * drives BillsActivity until it starts AddPaymentActivity with b1's wrapper. Each test opens that
 * intent with PayASlipTest.open and reuses PayASlipTest's form helpers. The results are checked in
 * the backend records read through SignedInDebtor's admin calls and, for paid elsewhere, in the
 * app's stored bill. Every test signs in first, because the list and the form load through the
 * signed-in session.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.payments.adapter.BillRequestAdapter;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BillsActivity;
import com.quamera.betalingsservice.ui.dialog.OnlyEnrollConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.PaidElsewereConfirmationDialog;
import com.quamera.betalingsservice.util.EventContextFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * J11: the seeded FI bill b1 (Byens El) opened from the bills list runs PushBillPaymentFlow and
 * BillDetailsFlow into AddPaymentActivity with its PushBillWrapper; the form takes the bill's
 * payment line; the payment, signed with NemID, reaches the confirmation and the backend; the
 * enrol-only dialog signs up for the agreement without paying; "Already paid" closes the bill as paid
 * elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAPushedBillTest {

    /** Opens bill b1 from the bills list and returns the intent its flow starts the payment form with. */
    private static Intent openB1FromTheList() throws Exception {
        // setup() takes the list screen through its lifecycle so that it starts loading bills.
        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillsActivity.class)).setup().get();
        RecyclerView list = bills.findViewById(R.id.list);
        // The adapter is set and filled later, so the wait needs both a non-null adapter and at
        // least one row.
        SignedInDebtor.await("the bills", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The index stays -1 if no row is b1. Otherwise the loop scans every row and keeps the
        // last match.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((BillRequestAdapter) list.getAdapter()).getItem(i);
            // The type check is there because the adapter's items are of type Object, and only
            // BillDetailsModel rows carry a bill id.
            row = item instanceof BillDetailsModel && "b1".equals(((BillDetailsModel) item).getId()) ? i : row;
        }
        Screens.tapRow(list, row);
        // The flow may start other activities before the payment form. peek does not remove an
        // intent, so a non-form intent at the head of the queue is taken off. Each poll can then
        // look at the next one until the form's intent is first.
        SignedInDebtor.await("the payment screen", () -> {
            Intent next = shadowOf(bills).peekNextStartedActivity();
            if (next != null && !AddPaymentActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(bills).getNextStartedActivity();
            }
            return next != null && AddPaymentActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Removes the form's intent that the wait has left at the head of the queue.
        Intent intent = shadowOf(bills).getNextStartedActivity();
        // Checks that the wrapper carries b1, which the tests rely on when they read b1's records.
        assertEquals("b1", ((PushBillWrapper) intent.getParcelableExtra(AddPaymentActivity.KEY_PAYMENT_WRAPPER)).getBillDetailsModel().getId());
        return intent;
    }

    @Test
    public void billOpenedFromTheListIsPaidByCard() throws Exception {
        SignedInDebtor.signIn();
        AddPaymentActivity activity = PayASlipTest.open(openB1FromTheList());
        // The amount is typed with a comma as decimal separator. The backend records it as 745.5.
        PayASlipTest.payWithAnnasCard(activity, "745,50");

        // After signing, the backend holds b1 as PENDING.
        assertEquals("PENDING", SignedInDebtor.record("bills", "b1").get("status").getAsString());
        JsonObject paid = null;
        for (JsonElement slip : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("payment-slips")) {
            // Slips without a billId are skipped by the has() check. If several slips name b1, the
            // last one wins.
            paid = slip.getAsJsonObject().has("billId") && "b1".equals(slip.getAsJsonObject().get("billId").getAsString()) ? slip.getAsJsonObject() : paid;
        }
        assertEquals(745.5, paid.get("amount").getAsDouble(), 0.001);
        assertEquals("000000001234574", paid.getAsJsonObject("ocrNumber").get("paymentIdentifier").getAsString());
    }

    /**
     * The enrol-only dialog: with the agreement's customer number and the primary account, Anna
     * signs up without paying; after NemID the agreement is asked for and the bill is only enrolled.
     */
    @Test
    public void billOnlyEnrolledAsksForTheAgreement() throws Exception {
        Injector injector = SignedInDebtor.signIn();
        // Anna's bank accounts stored as the app stores them when it lists them.
        SignedInDebtor.run(injector, injector.getInstance(OperationFactory.class).getBankAccounts(
                injector.getInstance(EventContextFactory.class).createContext("bank_accounts")));
        AddPaymentActivity activity = PayASlipTest.open(openB1FromTheList());
        AddFTPFragment form = (AddFTPFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The debtor group field fills in only when the creditor check answers. The customer
        // number is typed after that.
        SignedInDebtor.await("creditor check", () -> "00001".equals(form.getDebtorGroupField().getNonEmptyText()));
        form.getCustomerNumberField().getEditText().setText("112233");
        // The payment date is one day ahead: 86,400,000 ms is 24 hours.
        form.onDateAccepted(new Date(System.currentTimeMillis() + 86400000L));
        // Waits for the enrol-without-paying button to become enabled before clicking it.
        SignedInDebtor.await("enrol without paying", () -> form.enrollWithoutPayingButton.isEnabled());
        form.enrollWithoutPayingButton.performClick();
        SignedInDebtor.await("the enrol-only dialog", () -> SignedInDebtor.shown(activity, OnlyEnrollConfirmationDialog.class) != null);
        ((AlertDialog) SignedInDebtor.shown(activity, OnlyEnrollConfirmationDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.signStartedNemId(activity);

        SignedInDebtor.await("the confirmation", () -> activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AddPaymentConfirmationFragment);
        // The bill ends as ONLY_ENROLLED, not PENDING, so no payment was made.
        assertEquals("ONLY_ENROLLED", SignedInDebtor.record("bills", "b1").get("status").getAsString());
        JsonObject agreement = null;
        // The agreement is found by the customer number typed above. If several match, the last
        // one wins.
        for (JsonElement a : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("agreements")) {
            agreement = "112233".equals(a.getAsJsonObject().get("clientNumber").getAsString()) ? a.getAsJsonObject() : agreement;
        }
        // The agreement must name creditor c1 and bank account ba1.
        assertEquals("c1", agreement.get("creditorId").getAsString());
        assertEquals("ba1", agreement.get("bankAccountId").getAsString());
    }

    /** Among the extra options, "Already paid", confirmed, marks b1 paid elsewhere at the backend and in the app and closes the form. */
    @Test
    public void billMarkedAlreadyPaidIsClosedAsPaidElsewhere() throws Exception {
        Injector injector = SignedInDebtor.signIn();
        AddPaymentActivity activity = PayASlipTest.open(openB1FromTheList());
        AddFTPFragment form = (AddFTPFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The extra options are opened before the already-paid button is tapped, as on screen.
        form.extraOptionsLayout.performClick();
        form.alreadyPayButton.performClick();
        SignedInDebtor.await("the paid-elsewhere dialog", () -> SignedInDebtor.shown(activity, PaidElsewereConfirmationDialog.class) != null);
        ((AlertDialog) SignedInDebtor.shown(activity, PaidElsewereConfirmationDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // isFinishing turns true once the form closes itself after the confirmation.
        SignedInDebtor.await("the form closed", activity::isFinishing);
        assertEquals("PAID_ELSEWHERE", SignedInDebtor.record("bills", "b1").get("status").getAsString());
        // The bill is also checked in the app's own store, which must hold PAID_ELSEWHERE just as
        // the backend does.
        assertEquals(BillDetailStatus.PAID_ELSEWHERE, injector.getInstance(AppDao.class).getBillDetails("b1").getStatus());
    }
}
