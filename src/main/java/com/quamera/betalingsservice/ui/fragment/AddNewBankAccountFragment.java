/*
 * Collects a registration number, an account number and an optional account name, then submits
 * them to add a bank account. A text watcher on each field enables the finish button only while
 * both required fields are non-empty. On submit, the values are checked field by field; the first
 * invalid field's title is shown as an error, and otherwise a request runs that carries a nested
 * bank-accounts operation. The result comes back through the Observer interface, and the fragment
 * is registered only between onResume and onPause. On success it navigates to the confirmation
 * screen, and on failure it shows a duplicate-account message or a general error. The
 * configuration comes from the arguments or from a built-in default.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.SizedTextField;
import com.quamera.betalingsservice.textfield.SuggestionTextField;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.model.entity.AddBankAccountConfiguration;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.ui.utils.FragmentReplacer;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class AddNewBankAccountFragment extends BaseFragment implements Observer {

    /**
     * Argument key for the parcelable configuration.
     */
    public static final String CONFIGURATION = "configuration";
    /**
     * Format that adds one leading zero, so "123" becomes "0123".
     */
    private static final String REG_NUMBER_3_DIGITS = "0%s";
    /**
     * Set only by newInstanceWithEmptyList, and read only when a configuration argument is
     * present.
     */
    private static final String ARG_IS_EMPTY_LIST_BANK_ACC = "empty_list_bank_acc";
    /**
     * Passed as the third LengthRule argument; the account name field uses KONTONR_HOLDER_ID + 1,
     * which is 13, so the three fields get 11, 12 and 13.
     */
    private static final int REG_NR_HOLDER_ID = 11;
    private static final int KONTONR_HOLDER_ID = 12;
    /**
     * Also used in submitForm: only a value of exactly this length is sent unpadded.
     */
    private static final int REG_NR_MAX_INPUT = 4;
    private static final int BANK_NR_MAX_INPUT = 10;
    private static final int ACC_NAME_MAX_INPUT = 50;

    /**
     * A resource id of 0 means no finish title was configured.
     */
    private static final int STRING_UNKNOWN_RESOURCE_ID = 0;


    /**
     * A LinkedHashMap keeps insertion order, with the registration number first and the account
     * number second. It is reused on every submit, and put replaces the earlier entry for the same
     * field.
     */
    private Map<SelectableItem, CounterState> fieldValues;
    @Inject
    private StringHelper inputValidator;
    @Inject
    private TextSanitizationRules bankAccountConfigProvider;

    private BaseTextField registrationNumberField;

    private SuggestionTextField accountNameField;
    private BaseTextField accountNumberField;
    private AddBankAccountConfiguration bankAccountConfiguration;
    /**
     * Built in onActivityCreated and used to route operation events to this observer.
     */
    private List<EventContext> observerKeys;
    /**
     * Stays false unless the empty-list argument is given.
     */
    private boolean emptyBankAccountList;

    @InjectView(R.id.et_reg_nr)
    private ViewGroup registrationNumberContainer;

    @InjectView(R.id.et_ac_name)
    private ViewGroup accountNameContainer;

    @InjectView(R.id.et_kontonr)
    private ViewGroup accountNumberContainer;

    @InjectView(R.id.btn_finish)
    private Button finishButton;

    @Inject
    private InputValidatorProvider fieldValueProcessor;
    @Inject
    private ErrorMessageFactory ruleFactory;
    @Inject
    private FragmentReplacer fragmentNavigator;

    /**
     * The account name is optional, is typed with sentence capitalisation, and offers suggestions
     * from the alphanumeric rules.
     */
    private void setupAccountNameField() {
        accountNameField =
                new SuggestionTextField(accountNameContainer, R.string.hint_account_name);
                accountNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        // Each field gets its own watcher, so an edit in any of the three fields re-evaluates the
        // finish button.
        accountNameField.getEditText().addTextChangedListener(new FormTextWatcher());

        accountNameField.setRequired(false);
        accountNameField.initialize(new LengthRule(ruleFactory.registrationNumberErrors(), ACC_NAME_MAX_INPUT, KONTONR_HOLDER_ID + 1));
        accountNameField.setSuggestions(bankAccountConfigProvider.getAlphanumericRules());
    }

    private void setupAccountNumberField() {
        accountNumberField =

                new SizedTextField(accountNumberContainer, R.string.hint_account_number);
        accountNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountNumberField.setImeOptions2(EditorInfo.IME_ACTION_DONE);
        accountNumberField.getEditText().addTextChangedListener(new FormTextWatcher());
        accountNumberField.setRequired(true);
        accountNumberField.initialize(new LengthRule(ruleFactory.accountNumberErrors(), BANK_NR_MAX_INPUT, KONTONR_HOLDER_ID));
    }

    private void setupRegistrationNumberField() {
        registrationNumberField = new SizedTextField(registrationNumberContainer, R.string.hint_registration_number);
        registrationNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        registrationNumberField.getEditText().addTextChangedListener(new FormTextWatcher());
        registrationNumberField.setRequired(true);
        registrationNumberField.initialize(new LengthRule(ruleFactory.registrationNumberErrors(), REG_NR_MAX_INPUT, REG_NR_HOLDER_ID));
    }

    /**
     * Also assigns the bankAccountConfiguration field and returns that same object; the default
     * sets the finish label and turns the sign-up flow off.
     */
    private AddBankAccountConfiguration createDefaultConfiguration() {
        bankAccountConfiguration = new AddBankAccountConfiguration();
        bankAccountConfiguration.setBtnFinishTitle(R.string.label_finish);
        bankAccountConfiguration.setIsSignUpFlow(false);
        return bankAccountConfiguration;
    }

    /**
     * Always returns the same label, which is passed to the confirmation screen.
     */
    private int getConfirmButtonTextRes() {
        int confirmButtonTextRes = R.string.label_add_bank_account_button_ok;
        return confirmButtonTextRes;
    }

    /**
     * Checks only that the two required fields are non-empty and ignores the name. Format checks
     * happen later in collectFieldValues, on submit.
     */
    private boolean isFormValid() {
        return inputValidator.isNotEmpty(registrationNumberField.getEditText().getText().toString())
                && inputValidator.isNotEmpty(accountNumberField.getEditText().getText().toString());
    }

    /**
     * The empty-list flag is not set here, so emptyBankAccountList stays false for fragments made
     * this way.
     */
    public static AddNewBankAccountFragment newInstance(AddBankAccountConfiguration bankAccountConfiguration) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(CONFIGURATION, bankAccountConfiguration);
        AddNewBankAccountFragment fragment = new AddNewBankAccountFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static AddNewBankAccountFragment newInstanceWithEmptyList(AddBankAccountConfiguration bankAccountConfiguration, boolean isEmptyBankAccountList) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(CONFIGURATION, bankAccountConfiguration);
        arguments.putBoolean(ARG_IS_EMPTY_LIST_BANK_ACC, isEmptyBankAccountList);
        AddNewBankAccountFragment fragment = new AddNewBankAccountFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void trackBackNavigation() {
        StringMapPair addBankAccountAction = getScreenFactory().createEmptyData(R.string.add_bank_account_action_back);
        final Map<String, Object> addBankAccountData = addBankAccountAction.getValue();
        ResourceHelper resourceHelper = getStringResolver();
        // Adds the page name to the map in place, before it is tracked.
        addBankAccountData.put(resourceHelper.getFormattedString(R.string.page_name), resourceHelper.getFormattedString(R.string.add_bank_account_screen_name));
        getAnalytics().trackState(addBankAccountAction);
    }

    private void trackSubmitAction(int actionID) {

        // Page data keyed by the action and the screen name, plus a submit-option entry.
        StringMapPair addBankAccountAction = getScreenFactory().createPageData(
                actionID,
                R.string.add_bank_account_screen_name);
        final Map<String, Object> addBankAccountData = addBankAccountAction.getValue();
        ResourceHelper resourceHelper = getStringResolver();

        addBankAccountData.put(resourceHelper.getFormattedString(
                R.string.prop_submit_option),
                resourceHelper.getFormattedString(R.string.add_bank_account_value));

        getAnalytics().trackState(addBankAccountAction);
    }

    /**
     * Refreshes both entries on each call and returns selectFirstKey's choice; submitForm treats
     * null as meaning every field passed.
     */
    private SelectableItem collectFieldValues() {
        fieldValues.put(registrationNumberField, fieldValueProcessor.validateBirthdate(registrationNumberField.getNonEmptyText()));
        fieldValues.put(accountNumberField, fieldValueProcessor.validateNotEmpty(accountNumberField.getNonEmptyText()));
        return fieldValueProcessor.selectFirstKey(fieldValues);
    }

    /**
     * Listens to the back-press event, logs it to analytics
     *
     * @return {super.onBackPressed()}
     */
    @Override
    public boolean onBackPressed() {
        trackBackNavigation();

        return super.onBackPressed();
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        // This fragment is the main observer only for the new-bank-account key, not for the nested
        // bank-accounts key.
        return observerKeys.contains(key);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onResume registers the observer, so the key list exists by
        // the time it is read.
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_key_new_bank_account_operation));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        fieldValues = new LinkedHashMap<>();
        Bundle arguments = getArguments();

        // Falls back to the default when there are no arguments or no configuration. In that case
        // emptyBankAccountList keeps its default of false.
        if (arguments == null || arguments.getParcelable(CONFIGURATION) == null) {
            bankAccountConfiguration = createDefaultConfiguration();
        } else {
            bankAccountConfiguration = arguments.getParcelable(CONFIGURATION);
            emptyBankAccountList = arguments.getBoolean(ARG_IS_EMPTY_LIST_BANK_ACC);
        }

    }

    @Override
    public void onEvent(Event event) {
        // Hidden first on every event, which pairs with showLoading in submitForm.
        hideLoading();
        if (isHandledEvent(event)) {
            ErrorEvent response = (ErrorEvent) event;
            // A duplicate account gets its own message and is not tracked as an error; any other
            // handled event goes to onError and to analytics.
            if (getErrorHelper().isDuplicateEntity(response)) {
                showDuplicateAccountError();
            } else {
                onError(response);
                trackError(getErrorHelper().getEventErrorMessage(response));
            }
        } else {
            // Any event not handled as an error counts as success and opens the confirmation
            // screen.
            final AddBankAccountConfirmationFragment fragment =
                    AddBankAccountConfirmationFragment
                            .newInstance(getConfirmButtonTextRes(), bankAccountConfiguration.isSignUpFlow(),
                                    emptyBankAccountList);
            navigateTo(fragment);
            trackSubmitAction(R.string.bts_submit_action);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are received only while the fragment is resumed.
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().trackState(getScreenFactory().createEmptyData(R.string.add_bank_account_screen_name));
        registerObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int btnFinishTitle = bankAccountConfiguration.getBtnFinishTitle();
        // For example, a configuration whose title is 0 shows label_finish instead.
        btnFinishTitle = btnFinishTitle == STRING_UNKNOWN_RESOURCE_ID ? R.string.label_finish : btnFinishTitle;
        finishButton.setText(btnFinishTitle);
        // Disabled until the watchers find both required fields non-empty.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitForm();
            }
        });
        // The fields are created after finishButton is set up, because their watchers enable and
        // disable it.
        setupAccountNameField();
        setupRegistrationNumberField();
        setupAccountNumberField();
        applyPageInfo();
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_add_bank_account, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_new_bank_account;
    }

    @Override
    protected int getScreenName() {
        return R.string.add_bank_account_screen_name;
    }

    private void submitForm() {
        SelectableItem invalidField = collectFieldValues();
        if (invalidField != null) {
            // The invalid field's title is used both as the shown error and as the tracked error.
            String errorDescription = invalidField.getTitle().toString();
            showErrorText(errorDescription);
            trackError(errorDescription);
        } else {
            showLoading();
            hideKeyboard();
            final WSNewBankAccountAddingRequest request = new WSNewBankAccountAddingRequest();

            //if registrationNumber is shorter than 4 digits, we add 0 to the start of string
            final String registrationNumber = registrationNumberField.getNonEmptyText();
            // "1234" is sent as is, and "123" becomes "0123". Any other length also gets exactly
            // one zero, so "12" becomes "012".
            final String transformedRegistrationNumber = registrationNumber.length() == REG_NR_MAX_INPUT ?
                    registrationNumber : String.format(REG_NUMBER_3_DIGITS, registrationNumber);

            request.setRegistrationNumber(transformedRegistrationNumber);
            request.setAccountNumber(accountNumberField.getNonEmptyText());

            // The name is sent only when it is non-empty; otherwise the request leaves it unset.
            if (!inputValidator.isEmpty(accountNameField.getNonEmptyText())) {
                request.setName(accountNameField.getNonEmptyText());
            }

            // The bank-accounts operation is marked as nested and passed into addNewBankAccount,
            // and only the outer operation is run here.
            RestOperation restOperation = getRestOperationRunner().getBankAccounts(getEventContext(R.string.event_key_bank_accounts_operation));
            restOperation.setIsNestedOperation(true);
            RestOperation operation = getRestOperationRunner()
                    .addNewBankAccount(request, restOperation, getEventContext(R.string.event_key_new_bank_account_operation));

            runOperation(operation);
        }
    }

    /**
     * An inner, non-static class, so it can reach finishButton and isFormValid.
     */
    private class FormTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Runs after every edit, so clearing a required field disables the button again.
            finishButton.setEnabled(isFormValid());
        }
    }
}
