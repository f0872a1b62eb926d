/*
 * Covers the two ways the app turns error codes into text. ErrorHelper builds a WSErrorResponse
 * from a code, localises it, and yields a message and a normalised code. One test gets such a
 * response from a real register operation run with a nested login, and another builds them with
 * localised for codes that have no text of their own. The third test wires two SizedTextFields on
 * the bank-account layout to LengthRules holding ErrorMessageFactory's messages and asks
 * InputValidatorProvider which field fails first.
 */
package com.quamera.betalingsservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.SizedTextField;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.validation.InputValidatorProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import roboguice.RoboGuice;

/**
 * Error messages by code: the server's codes localised by ErrorHelper on their way out of an
 * operation, and the validation codes of a form's fields mapped to their texts by
 * ErrorMessageFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    private Application application;
    private Injector injector;
    private ErrorHelper errors;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        injector = RoboGuice.getInjector(application);
        errors = injector.getInstance(ErrorHelper.class);
    }

    /**
     * The suffix becomes part of the looked-up code, as the "_bank" case below shows with
     * error1340_bank.
     */
    private WSErrorResponse localised(String code, String contextSuffix) {
        WSErrorResponse response = errors.createErrorResponse(code, "server text");
        response.setContextSuffix(contextSuffix);
        errors.localizeErrors(response);
        return response;
    }

    @Test
    public void signUpWithAnotherPersonsCprComesBackInTheAppsWords() throws Exception {
        NemIdSignature signature = new NemIdSignature(null, SignedInDebtor.newSigner());
        // validateNemId reports this new signature as not a login, so the operations below go the
        // registration way.
        assertFalse(SignedInDebtor.validateNemId(injector, signature).isLoginAuthenticationType());
        Debtor debtor = new Debtor();
        debtor.setFirstName("Karl");
        debtor.setLastName("Hansen");
        // The backend is expected to refuse this CPR for this signer with code 1010.
        debtor.setCpr("0101801234");
        OperationFactory operations = injector.getInstance(OperationFactory.class);
        RestOperation login = operations.login(new WSLoginRequest(new Device(), signature), null);
        // The login is marked nested before it is handed to register, which receives it as an
        // argument.
        login.setIsNestedOperation(true);
        try {
            operations.register(new WSRegisterRequest(debtor, signature), login, null).execute();
            fail("the stand-in took a CPR number that belongs to another NemID user");
        } catch (ServiceException e) {
            // The server code comes back as "error" plus the number, the same name as the string
            // resource whose text becomes the message.
            assertEquals("error1010", errors.getErrorCode(e.getErrorResponse()));
            assertEquals(application.getString(R.string.error1010), errors.getErrorMessage(e.getErrorResponse()));
        }
    }

    @Test
    public void codesWithoutATextOfTheirOwnFallBackByKind() {
        // 1340 with "_bank" has no text of its own, so the message is the generic one with the
        // bare code in brackets. getErrorCode still returns the suffixed name.
        assertEquals("Something went wrong [1340]", errors.getErrorMessage(localised("1340", "_bank")));
        assertEquals("error1340_bank", errors.getErrorCode(localised("1340", "_bank")));
        // 1280 with no suffix maps to the access-forbidden text.
        assertEquals(application.getString(R.string.error_access_forbidden), errors.getErrorMessage(localised("1280", "")));
        // NemID's own codes (letters and three digits) drop the bracketed code and keep their case.
        assertEquals("Something went wrong .", errors.getErrorMessage(localised("APP001", "")));
        assertEquals("app001", errors.getErrorCode(localised("APP001", "")));
        // An empty code falls back to the fail-status message.
        assertEquals(application.getString(R.string.generic_error_message_fail_status), errors.getErrorMessage(localised("", "")));
    }

    @Test
    public void bankAccountFormShowsTheMessageOfTheFirstFieldThatFails() {
        // Inflated through a themed context, so the layout can be built without an activity.
        View form = LayoutInflater.from(new ContextThemeWrapper(application, R.style.AppTheme))
                .inflate(R.layout.fragment_add_new_bank_account, null);
        ErrorMessageFactory messages = injector.getInstance(ErrorMessageFactory.class);
        BaseTextField registration = new SizedTextField((ViewGroup) form.findViewById(R.id.et_reg_nr), R.string.hint_registration_number);
        registration.initialize(new LengthRule(messages.registrationNumberErrors(), 4, 1));
        BaseTextField account = new SizedTextField((ViewGroup) form.findViewById(R.id.et_kontonr), R.string.hint_account_number);
        account.initialize(new LengthRule(messages.accountNumberErrors(), 10, 2));
        InputValidatorProvider validators = injector.getInstance(InputValidatorProvider.class);

        // As AddNewBankAccountFragment.collectFieldValues checks them.
        Map<SelectableItem, CounterState> fields = new LinkedHashMap<>();
        registration.setText2("");
        account.setText2("1234");
        fields.put(registration, validators.validateBirthdate(registration.getNonEmptyText()));
        fields.put(account, validators.validateNotEmpty(account.getNonEmptyText()));
        // The empty registration field comes first in the map, so its message is the one shown.
        assertEquals("Enter a registration number.", validators.selectFirstKey(fields).getTitle().toString());

        registration.setText2("1234");
        fields.put(registration, validators.validateBirthdate(registration.getNonEmptyText()));
        // With the registration filled, the four-digit account number is now the first failure.
        assertEquals("Account number is too short.", validators.selectFirstKey(fields).getTitle().toString());
        account.setText2("12a45");
        fields.put(account, validators.validateNotEmpty(account.getNonEmptyText()));
        // Five characters that include a letter give the digits-only message instead of too short.
        assertEquals("Account number may contain digits only.", validators.selectFirstKey(fields).getTitle().toString());
        account.setText2("12345");
        fields.put(account, validators.validateNotEmpty(account.getNonEmptyText()));
        // With both fields valid, no key is selected and the result is null.
        assertNull(validators.selectFirstKey(fields));
    }
}
