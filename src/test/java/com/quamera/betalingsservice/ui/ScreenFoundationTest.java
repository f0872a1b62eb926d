/*
 * Drives real app parts under Robolectric to check the building blocks that screens share. Most
 * tests start the add-phone screen through startScreen and take factories from that activity's
 * RoboGuice injector instead of building them, so they get the app's own bindings. The main looper
 * is idled after each show or click, because fragment commits and dialog callbacks are posted
 * there. Each test builds its own activity, so no state carries from one test to the next.
 */
package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.utility.fragment.BaseDialogLoader;
import com.quamera.betalingsservice.textfield.CprTextField;
import com.quamera.betalingsservice.textfield.LookupTextField;
import com.quamera.betalingsservice.textfield.SuggestionTextField;
import com.quamera.betalingsservice.ui.dialog.ExceededSmsDialog;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneFragment;
import com.quamera.betalingsservice.ui.view.CustomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

/**
 * What every screen stands on, inside a real screen of the app (the add-phone screen): a dialog
 * from DialogFactory answering its host, the text fields' rules, and a list adapter from the
 * injector's adapter factory binding its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenFoundationTest {

    /**
     * setup() runs create, start, resume and visible. Idling the looper afterwards runs the work
     * those callbacks posted, such as fragment commits, so the fragment container is filled before
     * callers look it up.
     */
    private static AddPhoneActivity startScreen() {
        AddPhoneActivity activity = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void exceededSmsDialogFromDialogFactoryAnswersItsHost() {
        AddPhoneActivity activity = startScreen();
        // The lookup is by container id, so this cast expects AddPhoneActivity to place an
        // AddPhoneFragment in R.id.fragment_container.
        AddPhoneFragment fragment = (AddPhoneFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);

        // The looper is idled between the two calls so the first dialog fragment is really added
        // before the second call. Without that idle, both calls would see no dialog yet and the
        // single-copy check would prove nothing.
        fragment.showExceededSmsDialog();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.showExceededSmsDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // Shown once: while it is up, the loader does not stack a second copy.
        List<ExceededSmsDialog> dialogs = new ArrayList<>();
        // Every ExceededSmsDialog in the manager is collected, so a stacked second copy would make
        // the count 2.
        for (Fragment shown : activity.getFragmentManager().getFragments()) {
            if (shown instanceof ExceededSmsDialog) {
                dialogs.add((ExceededSmsDialog) shown);
            }
        }
        assertEquals(1, dialogs.size());
        AlertDialog alert = (AlertDialog) dialogs.get(0).getDialog();
        assertTrue(alert.isShowing());
        // The body is read from the platform message view, which AlertDialog uses for its message
        // text.
        assertEquals(activity.getString(R.string.exceeded_sms_phone_validation),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // This is checked before the click, so the later assertTrue shows that the OK button did
        // the finishing.
        assertFalse(activity.isFinishing());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // OK reaches AddPhoneActivity.onAcknowledged, which closes the screen.
        assertTrue(activity.isFinishing());
        assertFalse(alert.isShowing());
    }

    /** A dialog loader kept in a parcel, as across a recreation, builds the same dialog again. */
    private static void assertSameDialogAfterParcel(BaseDialogLoader loader) {
        // Writing and then reading back runs the loader's own parcel code. setDataPosition(0)
        // rewinds the parcel; without it the read would start after the written data. The loader's
        // class loader lets readParcelable find the concrete subclass.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(loader, 0);
        parcel.setDataPosition(0);
        BaseDialogLoader restored = parcel.readParcelable(loader.getClass().getClassLoader());
        Bundle before = loader.getDialogInstance().getArguments();
        Bundle after = restored.getDialogInstance().getArguments();
        // The key sets are compared first, so a missing or extra argument fails even when the
        // shared keys match. Passing the key as the message names the argument that differs.
        assertEquals(before.keySet(), after.keySet());
        for (String key : before.keySet()) {
            assertEquals(key, before.get(key), after.get(key));
        }
    }

    @Test
    public void invalidStateDialogsKeepTheirTitleAndButtonThroughAParcel() {
        // The factory comes from a started screen's injector, so it is built with that activity's
        // bindings.
        DialogFactory dialogs = RoboGuice.getInjector(startScreen()).getInstance(DialogFactory.class);
        DialogMessage message = new DialogMessage("Payment failed");
        assertSameDialogAfterParcel(dialogs.invalidPaymentStateDialog(message, R.string.instant_payment_failed_dialog_title));
        // The options and mandate variants take null as their last argument, so the round trip
        // must also carry those loaders.
        assertSameDialogAfterParcel(dialogs.invalidPaymentStateDialogWithOptions(message,
                R.string.instant_payment_failed_dialog_title, R.string.label_retry, null));
        assertSameDialogAfterParcel(dialogs.invalidMandateDialog(message, R.string.instant_payment_failed_dialog_title, null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageViewDrawsItsDiagonalMaskAfterTheFirstMeasure() {
        // The view is built on the application context, outside any screen. NATIVE graphics mode
        // makes Canvas draw real pixels, so getPixel reads the colours actually drawn.
        CustomImageView view = new CustomImageView(org.robolectric.RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 50);
        // ARGB_8888 keeps alpha, so an undrawn pixel reads back as exactly Color.TRANSPARENT.
        Bitmap drawn = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Near the bottom-right corner the pixel is gray, while the centre stays transparent, so
        // the mask covers a corner region and not the whole view.
        assertEquals(Color.GRAY, drawn.getPixel(98, 48));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 25));
    }

    @Test
    public void textFieldsApplyTheirLengthPatternAndCleanUpRules() {
        AddPhoneActivity activity = startScreen();
        Injector injector = RoboGuice.getInjector(activity);
        // The layout is inflated without a parent only to get the containers that the text fields
        // wrap.
        ViewGroup form = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.fragment_register_debtor_info, null);

        // A name field as the sign-up form sets it up: at most 50 characters, letter rules.
        LookupTextField name = new LookupTextField((ViewGroup) form.findViewById(R.id.et_firstName), R.string.hint_first_name);
        // The 50 is the limit that the 60-character input below is cut to.
        name.initialize(new LengthRule(new SparseArray<Integer>(), 50, 10));
        name.setSuggestions(injector.getInstance(TextSanitizationRules.class).getLetterRules());
        // Worked case: the digit 3 and the "!" are dropped, the double space collapses to one, and
        // the apostrophe and hyphen stay, giving "John O'Brien-Smith".
        name.getEditText().setText("Jo3hn  O'Brien-Smith!");
        assertEquals("John O'Brien-Smith", name.getNonEmptyText());
        // The "&" is removed and the two spaces around it become one.
        name.getEditText().setText("Anna & Bo");
        assertEquals("Anna Bo", name.getNonEmptyText());
        char[] tooLong = new char[60];
        Arrays.fill(tooLong, 'a');
        name.getEditText().setText(new String(tooLong));
        // The length is read from the EditText itself, so the cap applies as the text is set, not
        // only when it is read.
        assertEquals(50, name.getEditText().length());
        name.getEditText().setText("  Anna ");
        assertEquals("Anna", name.getTrimmedText());

        // An account name as AddNewBankAccountFragment sets it up: alphanumeric rules.
        SuggestionTextField accountName = new SuggestionTextField((ViewGroup) form.findViewById(R.id.et_lastName), R.string.hint_account_name);
        accountName.initialize(new LengthRule(new SparseArray<Integer>(), 50, 11));
        accountName.setSuggestions(injector.getInstance(TextSanitizationRules.class).getAlphanumericRules());
        // Worked case: "^" and "&" are dropped, the digits are kept and the spaces collapse,
        // giving "Rent 2024".
        accountName.getEditText().setText("Rent ^ & 2024");
        assertEquals("Rent 2024", accountName.getNonEmptyText());

        // The CPR field: at most 11 characters, shown with its hyphen, read without it.
        CprTextField cpr = new CprTextField((ViewGroup) form.findViewById(R.id.et_cprNumber), R.string.hint_cpr_number);
        // The limit of 11 is 10 digits plus the shown hyphen.
        cpr.initialize(new LengthRule(new SparseArray<Integer>(), 11, 15));
        cpr.getEditText().setText("0101801234");
        // Worked case: "0101801234" is shown as "010180-1234", with the hyphen after six digits,
        // and getNonEmptyText gives the 10 digits back.
        assertEquals("010180-1234", cpr.getEditText().getText().toString());
        assertEquals("0101801234", cpr.getNonEmptyText());
    }

    @Test
    public void bankAccountSelectorAdapterBindsItsRowsFromTheAccounts() {
        AddPhoneActivity activity = startScreen();
        // Gson sets the fields straight from JSON. The second account has no "name", so its name
        // stays null, and that decides how its row is shown.
        Gson gson = new Gson();
        List<BankAccount> accounts = Arrays.asList(
                gson.fromJson("{\"id\":\"ba1\",\"name\":\"Salary\",\"registrationNumber\":\"1234\","
                        + "\"accountNumber\":\"0012345678\",\"status\":\"PREFERRED\",\"bank\":{\"id\":\"b1\",\"name\":\"Danske Bank\"}}",
                        BankAccount.class),
                gson.fromJson("{\"id\":\"ba2\",\"registrationNumber\":\"4321\",\"accountNumber\":\"0087654321\","
                        + "\"status\":\"ACTIVE\",\"bank\":{\"id\":\"b2\",\"name\":\"Nordea\"}}", BankAccount.class));
        // The ListView is only the parent for getView. The null convertView makes the adapter
        // inflate a fresh row each time.
        ListView list = new ListView(activity);

        android.widget.BaseAdapter adapter = RoboGuice.getInjector(activity).getInstance(ListViewAdapterFactory.class)
                .createBankAccountSelectorAdapter(accounts, activity);
        View primary = adapter.getView(0, null, list);
        View other = adapter.getView(1, null, list);

        TextView primaryTitle = primary.findViewById(R.id.tv_account_title);
        TextView primarySubtitle = primary.findViewById(R.id.tv_account_subtitle);
        // The named PREFERRED account hides its title, and its subtitle is its name followed by "
        // (primary)".
        assertEquals(View.GONE, primaryTitle.getVisibility());
        assertEquals("Salary (primary)", primarySubtitle.getText().toString());
        // With no account chosen, the primary one is shown as selected.
        assertEquals(ContextCompat.getColor(activity, R.color.bank_accounts_item_selected_text_color),
                primarySubtitle.getCurrentTextColor());

        TextView otherTitle = other.findViewById(R.id.tv_account_title);
        TextView otherSubtitle = other.findViewById(R.id.tv_account_subtitle);
        // The unnamed ACTIVE account shows its bank's name as its title.
        assertEquals(View.VISIBLE, otherTitle.getVisibility());
        assertEquals("Nordea", otherTitle.getText().toString());
        // The subtitle is the registration number and the account number joined by a space. trim()
        // lets the check ignore any surrounding whitespace.
        assertEquals("4321 0087654321", otherSubtitle.getText().toString().trim());
        // A row that is not selected uses the normal black colour.
        assertEquals(ContextCompat.getColor(activity, R.color.bs_normal_black), otherSubtitle.getCurrentTextColor());
    }
}
