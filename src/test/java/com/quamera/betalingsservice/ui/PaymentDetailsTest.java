/*
 * Exercises the payment details screen against the backend in three journeys: rejecting an
 * agreement (BS) payment and reading its extra lines; cancelling a card payment slip, then
 * reopening and paying a bill closed as paid elsewhere; and following an enrolled bill to its
 * agreement. openPaymentsTab fills the main and payments fields, which find and openDetails both
 * read, so it must run before them. The main activity is kept as a controller so a test can cycle
 * its lifecycle and get the payments list loaded again. Helpers find rows by payment id across the
 * expandable adapter's groups, find shown buttons by their text, and confirm the dialog shown
 * last.
 */
package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.admin;
import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.modules.AddPayment.ui.PayASlipTest;
import com.quamera.betalingsservice.payments.adapter.PaymentsExpandableAdapter;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.MandateDetailsActivity;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;
import com.quamera.betalingsservice.util.EventContextFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J8: a payment's details: rejecting a BS payment (then shown as rejected), its extra lines, cancelling a slip, reopening and paying a closed bill. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsTest {

    /**
     * Returned by signIn; the enrolled-bill test uses it to get the app's operation and event
     * context factories.
     */
    private Injector injector;
    /**
     * Set by openPaymentsTab and kept as a controller so tests can restart MainActivity and read
     * the intents it started.
     */
    private ActivityController<MainActivity> main;
    /**
     * The payments tab's list, set by openPaymentsTab and read by find and openDetails.
     */
    private ExpandableListView payments;

    @Before
    public void signIn() throws Exception {
        injector = SignedInDebtor.signIn();
    }

    /** Presses the positive button of the dialog shown last. */
    private static void confirmDialog() {
        // Idling first lets the dialog opened by the previous click actually show; getLatestDialog
        // gives the last dialog created, so a dialog that was already dismissed is caught by the
        // isShowing check.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        // The second idle below runs the work that the positive button posts, such as the backend
        // request, before the caller starts waiting.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openPaymentsTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ViewPager pager = main.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(MainActivity.PAGE_PAYMENTS);
        // The list is read from the fragment that the tab adapter returns for the payments page.
        payments = ((FragmentTabAdapter) pager.getAdapter()).getItem(MainActivity.PAGE_PAYMENTS).getView().findViewById(android.R.id.list);
        // p3 comes from the seed, so its presence shows that the list has loaded.
        await("the payments", () -> find(payments, "p3") != null);
    }

    /** The payment row with that id, or null. */
    private static PaymentView find(ExpandableListView list, String id) {
        PaymentsExpandableAdapter adapter = (PaymentsExpandableAdapter) list.getExpandableListAdapter();
        // A null adapter, which means nothing has loaded, ends the scan at once with null; header
        // children fail the instanceof check and are passed over.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object data = adapter.getChild(g, c).getData();
                if (data instanceof PaymentView && id.equals(((PaymentView) data).getPaymentId())) {
                    return (PaymentView) data;
                }
            }
        }
        return null;
    }

    /** Taps the payment's row and opens the details screen it starts. */
    private PaymentDetailsActivity openDetails(String id) {
        PaymentsExpandableAdapter adapter = (PaymentsExpandableAdapter) payments.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group is expanded first, because a child's flat list position is valid only
            // while its group is expanded.
            payments.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object data = adapter.getChild(g, c).getData();
                if (data instanceof PaymentView && id.equals(((PaymentView) data).getPaymentId())) {
                    // The group and child pair is packed and turned into the flat position that
                    // performItemClick expects; every row with a matching id is clicked.
                    payments.performItemClick(null, payments.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        // The row click starts the details screen from MainActivity; that intent is taken here and
        // the details screen is built from it.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PaymentDetailsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentDetailsActivity.class, started).setup().get();
    }

    /** The shown button with that text, or null. */
    private static Button button(View view, String text) {
        // Depth-first search; isShown excludes buttons that are hidden or under a hidden parent,
        // so a button that has gone away yields null.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the string resource and searches from the window's decor view, so the whole screen
     * content is covered.
     */
    private static Button button(Activity activity, int text) {
        return button(activity.getWindow().getDecorView(), activity.getString(text));
    }

    @Test
    public void bsPaymentRejectReachesTheBackendAndTheListAndItsExtraLinesShow() throws Exception {
        openPaymentsTab();
        PaymentDetailsActivity details = openDetails("p3");
        // The button is looked up again in each check, because it appears or becomes enabled only
        // after the details have loaded.
        await("the reject button", () -> button(details, R.string.reject_bs_payment) != null
                && button(details, R.string.reject_bs_payment).isEnabled());
        button(details, R.string.reject_bs_payment).performClick();
        confirmDialog();
        await("p3 rejected at the backend", () -> {
            try {
                return "REJECTED".equals(record("agreement-payments", "p3").get("status").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The main activity is cycled through its lifecycle so the payments list is loaded again
        // and can show p3's new status.
        main.pause().stop().restart().start().resume();
        await("p3 rejected in the list", () -> find(payments, "p3") != null
                && find(payments, "p3").getPaymentStatus() == CollectionPaymentState.REJECTED);
        PaymentDetailsActivity rejected = openDetails("p3");
        // The status value sits inside the ll_status row, so it is found within that row rather
        // than across the whole screen.
        TextView status = rejected.findViewById(R.id.ll_status).findViewById(R.id.tv_item_value);
        // p3's details come in before p1's are asked for: both answer under one event key.
        await("p3's status", () -> "Rejected".contentEquals(status.getText())
                && rejected.findViewById(R.id.progressContainer).getVisibility() == View.GONE);

        PaymentDetailsActivity paid = openDetails("p1");
        // The extra lines come with the details from the backend (the stored payment has none).
        await("the details", () -> paid.findViewById(R.id.ll_more_details).isShown()
                && paid.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        // Tapping the more-details row opens the extra lines in a WebView; idling lets that
        // happen.
        paid.findViewById(R.id.ll_more_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the extra lines", () -> paid.findViewById(R.id.webview) != null
                && shadowOf((WebView) paid.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        WebView extra = paid.findViewById(R.id.webview);
        // The shadow keeps the data last passed to loadDataWithBaseURL, so the check reads the
        // HTML that the app built from the backend's lines.
        assertTrue(shadowOf(extra).getLastLoadDataWithBaseURL().data.contains("Forbrug 1.234 kWh"));
    }

    @Test
    public void slipPaymentCancelReachesTheBackendAndAClosedBillReopensAndIsPaid() throws Exception {
        // Adds bill b4 with a pending card slip s2 for the cancel journey, and bill b5 closed as
        // PAID_ELSEWHERE for the reopen journey; the due dates are given relative to now.
        admin("POST", "/admin/bills", "{\"id\":\"b4\",\"debtorId\":\"1001\",\"creditorId\":\"c3\",\"invoiceId\":\"INV-3001\",\"amount\":120.0,"
                + "\"dueDate\":\"+5d\",\"source\":\"FI\",\"status\":\"PENDING\",\"readStatus\":\"READ\"}");
        admin("POST", "/admin/payment-slips", "{\"id\":\"s2\",\"debtorId\":\"1001\",\"amount\":120.0,\"dueDate\":\"+5d\",\"initiationDate\":\"now\","
                + "\"status\":\"PENDING\",\"billId\":\"b4\",\"creditor\":{\"id\":\"c3\",\"name\":\"Webshoppen\",\"fiNumber\":\"83456789\"},"
                + "\"card\":{\"id\":\"card1\",\"mask\":\"457100XXXXXX1234\",\"cardType\":\"DK\",\"expiry\":{\"year\":39,\"month\":12},\"status\":\"VALID\"}}");
        admin("POST", "/admin/bills", "{\"id\":\"b5\",\"debtorId\":\"1001\",\"creditorId\":\"c1\",\"invoiceId\":\"INV-3002\",\"amount\":80.0,"
                + "\"dueDate\":\"+5d\",\"source\":\"FI\",\"status\":\"PAID_ELSEWHERE\",\"readStatus\":\"READ\","
                + "\"ocrNumber\":{\"paymentSlipType\":\"71\",\"paymentIdentifier\":\"000000001234590\",\"creditorIdentifier\":\"81234567\"}}");
        openPaymentsTab();
        // s2 was added after the seed, so waiting for it shows the list was loaded after the admin
        // calls.
        await("the slip", () -> find(payments, "s2") != null);

        PaymentDetailsActivity slip = openDetails("s2");
        await("the cancel button", () -> button(slip, R.string.cancel_card_payment) != null);
        button(slip, R.string.cancel_card_payment).performClick();
        confirmDialog();
        await("s2 cancelled at the backend", () -> {
            try {
                return "CANCELLED".equals(record("payment-slips", "s2").get("status").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The button disappearing shows that the open details screen updated itself after the
        // cancel, without being reopened.
        await("the cancel button gone", () -> button(slip, R.string.cancel_card_payment) == null);

        // The bill the debtor closed as paid elsewhere opens with its reopen option.
        PaymentDetailsActivity.startForBill(main.get(), "b5");
        PaymentDetailsActivity bill = Robolectric.buildActivity(PaymentDetailsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        await("the reopen option", () -> bill.findViewById(R.id.reopen_bill).isShown() && bill.findViewById(R.id.reopen_bill).isEnabled());
        bill.findViewById(R.id.reopen_bill).performClick();
        confirmDialog();
        // peekNextStartedActivity leaves the intent queued so that getNextStartedActivity can take
        // it below for the payment screen.
        await("the payment screen of b5", () -> {
            Intent next = shadowOf(bill).peekNextStartedActivity();
            return next != null && AddPaymentActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Paying the reopened bill reopens it at the backend: its payment is pending.
        PayASlipTest.payWithAnnasCard(PayASlipTest.open(shadowOf(bill).getNextStartedActivity()), "80,00");
        assertEquals("PENDING", record("bills", "b5").get("status").getAsString());
    }

    @Test
    public void enrolledBillLinksToItsAgreementBeforeTheAgreementsAreStored() throws Exception {
        // b6 is enrolled in m1 (Byens El, 556677), which the bank has taken; no agreement is stored yet.
        admin("POST", "/admin/bills", "{\"id\":\"b6\",\"debtorId\":\"1001\",\"creditorId\":\"c1\",\"invoiceId\":\"INV-3003\",\"amount\":90.0,"
                + "\"dueDate\":\"+5d\",\"customerId\":\"556677\",\"source\":\"BS\",\"status\":\"ONLY_ENROLLED\",\"readStatus\":\"READ\"}");
        // SignedInDebtor.data runs getAggregateBills with a dashboard event context and
        // LoadBillStrategy.ALL, so b6 is stored in the app before the details screen opens it by
        // BILL_ID.
        SignedInDebtor.data(injector, injector.getInstance(OperationFactory.class).getAggregateBills(
                injector.getInstance(EventContextFactory.class).createContext("dashboard"), LoadBillStrategy.ALL));
        PaymentDetailsActivity bill = Robolectric.buildActivity(PaymentDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentDetailsActivity.class).putExtra(PaymentDetailsActivity.BILL_ID, "b6")).setup().get();

        await("the agreement's link", () -> bill.findViewById(R.id.tv_view_mandate).isShown());
        bill.findViewById(R.id.tv_view_mandate).performClick();
        // The agreement link starts MandateDetailsActivity with the agreement as a parcelable
        // extra; a missing extra is reported as null in the comparison instead of throwing.
        Mandate agreement = shadowOf(bill).getNextStartedActivity().getParcelableExtra(MandateDetailsActivity.KEY_MANDATE);
        assertEquals("m1", agreement == null ? null : agreement.getId());
    }
}
