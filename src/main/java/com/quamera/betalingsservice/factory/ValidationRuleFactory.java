/*
 * Assembles chains of input validators that check digit strings of bounded length, free text with
 * a maximum length, an email pattern, dates against reference dates and numeric amounts. Each
 * public rule nests builder calls. The outermost call becomes the head of the chain, each builder
 * gets the validator built inside it as its next validator, and the innermost gets null. Every
 * public rule that takes no next validator begins its chain with nonEmptyRule. Error codes are
 * read from integer resources through the injected ResourceHelper, so that field must be set by
 * Guice before any rule is built.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.amount.AmountNormalizer;
import com.quamera.betalingsservice.model.entity.settings.PaymentDates;
import com.quamera.betalingsservice.validation.DateInputValidator.DateComparison;
import com.quamera.betalingsservice.validation.DateInputValidator.DateValidatorBuilder;
import com.quamera.betalingsservice.validation.InputValidator;
import com.quamera.betalingsservice.validation.NotEmptyInputValidator;
import com.quamera.betalingsservice.validation.NotEmptyInputValidator.NotEmptyValidatorBuilder;
import com.quamera.betalingsservice.validation.NumberInputValidator.NumberComparison;
import com.quamera.betalingsservice.validation.NumberInputValidator.NumberValidatorBuilder;
import com.quamera.betalingsservice.validation.RegexInputValidator;
import com.quamera.betalingsservice.validation.RegexInputValidator.RegexValidatorBuilder;

import java.util.Date;
import java.util.regex.Pattern;

public class ValidationRuleFactory {

    /**
     * Anchored at both ends and using *, so it also matches an empty string; in every chain that
     * uses it, nonEmptyRule comes earlier.
     */
    private static final String ONLY_DIGITS_REGULAR_EXPRESSION = "^[0-9]*$";
    /**
     * Template for a length range: lengthPattern(5, 8) gives ".{5,8}", and a blank upper bound
     * gives ".{5,}", meaning five or more characters.
     */
    private static final String WORD_RANGE_EXPRESSION = ".{%s,%s}";
    /**
     * The leading ^$ alternative matches an empty string. Otherwise the pattern needs letters,
     * digits or ._%+- before an @, then one or more labels that each end in a dot, and a final
     * part of 2 to 4 letters.
     */
    private static final String EMAIL_REGULAR_EXPRESSION = "^^$|^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,4}$";
    /**
     * \p{L} matches any Unicode letter, so accented letters pass along with digits, while spaces
     * and punctuation do not.
     */
    private static final String SPECIAL_CHARACTERS_REGULAR_EXPRESSION = "^[0-9\\p{L}]*$";
    /**
     * The lookahead needs at least one non-whitespace character, so "" and "   " fail while " a"
     * passes.
     */
    private static final String NON_EMPTY_REGULAR_EXPRESSION = "^(?=\\s*\\S).*$";

    /**
     * Lengths are counted in characters and become regex repetition counts through lengthPattern.
     */
    private static final int ACCOUNT_NUMBER_MAXIMUM_LENGTH = 10;
    private static final int ACCOUNT_NUMBER_MINIMUM_LENGTH = 5;
    private static final int PBS_MAXIMUM_LENGTH = 8;
    private static final int PBS_MINIMUM_LENGTH = 5;
    private static final int CPR_LENGTH = 10;
    private static final int REGISTRATION_NUMBER_MINIMUM_LENGTH = 3;
    private static final int REGISTRATION_NUMBER_MAXIMUM_LENGTH = 4;
    private static final int PIN_LENGTH = 4;
    private static final int OCR_CREDITOR_LENGTH = 8;
    private static final int CUSTOMER_NUMBER_MINIMUM_LENGTH = 1;
    private static final int CUSTOMER_NUMBER_MAXIMUM_LENGTH = 15;
    private static final int PHONE_MIN_LENGTH = 8;
    private static final int PHONE_MAX_LENGTH = 11;
    private static final int DEFAULT_MAX_ALLOWED_LENGTH = 50;
    private static final int DEBTOR_NUMBER_MINIMUM_LENGTH = 1;
    private static final int DEBTOR_NUMBER_MAXIMUM_LENGTH = 5;


    /**
     * minimumBudgetValueRule compares the amount with this value using MORE_THAN_REFERENCE_VALUE.
     */
    private static final float BUDGET_MINIMUM_REFERENCE_VALUE = 0.001F;
    /**
     * 1000_0000 is 10,000,000; the underscore only groups digits.
     */
    private static final float BUDGET_MAXIMUM_REFERENCE_VALUE = 1000_0000;

    /**
     * Public, so these limits can be read outside this class as well.
     */
    public static final int FTP_NAME_LENGTH = 255;
    public static final int FTP_LAST_NAME_LENGTH = 255;
    public static final int POSTAL_CODE_MAX_LENGTH = 10;
    public static final int CITY_MAX_LENGTH = 255;
    public static final int COUNTRY_MAX_LENGTH = 255;
    public static final int ADDRESS_MAX_LENGTH = 255;

    /**
     * Bounds for ocrPaymentRule; OCR_PAYMENT_LENGTH_MAX is also the value used there when the
     * argument is zero.
     */
    public static final int OCR_PAYMENT_LENGTH_MIN = 1;
    public static final int OCR_PAYMENT_LENGTH_MAX = 16;

    /**
     * Injected by Guice after construction. resolveErrorCode and the date rules read it, so no
     * rule can be built before injection is complete.
     */
    @Inject
    private ResourceHelper resourceProvider;

    @Inject
    public ValidationRuleFactory() {

    }

    /**
     * Checks the input, as formatted by AmountNormalizer, against 0.001 and reports the
     * less-than-minimum code; budgetRule places it before the maximum check.
     */
    private InputValidator minimumBudgetValueRule(InputValidator nextValidator) {
        NumberValidatorBuilder validatorBuilder = new NumberValidatorBuilder();
        validatorBuilder.setReferenceValue(BUDGET_MINIMUM_REFERENCE_VALUE);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_less_than_minimum_value_code));
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setComparison(NumberComparison.MORE_THAN_REFERENCE_VALUE);
        validatorBuilder.setFormatter(new AmountNormalizer());
        return validatorBuilder.build();
    }

    /**
     * Builds a NotEmptyInputValidator that carries the error_luhn_check code; no other check is
     * set up here.
     */
    private InputValidator luhnCheckRule(InputValidator nextValidator) {
        NotEmptyValidatorBuilder validatorBuilder = NotEmptyInputValidator.builder();
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_luhn_check));
        validatorBuilder.setNextValidator(nextValidator);
        return validatorBuilder.build();
    }

    /**
     * Counterpart of the minimum rule: LESS_THAN_REFERENCE_VALUE against 10,000,000, reported with
     * the more-than-maximum code.
     */
    private InputValidator maximumBudgetValueRule(InputValidator nextValidator) {
        NumberValidatorBuilder validatorBuilder = new NumberValidatorBuilder();
        validatorBuilder.setReferenceValue(BUDGET_MAXIMUM_REFERENCE_VALUE);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_more_than_maximum_value_code));
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setComparison(NumberComparison.LESS_THAN_REFERENCE_VALUE);
        validatorBuilder.setFormatter(new AmountNormalizer());
        return validatorBuilder.build();
    }

    // A zero maximum leaves the upper bound of the length range open.
    private String maxLengthText(int maxLength) {
        return maxLength == 0 ? "" : String.valueOf(maxLength);
    }

    /**
     * Fills WORD_RANGE_EXPRESSION. A maxLength of 0 leaves the range open above, so
     * lengthPattern(3, 0) is ".{3,}" and lengthPattern(0, 4) is ".{0,4}".
     */
    private String lengthPattern(int minLength, int maxLength) {
        return String.format(WORD_RANGE_EXPRESSION, minLength, maxLengthText(maxLength));
    }

    /**
     * Looks up the integer value stored under the given R.integer id; that stored value, not the
     * id, is the error code.
     */
    private int resolveErrorCode(int buildErrorCodeId) {
        return resourceProvider.getIntegerValue(buildErrorCodeId);
    }

    /**
     * Compiles ".{n,}" with the less-than-minimum code; for example, minLengthRule(next, 5)
     * compiles ".{5,}".
     */
    private InputValidator minLengthRule(InputValidator nextValidator, int minLength) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_less_than_minimum_value_code));
        validatorBuilder.setPattern(Pattern.compile(lengthPattern(minLength, 0), Pattern.CASE_INSENSITIVE));
        return validatorBuilder.build();
    }

    /**
     * Compiles ".{0,n}" with the more-than-maximum code, so input that is too long and input that
     * is too short report different codes.
     */
    private InputValidator maxLengthRule(InputValidator nextValidator, int maxLength) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_more_than_maximum_value_code));
        validatorBuilder.setPattern(Pattern.compile(lengthPattern(0, maxLength), Pattern.CASE_INSENSITIVE));
        return validatorBuilder.build();
    }

    /**
     * Compiles the caller's pattern case-insensitively and reports the wrong-format code.
     */
    private InputValidator patternRule(InputValidator nextValidator, String pattern) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_wrong_format_code));
        validatorBuilder.setPattern(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
        return validatorBuilder.build();
    }

    private InputValidator digitsOnlyRule(InputValidator nextValidator) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_wrong_format_code));
        validatorBuilder.setPattern(Pattern.compile(ONLY_DIGITS_REGULAR_EXPRESSION, Pattern.CASE_INSENSITIVE));
        return validatorBuilder.build();
    }

    /**
     * Chain order is not empty, digits only, at least 5, then at most 8 characters; "1234" fails
     * the minimum check and "123456789" fails the maximum check.
     */
    public InputValidator pbsNumberRule() {
        return nonEmptyRule(digitsOnlyRule(minLengthRule(maxLengthRule(null, PBS_MAXIMUM_LENGTH), PBS_MINIMUM_LENGTH)));
    }

    /**
     * Has a minimum of 4 and no maximum rule, so "12345" also passes the length check.
     */
    public InputValidator pinRule() {
        return nonEmptyRule(digitsOnlyRule(minLengthRule(null, PIN_LENGTH)));
    }

    /**
     * Accepts 3 or 4 digits: "123" and "1234" fit both ".{3,}" and ".{0,4}", while "12" and
     * "12345" each fail one of them.
     */
    public InputValidator registrationNumberRule() {
        return nonEmptyRule(digitsOnlyRule(minLengthRule(maxLengthRule(null, REGISTRATION_NUMBER_MAXIMUM_LENGTH), REGISTRATION_NUMBER_MINIMUM_LENGTH)));
    }

    /**
     * Digits only, 5 to 10 characters, checked in the same order as pbsNumberRule.
     */
    public InputValidator accountNumberRule() {
        return nonEmptyRule(digitsOnlyRule(minLengthRule(maxLengthRule(null, ACCOUNT_NUMBER_MAXIMUM_LENGTH), ACCOUNT_NUMBER_MINIMUM_LENGTH)));
    }

    /**
     * Has no format rule: both number checks run on the text as AmountNormalizer formats it, with
     * the minimum tested before the maximum.
     */
    public InputValidator budgetRule() {
        return nonEmptyRule(minimumBudgetValueRule(maximumBudgetValueRule(null)));
    }

    /**
     * Builds the length check inline as ".{10,10}", exactly ten characters, and reports the
     * less-than-minimum code whether the input is too short or too long; the non-empty and
     * digits-only checks come first.
     */
    public InputValidator cprRule() {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setNextValidator(null);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_less_than_minimum_value_code));
        validatorBuilder.setPattern(Pattern.compile(lengthPattern(CPR_LENGTH, CPR_LENGTH), Pattern.CASE_INSENSITIVE));
        return nonEmptyRule(digitsOnlyRule(validatorBuilder.build()));
    }

    /**
     * The letters-and-digits check comes before the 1-to-15 length checks.
     */
    public InputValidator customerNumberRule() {
        final String pattern = SPECIAL_CHARACTERS_REGULAR_EXPRESSION;
        return nonEmptyRule(patternRule(minLengthRule(maxLengthRule(null, CUSTOMER_NUMBER_MAXIMUM_LENGTH),
                CUSTOMER_NUMBER_MINIMUM_LENGTH), pattern));
    }

    /**
     * Reads the input with the ftp_date_pattern format from resources and compares it with
     * notAfterDate using LESS_OR_EQUAL_THAN_REFERENCE.
     */
    public InputValidator dateNotAfterRule(InputValidator nextValidator, Date notAfterDate) {
        DateValidatorBuilder validatorBuilder = new DateValidatorBuilder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_more_than_maximum_value_code));
        validatorBuilder.setFormat(resourceProvider.getFormattedString(R.string.ftp_date_pattern));
        validatorBuilder.setComparison(DateComparison.LESS_OR_EQUAL_THAN_REFERENCE);
        validatorBuilder.setReferenceDate(notAfterDate);
        return validatorBuilder.build();
    }

    /**
     * Uses the same comparison as dateNotAfterRule, with its own error_greater_than_range_value
     * code and reference date.
     */
    public InputValidator dateGreaterThanRangeRule(InputValidator nextValidator, Date outOfRangeDate) {
        DateValidatorBuilder validatorBuilder = new DateValidatorBuilder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_greater_than_range_value));
        validatorBuilder.setFormat(resourceProvider.getFormattedString(R.string.ftp_date_pattern));
        validatorBuilder.setComparison(DateComparison.LESS_OR_EQUAL_THAN_REFERENCE);
        validatorBuilder.setReferenceDate(outOfRangeDate);
        return validatorBuilder.build();
    }

    /**
     * Uses GREATER_OR_EQUAL_THAN_REFERENCE against notBeforeDate and reports the less-than-minimum
     * code.
     */
    public InputValidator dateNotBeforeRule(InputValidator nextValidator, Date notBeforeDate) {
        DateValidatorBuilder validatorBuilder = new DateValidatorBuilder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_less_than_minimum_value_code));
        validatorBuilder.setFormat(resourceProvider.getFormattedString(R.string.ftp_date_pattern));
        validatorBuilder.setComparison(DateComparison.GREATER_OR_EQUAL_THAN_REFERENCE);
        validatorBuilder.setReferenceDate(notBeforeDate);
        return validatorBuilder.build();
    }

    /**
     * Digits only, 1 to 5 characters.
     */
    public InputValidator debtorNumberRule() {
        return nonEmptyRule(digitsOnlyRule(minLengthRule(maxLengthRule(null, DEBTOR_NUMBER_MAXIMUM_LENGTH),
                DEBTOR_NUMBER_MINIMUM_LENGTH)));
    }

    /**
     * Not empty, then the email pattern, then a maximum of 50 characters.
     */
    public InputValidator emailRule() {
        return nonEmptyRule(patternRule(maxLengthRule(null, DEFAULT_MAX_ALLOWED_LENGTH),
                EMAIL_REGULAR_EXPRESSION));
    }

    /**
     * Only emptiness and a 255-character maximum are checked; any characters are allowed, and the
     * same holds for cityRule.
     */
    public InputValidator addressRule() {
        return nonEmptyRule(maxLengthRule(null, ADDRESS_MAX_LENGTH));
    }

    public InputValidator cityRule() {
        return nonEmptyRule(maxLengthRule(null, CITY_MAX_LENGTH));
    }

    /**
     * Exactly 8 characters of any kind, through ocrCreditorPatternRule; no digits-only check is
     * applied.
     */
    public InputValidator ocrCreditorRule() {
        return nonEmptyRule(ocrCreditorPatternRule(null));
    }

    /**
     * Public so a caller can attach its own next validator; the pattern is made only of a dot and
     * counts, so it needs no case flag.
     */
    public InputValidator ocrCreditorPatternRule(InputValidator nextValidator) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setNextValidator(nextValidator);
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_less_than_minimum_value_code));
        validatorBuilder.setPattern(Pattern.compile(lengthPattern(OCR_CREDITOR_LENGTH, OCR_CREDITOR_LENGTH)));
        return validatorBuilder.build();
    }

    /**
     * Builds a date chain from PaymentDates: not before getFromDate, not after getToDate, then not
     * after getLastDate with the greater-than-range code.
     */
    public InputValidator phoneRule(PaymentDates paymentDates) {
        return nonEmptyRule(dateNotBeforeRule(
                dateNotAfterRule(
                        dateGreaterThanRangeRule(null, paymentDates.getLastDate()),
                        paymentDates.getToDate()),
                paymentDates.getFromDate()));
    }

    public InputValidator ftpNameRule() {
        return nonEmptyRule(maxLengthRule(null, FTP_NAME_LENGTH));
    }

    public InputValidator ftpLastNameRule() {
        return nonEmptyRule(maxLengthRule(null, FTP_LAST_NAME_LENGTH));
    }

    /**
     * Checks length between min and max and uses one error code for both ends; a max of 0 leaves
     * the range open above, so rangeRule(next, 1, 0) compiles ".{1,}".
     */
    public InputValidator rangeRule(InputValidator nextValidator, int min, int max) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_less_than_minimum_value_code));
        validatorBuilder.setPattern(Pattern.compile(lengthPattern(min, max)));
        validatorBuilder.setNextValidator(nextValidator);
        return validatorBuilder.build();
    }

    /**
     * minAcceptedLength becomes the upper bound of the range, and the lower bound is always
     * OCR_PAYMENT_LENGTH_MIN; ocrPaymentRule(15) allows 1 to 15 characters.
     */
    public InputValidator ocrPaymentRule(int minAcceptedLength) {
        // Zero falls back to the default maximum OCR payment length.
        int maxAcceptedLength = minAcceptedLength == 0 ? OCR_PAYMENT_LENGTH_MAX : minAcceptedLength;
        // Chain order is not empty, the luhnCheckRule validator, digits only, then the length
        // range.
        return nonEmptyRule(luhnCheckRule(digitsOnlyRule(rangeRule(null, OCR_PAYMENT_LENGTH_MIN, maxAcceptedLength))));
    }

    /**
     * Here the maximum-length check comes before the letters-and-digits check, the reverse of the
     * order in customerNumberRule.
     */
    public InputValidator postalCodeRule() {
        return nonEmptyRule(maxLengthRule(
                patternRule(null, SPECIAL_CHARACTERS_REGULAR_EXPRESSION), POSTAL_CODE_MAX_LENGTH));
    }

    /**
     * Reports error_empty_string_code for empty or whitespace-only input and has nextValidator as
     * its successor.
     */
    public InputValidator nonEmptyRule(InputValidator nextValidator) {
        final RegexValidatorBuilder validatorBuilder = RegexInputValidator.builder();
        validatorBuilder.setErrorCode(resolveErrorCode(R.integer.error_empty_string_code));
        validatorBuilder.setPattern(Pattern.compile(NON_EMPTY_REGULAR_EXPRESSION, Pattern.CASE_INSENSITIVE));
        validatorBuilder.setNextValidator(nextValidator);
        return validatorBuilder.build();
    }
}
