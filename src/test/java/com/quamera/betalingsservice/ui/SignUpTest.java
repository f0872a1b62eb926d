/*
 * Runs the whole sign-up journey, from the slides to MainActivity, against a backend reached
 * through SignedInDebtor. Robolectric does not launch started screens, so each one is built by
 * hand from the intent its parent started. Each result is handed back with returnResult, the most
 * recently started screen first. When the UI reaches MainActivity, the test reads the server state
 * through the admin endpoint and checks the stored debtor. A second test checks that the
 * registration step survives recreation.
 */
package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.SlideShowHolderActivity;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.phone_validation.view.ValidatePhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.select_countries.view.CountriesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

/** J2: a new user signs up from the slides: NemID, terms, details, phone, PIN, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Each field id is a container holding a TextInputLayout, and the text goes into that layout's
     * EditText.
     */
    private static void type(Activity activity, int fieldId, String text) {
        ((TextInputLayout) activity.findViewById(fieldId).findViewById(R.id.text_input_layout)).getEditText().setText(text);
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    private static void returnResult(Activity from, Intent request, Activity finished) {
        // Passes on the code and intent that the finished screen set as its result. The request
        // must be the intent obtained when that screen was started, because Robolectric matches it
        // to find the request code.
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(from).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void newUserSignsUpAndReachesMainActivity() throws Exception {
        SlideShowHolderActivity slides = Robolectric.buildActivity(SlideShowHolderActivity.class).setup().get();
        slides.findViewById(R.id.btn_get_started).performClick();
        Intent registrationRequest = Screens.started(slides, DebtorRegistrationActivity.class);
        DebtorRegistrationActivity registration = Robolectric.buildActivity(DebtorRegistrationActivity.class, registrationRequest).setup().get();

        // Each run gets a fresh signer from nanoTime, so a new debtor is created and the lookup by
        // nemId at the end finds this run's debtor.
        String signer = Base64.encodeToString(("signer-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Screens.signWithNemId(registration, signer);

        // Each step appears only after REST calls return on other threads, so it is waited for
        // rather than checked at once.
        Screens.waitUntil("the terms", () -> registration.findViewById(R.id.tv_accept) != null);
        registration.findViewById(R.id.tv_accept).performClick();

        Screens.waitUntil("the details form", () -> registration.findViewById(R.id.et_cprNumber) != null);
        type(registration, R.id.et_firstName, "Bo");
        type(registration, R.id.et_lastName, "Nielsen");
        type(registration, R.id.et_emailAddress, "bo@example.com");
        type(registration, R.id.et_cprNumber, "0202901234");
        registration.findViewById(R.id.btn_registration_next).performClick();

        // peekNextStartedActivity leaves the intent in place, so Screens.started can still take
        // it.
        Screens.waitUntil("the phone step", () -> shadowOf(registration).peekNextStartedActivity() != null);
        Intent phoneRequest = Screens.started(registration, AddPhoneActivity.class);
        AddPhoneActivity addPhone = Robolectric.buildActivity(AddPhoneActivity.class, phoneRequest).setup().get();
        addPhone.findViewById(R.id.txt_country).performClick();
        Intent countryRequest = Screens.started(addPhone, CountriesListActivity.class);
        CountriesListActivity countries = Robolectric.buildActivity(CountriesListActivity.class, countryRequest).setup().get();
        ListView list = countries.findViewById(android.R.id.list);
        Screens.waitUntil("the countries", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Walks the adapter until it reaches the country whose prefix is "+45".
        int denmark = 0;
        while (!"+45".equals(((Country) list.getAdapter().getItem(denmark)).getPrefix())) {
            denmark++;
        }
        list.performItemClick(null, denmark, denmark);
        // The country result reaches the add-phone screen before the number is typed and
        // validated.
        returnResult(addPhone, countryRequest, countries);
        ((EditText) addPhone.findViewById(R.id.edt_phone_number)).setText("23456789");
        addPhone.findViewById(R.id.btn_add_phone_validate).performClick();

        Screens.waitUntil("the SMS code step", () -> shadowOf(addPhone).peekNextStartedActivity() != null);
        Intent codeRequest = Screens.started(addPhone, ValidatePhoneActivity.class);
        ValidatePhoneActivity validate = Robolectric.buildActivity(ValidatePhoneActivity.class, codeRequest).setup().get();
        // The query number is the "+45" prefix plus the typed "23456789", which gives +4523456789,
        // with "+" URL-encoded as %2B.
        String code = SignedInDebtor.admin("GET", "/admin/sms-code?phoneNumber=%2B4523456789").getAsJsonObject().get("code").getAsString();
        ((EditText) validate.findViewById(R.id.edt_validation_code)).setText(code);
        validate.findViewById(R.id.btn_validate_code).performClick();
        // The code screen finishes once the code is accepted, so its finishing is the signal to
        // wait for.
        Screens.waitUntil("the code to be accepted", validate::isFinishing);
        returnResult(addPhone, codeRequest, validate);
        // Receiving the code result finishes the add-phone screen, and its own result then goes to
        // the registration screen.
        assertTrue(addPhone.isFinishing());
        returnResult(registration, phoneRequest, addPhone);

        Screens.setUpPin(registration, "1357");
        Screens.waitUntil("the sign-up to finish", registration::isFinishing);
        returnResult(slides, registrationRequest, registration);
        Screens.started(slides, MainActivity.class);

        JsonObject debtor = null;
        // The debtor whose nemId matches this run's signer is picked out.
        for (JsonElement d : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("debtors")) {
            if (signer.equals(d.getAsJsonObject().get("nemId").getAsString())) {
                debtor = d.getAsJsonObject();
            }
        }
        // The CPR is stored as the 10 typed digits.
        assertEquals("0202901234", debtor.get("cpr").getAsString());
        assertEquals("Bo", debtor.get("firstName").getAsString());
        assertEquals("+4523456789", debtor.get("phoneNumber").getAsString());
        assertEquals("VALIDATED", debtor.get("phoneNumberStatus").getAsString());
    }

    @Test
    public void signUpStepOutlivesTwoRecreations() {
        SlideShowHolderActivity slides = Robolectric.buildActivity(SlideShowHolderActivity.class).setup().get();
        slides.findViewById(R.id.btn_get_started).performClick();
        ActivityController<DebtorRegistrationActivity> registration = Robolectric.buildActivity(DebtorRegistrationActivity.class,
                Screens.started(slides, DebtorRegistrationActivity.class)).setup();
        Screens.signWithNemId(registration.get(), Base64.encodeToString(("signer-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Screens.waitUntil("the terms", () -> registration.get().findViewById(R.id.tv_accept) != null);

        // Turning the screen twice keeps the terms; NemID doesn't start over.
        registration.recreate();
        // A second recreate shows that the restored state also survives another save and restore.
        registration.recreate();
        // No NemID page after recreation means signing did not start over.
        assertNull(registration.get().findViewById(R.id.wvNemId));
        assertNotNull(registration.get().findViewById(R.id.tv_accept));
    }
}
