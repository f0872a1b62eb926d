/*
 * Exercises the bank account screens under Robolectric against the backend that SignedInDebtor
 * signs in to, and reads results back through its admin state and record helpers. The seeded
 * debtor has two accounts, ba1 as the primary and ba2 as ACTIVE, so the list helpers wait for
 * exactly two rows, or three with the selector's header. Screens are chained by hand: each click's
 * started intent is taken from the shadow and used to build the next activity. Dialog fragments
 * are found with shown and confirmed through their positive button. An account picked for a
 * payment comes back as a sticky BankAccountHolder on the default EventBus, which tearDown clears.
 */
package com.quamera.betalingsservice.ui.bank;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static com.quamera.betalingsservice.SignedInDebtor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.ui.activity.AddBankAccountActivity;
import com.quamera.betalingsservice.ui.activity.BankAccountDetailsActivity;
import com.quamera.betalingsservice.ui.activity.BankAccountsActivity;
import com.quamera.betalingsservice.holder.BankAccountHolder;
import com.quamera.betalingsservice.modules.bankAccounts.SelectBankAccountActivity;
import com.quamera.betalingsservice.modules.bankAccounts.SelectPrimaryBankAccountActivity;
import com.quamera.betalingsservice.ui.dialog.RemoveBankAccountConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.RemovePrimaryBankAccountConfirmationDialog;
import com.quamera.betalingsservice.ui.fragment.AddBankAccountConfirmationFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: the bank accounts list, adding an account, the details screen (rename, make primary,
 * remove), choosing a new primary before the primary is removed, and picking an account for a
 * payment, against the backend stand-in, as the signed-in Anna.
 */
@RunWith(RobolectricTestRunner.class)
public class BankAccountsTest {

