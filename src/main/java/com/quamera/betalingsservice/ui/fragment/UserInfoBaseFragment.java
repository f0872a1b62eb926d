/*
 * Base for screens that take a first name, last name and email address. onViewCreated wraps the
 * three injected container views in text fields, each with a LengthRule of at most 50 characters,
 * an error set from ErrorMessageFactory and this fragment as text-change listener. collectInputs
 * reads each field's non-empty text and runs it through InputValidatorProvider, storing the name
 * results in firstMap and the email result in secondMap. It then hands both maps to the subclass
 * hook and lets the provider pick one SelectableItem from them. The maps are created once in
 * onCreate and emptied on every new view.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.LookupTextField;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.LengthRule;

import java.util.LinkedHashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Base
 * class
 * for
 * firstName, lastname and email address entries.
 */
public abstract class UserInfoBaseFragment extends BaseFragment implements BaseTextField.TextChangeListener {


    /**
     * Shared upper bound for all three LengthRules.
     */
    private static final int MAX_ALLOWED_LENGTH = 50;


    @InjectView(R.id.et_firstName)
    private ViewGroup firstNameView;

    @InjectView(R.id.et_lastName)
    private ViewGroup lastNameView;

    @InjectView(R.id.et_emailAddress)
    private ViewGroup emailView;

    private BaseTextField emailField;

    private LookupTextField firstNameField;

    private LookupTextField lastNameField;

    @Inject
    private ErrorMessageFactory errorMessageFactory;

    @Inject
    private InputValidatorProvider validatorProvider;

    @Inject
    private TextSanitizationRules sanitizationRules;

    /**
     * Third LengthRule argument, distinct per field: 10, 20 and 40.
     */
    private static final int FNAME_ID = 10;

    private static final int SNAME_ID = 20;


    private static final int EMAIL_ID = 40;

    /**
     * Keyed by field object; holds the first and last name results in insertion order.
     */
    private Map<SelectableItem, CounterState> firstMap;

    /**
     * Keyed by field object; holds only the email result.
     */
    private Map<SelectableItem, CounterState> secondMap;

    /**
     * Unlike both name fields, the email field is not marked required and gets no suggestions.
     */
    private void setupEmailField() {
        emailField = new LookupTextField(emailView, R.string.hint_email_address);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.initialize(new LengthRule(errorMessageFactory.emailErrors(), MAX_ALLOWED_LENGTH,EMAIL_ID));
        emailField.setTextChangeListener(this);
    }


    /**
     * Input type combines plain text with word capitalisation; suggestions come from the letter
     * rules of TextSanitizationRules.
     */
    private void setupFirstNameField() {
        firstNameField = new LookupTextField(firstNameView, R.string.hint_first_name);
        firstNameField.setRequired(true);
        firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameField.initialize(new LengthRule(errorMessageFactory.firstNameErrors(), MAX_ALLOWED_LENGTH,FNAME_ID));
        firstNameField.setTextChangeListener(this);
        firstNameField.setSuggestions(sanitizationRules.getLetterRules());
    }

    private void setupLastNameField() {
        lastNameField = new LookupTextField(lastNameView, R.string.hint_last_name);
        lastNameField.setRequired(true);
        lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameField.initialize(new LengthRule(errorMessageFactory.lastNameErrors(), MAX_ALLOWED_LENGTH,SNAME_ID));
        lastNameField.setTextChangeListener(this);
        lastNameField.setSuggestions(sanitizationRules.getLetterRules());
    }

    protected BaseTextField getEmailField() {
        return emailField;
    }


    protected LookupTextField getFirstNameField() {
        return firstNameField;
    }

    protected LookupTextField getLastNameField() {
        return lastNameField;
    }

    /**
     * Same result as calling getNonEmptyText on the field; final so every subclass reads values
     * the same way.
     */
    protected final String getFieldValue(final BaseTextField textField) {
        return textField.getNonEmptyText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LinkedHashMap keeps the first name ahead of the last name whenever the maps are
        // iterated.
        firstMap = new LinkedHashMap<>();
        secondMap = new LinkedHashMap<>();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view yields new field objects, so clearing drops entries keyed by the
        // previous view's fields, which put would never overwrite.
        firstMap.clear();
        secondMap.clear();
        setupEmailField();
        setupFirstNameField();
        setupLastNameField();
    }


    protected InputValidatorProvider getValidator() {
        return validatorProvider;
    }

    /**
     * The same field objects are the keys on every call for a view, so repeated calls overwrite earlier
     * results instead of adding entries. Must run only after onViewCreated, or the fields are
     * null.
     */
    protected final SelectableItem collectInputs() {
        // Both name fields go through validateCountryCode, while the email goes through
        // validatePhoneLength.
        firstMap.put(firstNameField, validatorProvider.validateCountryCode(firstNameField.getNonEmptyText()));
        firstMap.put(lastNameField, validatorProvider.validateCountryCode(lastNameField.getNonEmptyText()));
        secondMap.put(emailField, validatorProvider.validatePhoneLength(emailField.getNonEmptyText()));
        // The hook sees the filled maps before selectKey runs, and selectKey then receives these
        // same instances.
        onInputsCollected(firstMap, secondMap);
        return validatorProvider.selectKey(firstMap, secondMap);
    }

    protected abstract void onInputsCollected(Map<SelectableItem, CounterState> firstHalf,
                                              Map<SelectableItem, CounterState> secondHalf);

    /**
     * Left empty; this base takes no action before or after an edit.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
