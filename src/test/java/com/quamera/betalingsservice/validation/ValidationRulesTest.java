/*
 * Exercises InputValidatorProvider from RoboGuice's base application injector. Each validator
 * returns a CounterState whose isEnabled means the input passed and whose count holds the error
 * code. The codes are read from the app's integer resources in setUp, so the assertions follow
 * whatever values those resources hold. Each test pins, by its inputs and codes, which rule a
 * validator method applies, including digits-only lengths, amount bounds, formats, Luhn and a
 * due-date window.
 */
package com.quamera.betalingsservice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.settings.PaymentDates;
import com.quamera.betalingsservice.util.LuhnValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    private InputValidatorProvider validators;
    /**
     * These are error codes loaded from resources before each test, not counts.
     */
    private int empty;
    private int tooShort;
    private int tooLong;
    private int wrongFormat;
    private int luhn;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        RoboGuice.setUseAnnotationDatabases(false);
        validators = RoboGuice.getOrCreateBaseApplicationInjector(application).getInstance(InputValidatorProvider.class);
        Resources resources = application.getResources();
        empty = resources.getInteger(R.integer.error_empty_string_code);
        tooShort = resources.getInteger(R.integer.error_less_than_minimum_value_code);
        tooLong = resources.getInteger(R.integer.error_more_than_maximum_value_code);
        wrongFormat = resources.getInteger(R.integer.error_wrong_format_code);
        luhn = resources.getInteger(R.integer.error_luhn_check);
    }

    private static void assertPasses(CounterState state) {
        assertTrue(state.isEnabled());
    }

    /**
     * A failure must both disable the state and carry exactly the expected code.
     */
    private static void assertFails(int code, CounterState state) {
        assertFalse(state.isEnabled());
        assertEquals(code, state.getCount());
    }

    @Test
    public void creditorNumberNeedsFiveToEightDigits() {
        assertPasses(validators.validateNotInFuture("12345678"));
        // Whitespace alone counts as empty. A letter gives wrong format, 4 digits are too short, 9
        // are too long, and 8 pass.
        assertFails(empty, validators.validateNotInFuture("  "));
        assertFails(wrongFormat, validators.validateNotInFuture("12a45"));
        assertFails(tooShort, validators.validateNotInFuture("1234"));
        assertFails(tooLong, validators.validateNotInFuture("123456789"));
    }

    @Test
    public void pinNeedsAtLeastFourDigits() {
        assertPasses(validators.validateNotInPast("1234"));
        // Three digits are too short, and an inner space gives wrong format even at four digits.
        assertFails(tooShort, validators.validateNotInPast("123"));
        assertFails(wrongFormat, validators.validateNotInPast("12 34"));
    }

    @Test
    public void cprNeedsExactlyTenDigits() {
        assertPasses(validators.validateNumeric("0101901234"));
        // Both 9 and 11 digits are reported with the too-short code; only exactly 10 digits pass.
        assertFails(tooShort, validators.validateNumeric("010190123"));
        assertFails(tooShort, validators.validateNumeric("01019012345"));
        assertFails(wrongFormat, validators.validateNumeric("010190-123"));
    }

    @Test
    public void budgetMustLieBetweenZeroAndTenMillion() {
        // Danish grouping with a decimal comma is accepted. 0 is too small, and 10.000.000 is too
        // large.
        assertPasses(validators.validateAlphanumeric("1.500,50"));
        assertFails(tooShort, validators.validateAlphanumeric("0"));
        assertFails(tooLong, validators.validateAlphanumeric("10.000.000"));
    }

    @Test
    public void emailAndPostalCodeFormats() {
        assertPasses(validators.validatePhoneLength("name@mail.dk"));
        // Without a dot after the @, the address is wrong format. For validateAmount, "DK2100"
        // passes, "Ø" and "!" give wrong format, and 11 characters are too long.
        assertFails(wrongFormat, validators.validatePhoneLength("name@mail"));
        assertPasses(validators.validateAmount("DK2100"));
        assertFails(wrongFormat, validators.validateAmount("2100 Ø!"));
        assertFails(tooLong, validators.validateAmount("12345678901"));
    }

    @Test
    public void paymentIdentifierMustPassLuhnAndFitItsLength() {
        // "18" passes Luhn: from the right, 8 stays and 1 doubles to 2, so the sum is 10, which is
        // divisible by 10. "19" sums to 11, and a letter fails the same check. With a first
        // argument of 3, "0000" is rejected as too short even though its Luhn sum of 0 passes.
        assertPasses(validators.validateLengthOf(0, "18"));
        assertFails(luhn, validators.validateLengthOf(0, "19"));
        assertFails(luhn, validators.validateLengthOf(0, "1a"));
        assertFails(tooShort, validators.validateLengthOf(3, "0000"));
    }

    @Test
    public void luhnDoublesEverySecondDigitFromTheRight() {
        // From the right, the digits 1, 8, 3, 2 and 9 double to 2, 7 (from 16), 6, 4 and 9 (from
        // 18), for 28. The undoubled 3, 7, 9, 7, 9 and 7 give 42, so the total is 70 and the
        // number passes. A final 0 gives 67 and fails, "0" sums to 0 and passes, and a hyphen
        // fails.
        assertTrue(LuhnValidator.isValidLuhn("79927398713"));
        assertFalse(LuhnValidator.isValidLuhn("79927398710"));
        assertTrue(LuhnValidator.isValidLuhn("0"));
        assertFalse(LuhnValidator.isValidLuhn("7992-7398713"));
    }

    /**
     * A slip's FI creditor number is exactly 8 characters; its due date (dd/MM/yyyy) lies from
     * today to the end of the card's expiry month and at most the last allowed date.
     */
    @Test
    public void slipCreditorNumberAndDueDateLimits() {
        // Only exactly 8 characters pass; 7 and 9 both give the too-short code.
        assertPasses(validators.validateDateOfBirth("81234567"));
        assertFails(empty, validators.validateDateOfBirth(""));
        assertFails(tooShort, validators.validateDateOfBirth("8123456"));
        assertFails(tooShort, validators.validateDateOfBirth("812345678"));

        // The window runs from 10 March 2030 (from date) to 30 June (to date), with 31 May as the
        // last date.
        PaymentDates dates = new PaymentDates();
        dates.setFromDate(new GregorianCalendar(2030, Calendar.MARCH, 10).getTime());
        dates.setToDate(new GregorianCalendar(2030, Calendar.JUNE, 30).getTime());
        dates.setLastDate(new GregorianCalendar(2030, Calendar.MAY, 31).getTime());
        // Both the from date and the last date are accepted, so both bounds are inclusive.
        assertPasses(validators.validateWithSettings("10/03/2030", dates));
        assertPasses(validators.validateWithSettings("31/05/2030", dates));
        assertFails(empty, validators.validateWithSettings("", dates));
        // 9 March is before the from date, so it is too short, and 1 July is after the to date, so
        // it is too long. 1 June lies inside the to date but after the last date, which gives a
        // separate range code.
        assertFails(tooShort, validators.validateWithSettings("09/03/2030", dates));
        assertFails(tooLong, validators.validateWithSettings("01/07/2030", dates));
        assertFails(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.error_greater_than_range_value),
                validators.validateWithSettings("01/06/2030", dates));
    }
}
