/*
 * Robolectric tests that sign in the seeded debtor, build MainActivity and call
 * SignedInDebtor.settle before reading the agreements tab's RecyclerView through its
 * MandateAdapter. The first test follows each screen change by popping the Intent that
 * MainActivity recorded as started and building the target activity from that same Intent, so its
 * extras reach it. The helpers find an attached fragment by type, list mandate ids in adapter
 * order, and search a view tree depth-first for the first RecyclerView. Sign-in must come before
 * any activity is built, and settle must follow each build before a list is read.
 */
package com.quamera.betalingsservice.agreements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.payments.adapter.MandateAdapter;
import com.quamera.betalingsservice.payments.adapter.PaymentsListAdapter;
import com.quamera.betalingsservice.ui.activity.CanceledMandatesActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.MandateDetailsActivity;
import com.quamera.betalingsservice.ui.fragment.MandateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J15: the agreements tab of MainActivity, the cancelled agreements screen and an agreement's
 * details with its payments, against the seed (m1 active with p1-p3, m2 cancelled with p4).
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementsTest {

    /**
     * Returns the first attached fragment that is an instance of the type, subclasses included.
     * When none matches it throws an AssertionError naming the type, so callers never get null.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Ids come from the adapter, not from laid-out child views, so rows scrolled off screen still
     * count. The cast throws ClassCastException if the list holds any other adapter.
     */
    private static List<String> mandateIds(RecyclerView list) {
        MandateAdapter adapter = (MandateAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    @Test
    public void tabListsActiveAgreementsCancelledOnesApartAndDetailsShowPayments() throws Exception {
        SignedInDebtor.signIn();
        // setup() drives the activity through create, start and resume, so its fragments are
        // attached when fragment() looks for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedInDebtor.settle(3000);

        MandateFragment tab = fragment(main, MandateFragment.class);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.mandate_list);
        // Active agreements and pending agreement requests (mr1) share the tab.
        assertEquals(Arrays.asList("m1", "mr1"), mandateIds(list));

        // The cancelled agreements open on their own screen.
        tab.getView().findViewById(R.id.tv_mandate_cancelled).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, or null if there
        // is none. Null would fail on the next line.
        Intent cancelled = shadowOf(main).getNextStartedActivity();
        assertEquals(CanceledMandatesActivity.class.getName(), cancelled.getComponent().getClassName());
        // The cancelled screen is built from the captured Intent rather than a fresh one, so
        // whatever the tab put in it is delivered.
        CanceledMandatesActivity cancelledScreen = Robolectric.buildActivity(CanceledMandatesActivity.class, cancelled).setup().get();
        SignedInDebtor.settle(3000);
        assertEquals(Collections.singletonList("m2"),
                mandateIds((RecyclerView) cancelledScreen.findViewById(R.id.mandate_list)));

        // A tap on the row opens the agreement's details, which load its payments.
        tab.onItemClick(list.getChildAt(mandateIds(list).indexOf("m1")), mandateIds(list).indexOf("m1"));
        // The cancelled screen's start was already popped at the earlier check, so this is the
        // start caused by the row tap.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(MandateDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped mandate travels as a Parcelable extra under KEY_MANDATE.
        assertEquals("m1", ((Mandate) details.getParcelableExtra(MandateDetailsActivity.KEY_MANDATE)).getId());
        MandateDetailsActivity detailsScreen = Robolectric.buildActivity(MandateDetailsActivity.class, details).setup().get();
        SignedInDebtor.settle(3000);
        // Searching from fragment_container limits the lookup to the details content.
        View detailsView = detailsScreen.findViewById(R.id.fragment_container);
        assertEquals("Byens El", ((android.widget.TextView) detailsView.findViewById(R.id.tv_creditor_name)).getText().toString());
        // The payments list has no id lookup here and is found by walking the views. If none is
        // found, getAdapter throws NullPointerException.
        PaymentsListAdapter payments = (PaymentsListAdapter) findRecycler(detailsView).getAdapter();
        List<String> paymentIds = new ArrayList<>();
        // Position 0 is skipped, so for the three expected ids the adapter must hold four items.
        for (int i = 1; i < payments.getItemCount(); i++) {
            paymentIds.add(payments.getPayment(i).getId());
        }
        // Sorting makes the check independent of the order in which the adapter lists payments.
        Collections.sort(paymentIds);
        assertEquals(Arrays.asList("p1", "p2", "p3"), paymentIds);
    }

    /**
     * Depth-first preorder search that checks the view itself, then each child left to right, and
     * returns the first RecyclerView met or null.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void agreementsTabAsStartPageListsTheAgreements() throws Exception {
        SignedInDebtor.signIn();
        // KEY_START_PAGE set to PAGE_MANDATES makes the agreements tab the start page instead of
        // the default.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_START_PAGE, MainActivity.PAGE_MANDATES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        SignedInDebtor.settle(3000);

        MandateFragment tab = fragment(main, MandateFragment.class);
        // Only the first row is checked, so extra rows such as mr1 after m1 do not affect it.
        assertEquals("m1", mandateIds((RecyclerView) tab.getView().findViewById(R.id.mandate_list)).get(0));
    }
}
