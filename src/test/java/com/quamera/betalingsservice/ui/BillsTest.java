package com.quamera.betalingsservice.ui;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.payments.adapter.BillRequestAdapter;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BillsActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6: all bills and requests, from the profile's "view all". */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Before
    public void signIn() throws Exception {
        SignedInDebtor.signIn();
    }

    @Test
    public void billsScreenListsOpenBillsAndRequestsAndOpeningAnUnreadBillMarksItReadAndStartsItsPayment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        RecyclerView profileBills = main.findViewById(R.id.list);
        await("the profile's bills", () -> profileBills.getAdapter() != null && profileBills.getAdapter().getItemCount() > 0);
        main.findViewById(R.id.tv_view_all).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BillsActivity.class.getName(), started.getComponent().getClassName());

        BillsActivity activity = Robolectric.buildActivity(BillsActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        await("the bills", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        BillRequestAdapter adapter = (BillRequestAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        int unreadBill = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item instanceof BillDetailsModel) {
                ids.add("bill " + ((BillDetailsModel) item).getId());
                unreadBill = "b1".equals(((BillDetailsModel) item).getId()) ? i : unreadBill;
            } else if (item instanceof CollectionRequestModel) {
                ids.add("payment request " + ((CollectionRequestModel) item).getId());
            } else if (item instanceof Mandate) {
                ids.add("agreement request " + ((Mandate) item).getId());
            }
        }
        // The paid bill b3 is closed and stays out; the payment and agreement requests come along.
        assertEquals(4, ids.size());
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("bill b1", "bill b2", "payment request cr1", "agreement request mr1")));

        Screens.tapRow(list, unreadBill);
        await("b1 read at the backend", () -> {
            try {
                return "READ".equals(record("bills", "b1").get("readStatus").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        await("the payment screen of b1", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && AddPaymentActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertNotNull(shadowOf(activity).getNextStartedActivity().getExtras());
    }
}
