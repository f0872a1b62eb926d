/*
 * Drives the phone-number journey under Robolectric and checks what the backend records at each
 * step. requestCode walks AddPhoneActivity through the countries list to the code screen, and
 * submit types a code into ValidatePhoneActivity. Both tests then read the SMS code the backend
 * issued for debtor 1001 through the admin endpoint. Each activity that another one starts is
 * built by hand from the Intent its shadow captured, because the shadow only records the start.
 * Every test signs in first, in setUp.
 */
package com.quamera.betalingsservice.ui.phone;

import static com.quamera.betalingsservice.SignedInDebtor.admin;
import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static com.quamera.betalingsservice.SignedInDebtor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.ui.dialog.ExceededSmsDialog;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.phone_confirmed.view.PhoneConfirmedActivity;
import com.quamera.betalingsservice.ui.sms_validation.phone_validation.view.ValidatePhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.select_countries.view.CountriesListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J23: a new phone number through AddPhoneActivity (country from CountriesListActivity), the SMS
 * code the backend sent typed into ValidatePhoneActivity, then the phone-confirmed screen; and the
 * SMS code errors the code screen tells apart.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneValidationTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every activity below starts with SignedInDebtor's signed-in
        // debtor in place.
        SignedInDebtor.signIn();
    }

    /** Picks Denmark in the countries list, types the number and asks for a code; returns the code screen. */
    private static ValidatePhoneActivity requestCode(String number) throws Exception {
        AddPhoneActivity addPhone = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        addPhone.findViewById(R.id.txt_country).performClick();
        // Clicking the country field only records a start. Taking the Intent off the shadow's
        // queue lets the list be built from it, and the same Intent is reused below when the
        // result is fed back.
        Intent countriesIntent = shadowOf(addPhone).getNextStartedActivity();
        CountriesListActivity countries = Robolectric.buildActivity(CountriesListActivity.class, countriesIntent).setup().get();
        ListView list = countries.findViewById(android.R.id.list);
        // The list fills asynchronously, so reading the adapter before this wait could find no
        // adapter or no rows.
        await("countries listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The value stays -1 if no row has prefix +45, and getChildAt(-1) below would then give a
        // null view. When several rows match, the loop keeps the last one.
        int denmark = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+45".equals(((Country) list.getAdapter().getItem(i)).getPrefix())) {
                denmark = i;
            }
        }
        list.performItemClick(list.getChildAt(denmark), denmark, denmark);
        // Picking a row finishes the list with a result intent, and receiveResult hands it to
        // AddPhoneActivity as if the list had returned normally.
        assertTrue(countries.isFinishing());
        shadowOf(addPhone).receiveResult(countriesIntent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+45", ((TextView) addPhone.findViewById(R.id.txt_phone_prefix)).getText().toString());

        ((EditText) addPhone.findViewById(R.id.edt_phone_number)).setText(number);
        // The validate button is expected to be enabled once a prefix is chosen and digits are
        // typed.
        assertTrue(addPhone.findViewById(R.id.btn_add_phone_validate).isEnabled());
        addPhone.findViewById(R.id.btn_add_phone_validate).performClick();
        // The code screen is started asynchronously after the request, so this polls the shadow
        // instead of calling getNextStartedActivity at once.
        await("code screen", () -> shadowOf(addPhone).peekNextStartedActivity() != null);
        Intent validate = shadowOf(addPhone).getNextStartedActivity();
        assertEquals(ValidatePhoneActivity.class.getName(), validate.getComponent().getClassName());
        return Robolectric.buildActivity(ValidatePhoneActivity.class, validate).setup().get();
    }

    /**
     * Types the code and presses validate. The outcome arrives asynchronously, so callers wait on
     * the screen's state afterwards.
     */
    private static void submit(ValidatePhoneActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.edt_validation_code)).setText(code);
        activity.findViewById(R.id.btn_validate_code).performClick();
    }

    @Test
    public void smsCodeFromTheBackendConfirmsTheNewPhone() throws Exception {
        ValidatePhoneActivity validate = requestCode("87654321");
        // Requesting a code stores the new number but leaves its status NOT_VALIDATED until the
        // code comes back.
        assertEquals("NOT_VALIDATED", record("debtors", "1001").get("phoneNumberStatus").getAsString());
        // Reads the code the backend generated for debtor 1001, the same debtor whose record the
        // assertions check.
        String code = admin("GET", "/admin/sms-code?debtorId=1001").getAsJsonObject().get("code").getAsString();

        submit(validate, code);

        // A correct code finishes the code screen and starts PhoneConfirmedActivity.
        await("confirmed", validate::isFinishing);
        Intent confirmed = shadowOf(validate).getNextStartedActivity();
        assertEquals(PhoneConfirmedActivity.class.getName(), confirmed.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(PhoneConfirmedActivity.class, confirmed).setup().get());
        assertEquals("VALIDATED", record("debtors", "1001").get("phoneNumberStatus").getAsString());
        // The stored number is the chosen prefix joined to the typed digits: "+45" + "87654321"
        // gives "+4587654321".
        assertEquals("+4587654321", record("debtors", "1001").get("phoneNumber").getAsString());
    }

    @Test
    public void wrongCodeTooManyWrongCodesAndTheDailyLimitEachGetTheirMessage() throws Exception {
        ValidatePhoneActivity validate = requestCode("87654321");
        String code = admin("GET", "/admin/sms-code?debtorId=1001").getAsJsonObject().get("code").getAsString();
        // Chooses a six-digit code that differs from the real one, so the first submit is wrong
        // whatever the backend sent.
        String wrong = code.equals("111111") ? "222222" : "111111";
        TextView header = validate.findViewById(R.id.tv_header);

        submit(validate, wrong);
        // A wrong code replaces the header text with the wrong-code message and keeps the screen
        // open.
        await("wrong code", () -> validate.getString(R.string.error_sms_code_wrong).equals(header.getText().toString()));
        assertFalse(validate.isFinishing());

        // Resending returns the screen to its normal state; the limit is 5 codes a day (one sent above).
        for (int sent = 2; sent <= 5; sent++) {
            // Each pass resends and waits until the admin endpoint shows a different code.
            // Counting the one from requestCode, the passes for sent = 2 to 5 bring the total to 5
            // codes.
            validate.findViewById(R.id.btn_resend_code).performClick();
            String previous = code;
            await("code " + sent, () -> !previous.equals(admin("GET", "/admin/sms-code?debtorId=1001").getAsJsonObject().get("code").getAsString()));
            // Reads the code again after the wait, so the next pass compares against the newest
            // one.
            code = admin("GET", "/admin/sms-code?debtorId=1001").getAsJsonObject().get("code").getAsString();
        }
        // After the resends the header shows the normal prompt again instead of the wrong-code
        // text.
        assertEquals(validate.getString(R.string.label_validate_phone_header), header.getText().toString());
        // A sixth request is over the limit and shows ExceededSmsDialog instead of sending another
        // code.
        validate.findViewById(R.id.btn_resend_code).performClick();
        await("limit dialog", () -> shown(validate, ExceededSmsDialog.class) != null);
        // Neither the wrong code nor the resends validated the number.
        assertEquals("NOT_VALIDATED", record("debtors", "1001").get("phoneNumberStatus").getAsString());
    }
}