    /**
     * Signs in before every test, so each screen can load the debtor's accounts.
     */
    @Before
    public void setUp() throws Exception {
        SignedInDebtor.signIn();
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is process-wide, so a sticky BankAccountHolder from one test would
        // otherwise still be there in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static ListView listOf(BankAccountsActivity activity) throws Exception {
        final ListView list = activity.findViewById(android.R.id.list);
        // The two rows are ba1 and ba2; waiting for that count also waits for the load to fill the
        // adapter.
        await("accounts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    /** Opens the details of the listed account with that id, as a tap on its row does. */
    private static BankAccountDetailsActivity openDetails(String id) throws Exception {
        BankAccountsActivity accounts = Robolectric.buildActivity(BankAccountsActivity.class).setup().get();
        ListView list = listOf(accounts);
        // With only two rows, any id that is not in row 0 is taken to be in row 1.
        int position = ((BankAccount) list.getAdapter().getItem(0)).getId().equals(id) ? 0 : 1;
        // The row's position doubles as its id argument; the list's item click handling is what
        // starts the details screen.
        list.performItemClick(list.getChildAt(position), position, position);
        // Takes the intent off the shadow's queue, so it is consumed here and not left behind.
        Intent details = shadowOf(accounts).getNextStartedActivity();
        assertEquals(BankAccountDetailsActivity.class.getName(), details.getComponent().getClassName());
        BankAccountDetailsActivity activity = Robolectric.buildActivity(BankAccountDetailsActivity.class, details).setup().get();
        // The remove button becoming visible is taken as the sign that the account has loaded.
        await("details loaded", () -> activity.findViewById(R.id.btn_remove_account).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Returns the EditText that SignedInDebtor.textIn finds within the view whose id is container.
     */
    private static EditText field(android.app.Activity activity, int container) {
        return SignedInDebtor.textIn(activity.findViewById(container));
    }

    @Test
    public void listedAccountsAndAnAddedOne() throws Exception {
        BankAccountsActivity accounts = Robolectric.buildActivity(BankAccountsActivity.class).setup().get();
        ListView list = listOf(accounts);
        // The primary account is the checked row.
        BankAccount checked = (BankAccount) list.getAdapter().getItem(list.getCheckedItemPosition());
        // ba1 is the seeded primary.
        assertEquals("ba1", checked.getId());

        accounts.findViewById(R.id.btn_add_an_account).performClick();
        Intent add = shadowOf(accounts).getNextStartedActivity();
        AddBankAccountActivity activity = Robolectric.buildActivity(AddBankAccountActivity.class, add).setup().get();
        Button finish = activity.findViewById(R.id.btn_finish);
        // Disabled while name, registration number and account number are empty; the three setText
        // calls must enable it.
        assertFalse(finish.isEnabled());
        field(activity, R.id.et_ac_name).setText("Ferie");
        field(activity, R.id.et_reg_nr).setText("123");
        field(activity, R.id.et_kontonr).setText("11223344");
        assertTrue(finish.isEnabled());
        finish.performClick();

        // The confirmation fragment in fragment_container is taken as the sign that the add
        // completed, before the backend is read.
        await("confirmation", () -> activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof AddBankAccountConfirmationFragment);
        // Three digits are sent with a leading zero; not the first account, so not the primary.
        JsonElement added = null;
        // Finds the new record by account number; if several matched, the last would win.
        for (JsonElement a : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("bank-accounts")) {
            if ("11223344".equals(a.getAsJsonObject().get("accountNumber").getAsString())) {
                added = a;
            }
        }
        assertNotNull(added);
        // Registration number 123 was typed, and the backend holds 0123, padded to four digits.
        assertEquals("0123", added.getAsJsonObject().get("registrationNumber").getAsString());
        assertEquals("Ferie", added.getAsJsonObject().get("name").getAsString());
        assertEquals("ACTIVE", added.getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void addingAnAccountTwiceShowsTheDuplicateError() throws Exception {
        AddBankAccountActivity activity = Robolectric.buildActivity(AddBankAccountActivity.class).setup().get();
        // The test expects these numbers to clash with an account the backend already holds.
        field(activity, R.id.et_reg_nr).setText("9876");
        field(activity, R.id.et_kontonr).setText("0087654321");
        activity.findViewById(R.id.btn_finish).performClick();

        // Any DialogFragment counts here; its message is checked next to make sure it is the
        // duplicate error.
        await("duplicate error", () -> shown(activity, android.app.DialogFragment.class) != null);
        AlertDialog dialog = (AlertDialog) shown(activity, android.app.DialogFragment.class).getDialog();
        assertEquals(activity.getString(R.string.error_duplicate_bank_account_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After a rejected add, no confirmation replaces the form.
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AddBankAccountConfirmationFragment);
    }

    @Test
    public void detailsRenameMakePrimaryAndRemoveReachTheBackend() throws Exception {
        // Rename ba2: saving closes the screen.
        BankAccountDetailsActivity details = openDetails("ba2");
        field(details, R.id.et_account_name).setText("Ferie");
        // A changed name must enable saving.
        assertTrue(details.findViewById(R.id.btn_save_changes).isEnabled());
        details.findViewById(R.id.btn_save_changes).performClick();
        await("renamed", details::isFinishing);
        // record reads ba2's entry back from the backend state.
        assertEquals("Ferie", record("bank-accounts", "ba2").get("name").getAsString());

        // Make ba2 the primary: the backend demotes ba1, the screen shows the primary info.
        BankAccountDetailsActivity primary = openDetails("ba2");
        // A fresh details screen from a fresh list, since the earlier one has finished; ba2 is
        // still ACTIVE, so it offers the make-primary button.
        primary.findViewById(R.id.btn_set_default_account).performClick();
        await("primary shown", () -> primary.findViewById(R.id.tv_default_bank_account_info).getVisibility() == View.VISIBLE);
        // The make-primary button is hidden once the account is primary.
        assertEquals(View.GONE, primary.findViewById(R.id.btn_set_default_account).getVisibility());
        assertEquals("PREFERRED", record("bank-accounts", "ba2").get("status").getAsString());
        assertEquals("ACTIVE", record("bank-accounts", "ba1").get("status").getAsString());

        // Removing the primary asks for a new primary first.
        primary.findViewById(R.id.btn_remove_account).performClick();
        await("remove primary dialog", () -> shown(primary, RemovePrimaryBankAccountConfirmationDialog.class) != null);
        ((AlertDialog) shown(primary, RemovePrimaryBankAccountConfirmationDialog.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming does not remove ba2 yet; it starts SelectPrimaryBankAccountActivity, which
        // this test only checks was started.
        await("select primary", () -> shadowOf(primary).peekNextStartedActivity() != null);
        assertEquals(SelectPrimaryBankAccountActivity.class.getName(),
                shadowOf(primary).getNextStartedActivity().getComponent().getClassName());

        // Removing the other account: confirmed, hidden at the backend, screen closed.
        BankAccountDetailsActivity other = openDetails("ba1");
        // ba1 is no longer primary, so the plain removal dialog must appear instead.
        other.findViewById(R.id.btn_remove_account).performClick();
        await("remove dialog", () -> shown(other, RemoveBankAccountConfirmationDialog.class) != null);
        ((AlertDialog) shown(other, RemoveBankAccountConfirmationDialog.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("removed", other::isFinishing);
        // Removal sets the status to HIDDEN; the record stays in the backend state.
        assertEquals("HIDDEN", record("bank-accounts", "ba1").get("status").getAsString());
    }

    @Test
    public void removingThePrimaryMakesTheChosenAccountPrimaryFirst() throws Exception {
        // ba1 is primary in the seed, so removing it goes through the chooser.
        BankAccountDetailsActivity details = openDetails("ba1");
        details.findViewById(R.id.btn_remove_account).performClick();
        await("remove primary dialog", () -> shown(details, RemovePrimaryBankAccountConfirmationDialog.class) != null);
        ((AlertDialog) shown(details, RemovePrimaryBankAccountConfirmationDialog.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("select primary", () -> shadowOf(details).peekNextStartedActivity() != null);
        // Kept so the result can be delivered back against this same request below.
        Intent select = shadowOf(details).getNextStartedActivity();
        // The details screen is paused while the chooser is up, as Android does.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details);

        SelectPrimaryBankAccountActivity activity = Robolectric.buildActivity(SelectPrimaryBankAccountActivity.class, select).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // The primary being removed is not offered.
        await("other accounts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("ba2", ((BankAccount) list.getAdapter().getItem(0)).getId());
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Awaited because finishing may lag behind the click.
        await("chosen", activity::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both changes are in place by the time the chooser finishes: ba2 promoted and ba1 hidden.
        assertEquals("PREFERRED", record("bank-accounts", "ba2").get("status").getAsString());
        assertEquals("HIDDEN", record("bank-accounts", "ba1").get("status").getAsString());
        // The details screen closes on that result, which it hands on to its fragment.
        shadowOf(details).receiveResult(select, android.app.Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
    }

    /** Opens the selector for a payment with the account chosen so far; waits for its rows (header first). */
    private static SelectBankAccountActivity openSelector(BankAccount chosen) throws Exception {
        // Built with an explicit component so Robolectric can create the activity from it.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectBankAccountActivity.class);
        // chosen may be null, meaning no account is chosen yet.
        intent.putExtra("bank_account", chosen);
        SelectBankAccountActivity activity = Robolectric.buildActivity(SelectBankAccountActivity.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Three rows: a header at position 0, then ba1 and ba2.
        await("accounts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return activity;
    }

    private static int rowOf(ListView list, String id) {
        // Starts at 1 to skip the header row, which holds no BankAccount; returns -1 when no row
        // has the id.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((BankAccount) list.getAdapter().getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void accountPickedForAPaymentIsHandedBackAsTheStickyHolder() throws Exception {
        BankAccount chosen = new BankAccount();
        chosen.setId("ba1");
        SelectBankAccountActivity activity = openSelector(chosen);
        ListView list = activity.findViewById(android.R.id.list);
        // The account passed in is shown as the checked row.
        assertEquals(rowOf(list, "ba1"), list.getCheckedItemPosition());

        int row = rowOf(list, "ba2");
        list.performItemClick(list.getChildAt(row), row, row);

        // Checked without waiting: with a primary already present, the pick finishes the selector
        // at once.
        assertTrue(activity.isFinishing());
        // The pick comes back as the sticky BankAccountHolder rather than as an activity result.
        assertEquals("ba2", EventBus.getDefault().getStickyEvent(BankAccountHolder.class).getBankAccount().getId());
        // A primary exists, so no status changes.
        assertEquals("ACTIVE", record("bank-accounts", "ba2").get("status").getAsString());
    }

    @Test
    public void withNoPrimaryThePickedAccountBecomesPrimaryBeforeItIsHandedBack() throws Exception {
        // Setting ba1 to ACTIVE leaves the debtor without any primary account.
        SignedInDebtor.admin("PATCH", "/admin/bank-accounts/ba1", "{\"status\":\"ACTIVE\"}");
        SelectBankAccountActivity activity = openSelector(null);
        ListView list = activity.findViewById(android.R.id.list);

        int row = rowOf(list, "ba2");
        list.performItemClick(list.getChildAt(row), row, row);

        // Awaited, unlike the case with a primary, since the picked account is made primary first.
        await("handed back", activity::isFinishing);
        assertEquals("ba2", EventBus.getDefault().getStickyEvent(BankAccountHolder.class).getBankAccount().getId());
        // ba2 became the primary as well as being handed back.
        assertEquals("PREFERRED", record("bank-accounts", "ba2").get("status").getAsString());
    }
}
