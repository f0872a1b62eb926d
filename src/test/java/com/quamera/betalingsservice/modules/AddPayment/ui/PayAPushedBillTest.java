package com.quamera.betalingsservice.modules.AddPayment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.payments.adapter.BillRequestAdapter;
import com.quamera.betalingsservice.ui.HomeSession;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BillsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J11: the seeded FI bill b1 (Byens El) opened from the bills list runs PushBillPaymentFlow and
 * BillDetailsFlow into AddPaymentActivity with its PushBillWrapper; the form takes the bill's
 * payment line, and the payment, signed with NemID, reaches the confirmation and the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAPushedBillTest {

    @Test
    public void billOpenedFromTheListIsPaidByCard() throws Exception {
        SignedInDebtor.signIn();
        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillsActivity.class)).setup().get();
        RecyclerView list = bills.findViewById(R.id.list);
        SignedInDebtor.await("the bills", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((BillRequestAdapter) list.getAdapter()).getItem(i);
            row = item instanceof BillDetailsModel && "b1".equals(((BillDetailsModel) item).getId()) ? i : row;
        }
        HomeSession.tapRow(list, row);
        SignedInDebtor.await("the payment screen", () -> {
            Intent next = shadowOf(bills).peekNextStartedActivity();
            if (next != null && !AddPaymentActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(bills).getNextStartedActivity();
            }
            return next != null && AddPaymentActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent intent = shadowOf(bills).getNextStartedActivity();
        assertEquals("b1", ((PushBillWrapper) intent.getParcelableExtra(AddPaymentActivity.KEY_PAYMENT_WRAPPER)).getBillDetailsModel().getId());

        AddPaymentActivity activity = PayASlipTest.open(intent);
        PayASlipTest.payWithAnnasCard(activity, "745,50");

        assertEquals("PENDING", SignedInDebtor.record("bills", "b1").get("status").getAsString());
        JsonObject paid = null;
        for (JsonElement slip : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("payment-slips")) {
            paid = slip.getAsJsonObject().has("billId") && "b1".equals(slip.getAsJsonObject().get("billId").getAsString()) ? slip.getAsJsonObject() : paid;
        }
        assertEquals(745.5, paid.get("amount").getAsDouble(), 0.001);
        assertEquals("000000001234574", paid.getAsJsonObject("ocrNumber").get("paymentIdentifier").getAsString());
    }
}
