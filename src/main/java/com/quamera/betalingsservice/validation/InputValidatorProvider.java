/*
 * Sits in front of ValidationRuleFactory and ValidationErrorSelector. Each validate method asks
 * the factory for one rule and runs it on the given text. The two select methods pass their maps
 * straight to the selector. A rule is requested from the factory on every call, and none is stored
 * here.
 */
package com.quamera.betalingsservice.validation;

import com.google.inject.Inject;
import com.quamera.betalingsservice.factory.ValidationRuleFactory;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.settings.PaymentDates;

import java.util.Map;

public class InputValidatorProvider {
    @Inject
    private ValidationRuleFactory validatorFactory;
    @Inject
    private ValidationErrorSelector selector;

    @Inject
    public InputValidatorProvider() {
    }

    /**
     * Scans only the given map without the empty-string allowance, so any disabled state is
     * picked. A null map yields null.
     */
    public SelectableItem selectFirstKey(Map<SelectableItem, CounterState> errors) {
        return selector.selectKey(errors, null);
    }

    /**
     * The selector scans both maps and marks their items. A rejected item from regErrors takes
     * priority over one from emptyErrors.
     */
    public SelectableItem selectKey(Map<SelectableItem, CounterState> regErrors, Map<SelectableItem, CounterState> emptyErrors) {
        return selector.selectKey(regErrors, emptyErrors);
    }

    public CounterState validateNotEmpty(CharSequence digitsOnly) {
        return validatorFactory.accountNumberRule().validate(digitsOnly);
    }

    public CounterState validateAlphanumeric(CharSequence text) {
        return validatorFactory.budgetRule().validate(text);
    }

    public CounterState validateNumeric(CharSequence text) {
        return validatorFactory.cprRule().validate(text);
    }

    public CounterState validateDateOfBirth(CharSequence text) {
        return validatorFactory.ocrCreditorRule().validate(text);
    }

    public CounterState validateDigits(CharSequence text) {
        return validatorFactory.customerNumberRule().validate(text);
    }

    public CounterState validateMinimumAge(CharSequence text) {
        return validatorFactory.debtorNumberRule().validate(text);
    }

    public CounterState validatePhoneLength(CharSequence text) {
        return validatorFactory.emailRule().validate(text);
    }

    public CounterState validateZipCode(CharSequence text) {
        return validatorFactory.addressRule().validate(text);
    }

    public CounterState validateEmailFormat(CharSequence text) {
        return validatorFactory.cityRule().validate(text);
    }


    /**
     * The only rule built from a settings object, which is handed to the factory's phoneRule.
     */
    public CounterState validateWithSettings(CharSequence digitsOnly, PaymentDates settings) {
        return validatorFactory.phoneRule(settings).validate(digitsOnly);
    }

    public CounterState validatePersonalId(CharSequence text) {
        return validatorFactory.ftpNameRule().validate(text);
    }

    public CounterState validateBankAccount(CharSequence text) {
        return validatorFactory.ftpLastNameRule().validate(text);
    }

    public CounterState validateAmount(CharSequence text) {
        return validatorFactory.postalCodeRule().validate(text);
    }

    public CounterState validateCountryCode(CharSequence text) {
        return validatorFactory.nonEmptyRule(null).validate(text);
    }

    public CounterState validateNotInFuture(CharSequence dateText) {
        return validatorFactory.pbsNumberRule().validate(dateText);
    }

    public CounterState validateNotInPast(CharSequence dateText) {
        return validatorFactory.pinRule().validate(dateText);
    }

    /**
     * length goes to the factory, which builds the rule used for this call.
     */
    public CounterState validateLengthOf(int length, CharSequence text) {
        return validatorFactory.ocrPaymentRule(length).validate(text);
    }

    public CounterState validateBirthdate(CharSequence text) {
        return validatorFactory.registrationNumberRule().validate(text);
    }
}
