/*
 * Collects a debtor's name and postal address in six fields, sends it to the server as an update
 * operation and hands the saved address to the host activity. Field setup and a default country
 * happen in onViewCreated. Each text change re-checks the five typed fields to enable the save
 * button, while the country comes only from a picker dialog. Pressing save runs every field
 * through the validator and either shows the title of the item chosen by selectFirstKey as an
 * error, or fills the address from the fields and submits it under the set-debtor-address event
 * key. The fragment observes that key only between onResume and onPause, and onEvent routes the
 * reply either to error handling or to the AddressSavedListener host.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.LookupTextField;
import com.quamera.betalingsservice.textfield.SizedTextField;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.ui.dialog.CountryPickerDialog;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Fragment for entering the debtor address. When it is successfully saved, the saved address is passed back to the
 * hosting activity.
 */
public class DebtorAddressFragment extends BaseFragment implements BaseTextField.TextChangeListener, CountryPickerDialog.CountryPickerListener, View.OnClickListener, Observer {

    /**
     * Plain distinct identifiers spaced by ten, passed as the third LengthRule argument when each
     * field is set up.
     */
    private static final int FIRST_NAME_ID = 10;
    private static final int LAST_NAME_ID = 20;
    private static final int ADDRESS_ID = 30;
    private static final int CITY_ID = 40;
    private static final int POSTAL_CODE_ID = 50;
    private static final int COUNTRY_ID = 60;
    /**
     * Sizes passed as the second LengthRule argument: 10 for the postal code and 255 for the other
     * fields, with the country using NAME_SIZE.
     */
    private static final int POSTAL_CODE_SIZE = 10;
    private static final int ADDRESS_SIZE = 255;
    private static final int CITY_SIZE = 255;
    private static final int NAME_SIZE = 255;

    /**
     * Set in onAttach from the host activity, which must implement AddressSavedListener; onEvent
     * uses it to deliver the address from the server reply.
     */
    AddressSavedListener listener;

    @InjectView(R.id.et_first_name)
    private ViewGroup firstNameView;
    @InjectView(R.id.et_last_name)
    private ViewGroup lastNameView;
    @InjectView(R.id.et_address)
    private ViewGroup addressView;
    @InjectView(R.id.et_city)
    private ViewGroup cityView;
    @InjectView(R.id.et_postal_code)
    private ViewGroup postalCodeView;
    @InjectView(R.id.et_country)
    private ViewGroup countryView;
    @InjectView(R.id.btn_address_next)
    private Button saveButton;

    /**
     * Field wrappers built over the injected container views by the setup methods; each reports
     * its text changes to this fragment through afterTextChanged.
     */
    private BaseTextField addressField;
    private BaseTextField postalCodeField;
    private BaseTextField countryField;
    private BaseTextField cityField;
    private LookupTextField firstNameField;
    private LookupTextField lastNameField;

    /**
     * Request entity created in onViewCreated; onCountrySelected writes the country code, and
     * saveAddress copies the remaining values in just before sending.
     */
    private DebtorAddress debtorAddress;
    /**
     * Event keys this fragment answers for, built in onActivityCreated; the single entry is the
     * same key saveAddress uses, so the update reply is routed here.
     */
    private List<EventContext> observerKeys;
    /**
     * Validation state per field, filled by findInvalidField. A LinkedHashMap keeps put order, and
     * re-putting an existing key updates its value without moving it, so iteration stays first
     * name, last name, address, postal code, city, country on every call.
     */
    private Map<SelectableItem, CounterState> fieldValues;

    @Inject
    private ErrorMessageFactory inputFactory;
    @Inject
    private InputValidatorProvider validator;
    @Inject
    private TextSanitizationRules inputSettings;
    @Inject
    private StringHelper formValidator;
    @Inject
    private DateUtils localeProvider;
    @Inject
    private DialogFactory dialogFactory3;

    /**
     * Fragment creator.
     *
     * @return fragment instance
     */
    public static DebtorAddressFragment newInstance() {
        return new DebtorAddressFragment();
    }

    @Override
    public IconTextItem create(final ModelEntityFactory factory) {
        // The toolbar item is built from the title resource with true as the second argument, then
        // gets a close icon.
        IconTextItem item = factory.createEntityFromResource(R.string.toolbar_title_your_address, true);
        item.setIconResId(R.drawable.ic_close);
        return item;
    }

    /**
     * Only the five typed fields are checked; the country is left out because onViewCreated fills
     * it with a default before the user can type.
     */
    private boolean isFormValid() {
        return formValidator.areAllNotEmpty(firstNameField.getNonEmptyText(), lastNameField.getNonEmptyText(), addressField.getNonEmptyText(), postalCodeField.getNonEmptyText(), cityField.getNonEmptyText());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debtor_address;
    }

    @Override
    protected int getScreenName() {
        return R.string.state_ftp_add_address;
    }

    private void setupCountryField() {
        countryField = new SizedTextField(countryView, R.string.hint_country);
        countryField.setRequired(true);
        countryField.initialize(new LengthRule(inputFactory.genericErrors(), NAME_SIZE, COUNTRY_ID));
        countryField.setTextChangeListener(this);
        // The field can neither take focus nor show a cursor, so the keyboard never edits it; a
        // click opens the country picker, and its value arrives only through onCountrySelected.
        countryField.getEditText().setCursorVisible(false);
        countryField.getEditText().setFocusable(false);
        countryField.getEditText().setClickable(true);
        countryView.setClickable(true);
        countryField.getEditText().setOnClickListener(new CountryClickListener());
    }

    private void setupPostalCodeField() {
        postalCodeField = new SizedTextField(postalCodeView, R.string.hint_postal_code);
        postalCodeField.setRequired(true);
        postalCodeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        postalCodeField.initialize(new LengthRule(inputFactory.postalCodeErrors(), POSTAL_CODE_SIZE, POSTAL_CODE_ID));
        postalCodeField.setTextChangeListener(this);
    }

    private void setupFirstNameField() {
        firstNameField = new LookupTextField(firstNameView, R.string.hint_ftp_first_name);
        firstNameField.setRequired(true);
        firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameField.initialize(new LengthRule(inputFactory.firstNameErrors(), NAME_SIZE, LAST_NAME_ID));
        firstNameField.setTextChangeListener(this);
        // Letter rules from TextSanitizationRules are given to the lookup field as suggestions;
        // the last name field gets the same rules.
        firstNameField.setSuggestions(inputSettings.getLetterRules());
    }

    private void setupLastNameField() {
        lastNameField = new LookupTextField(lastNameView, R.string.hint_ftp_last_name);
        lastNameField.setRequired(true);
        lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameField.initialize(new LengthRule(inputFactory.lastNameErrors(), NAME_SIZE, FIRST_NAME_ID));
        lastNameField.setTextChangeListener(this);
        lastNameField.setSuggestions(inputSettings.getLetterRules());
    }

    private void setupCityField() {
        cityField = new SizedTextField(cityView, R.string.hint_city);
        cityField.setRequired(true);
        cityField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        cityField.initialize(new LengthRule(inputFactory.ftpCityErrors(), CITY_SIZE, CITY_ID));
        cityField.setTextChangeListener(this);
    }

    private void setupAddressField() {
        addressField = new SizedTextField(addressView, R.string.hint_address);
        addressField.setRequired(true);
        addressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        addressField.initialize(new LengthRule(inputFactory.ftpAddressErrors(), ADDRESS_SIZE, ADDRESS_ID));
        addressField.setTextChangeListener(this);
    }

    /**
     * Opens the picker built by the DialogFactory; the chosen locale comes back through
     * onCountrySelected.
     */
    private class CountryClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            showDialog(dialogFactory3.countryPickerDialog());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onCountrySelected(final Locale locale) {
        // Keeps two forms of the country: the locale's country code goes into the request entity,
        // while the field shows the country name rendered in localeProvider.getLocale().
        // debtorAddress must already exist, which is why onViewCreated creates it before picking
        // the default.
        debtorAddress.setCountryCode(locale.getCountry());
        countryField.setText2(locale.getDisplayCountry(localeProvider.getLocale()));
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Runs after edits in any of the six fields, so the save button follows the five-field
        // check as the user types.
        saveButton.setEnabled(isFormValid());
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        // Matching is by list membership, so only the set-debtor-address key added in
        // onActivityCreated makes this fragment the main observer.
        return observerKeys.contains(eventKey);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<>();
        // the operation key can later be retrieved in the layer in which the operation is being initiated
        EventContext createAccountKey = getEventContext(R.string.event_key_set_debtor_address);
        observerKeys.add(createAccountKey);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Failing at attach time guarantees listener is set before onEvent reports a saved
        // address.
        if (!(activity instanceof AddressSavedListener)) {
            throw new RuntimeException("Parent activiti must be instance of: " + AddressSavedListener.class.getSimpleName());
        }
        listener = (AddressSavedListener) activity;
    }

    @Override
    public void onClick(final View v) {
        // A non-null item means validation failed; its title is the error text that is both
        // tracked and shown, and no request is sent.
        SelectableItem invalidItem = findInvalidField();
        if (invalidItem != null) {
            // track error
            String errorMessage = invalidItem.getTitle().toString();
            trackError(errorMessage);
            showErrorText(errorMessage);
        } else {
            // The keyboard is hidden and loading shown before the request starts; onEvent hides
            // loading when the reply arrives.
            hideKeyboard3();
            showLoading();
            saveAddress();
            trackAddPaymentAddressAction();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and reused by every findInvalidField call.
        fieldValues = new LinkedHashMap<SelectableItem, CounterState>();
        trackAddressPage();
    }

    @Override
    public void onDestroy() {
        // Pairs with trackAddressPage from onCreate; both use the bts_ftp_time_provided_address
        // resource.
        trackLeaveAddressPage();
        super.onDestroy();
    }

    @Override
    public void onEvent(final Event operation) {
        // Loading is hidden for both outcomes. When isHandledEvent is true the event is cast to
        // ErrorEvent, passed to onError and tracked by its error message; otherwise its data is
        // cast to DebtorAddress and handed to the host.
        hideLoading();

        if (isHandledEvent(operation)) {
            ErrorEvent errorEvent = (ErrorEvent) operation;
            onError(errorEvent);

            // track custom error
            String docErrorId = getErrorHelper().getEventErrorMessage(errorEvent);
            trackError(docErrorId);
        } else {
            listener.onAddressSaved((DebtorAddress) operation.getData());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // remove from queue
        unregisterObserver(this);
    }

    /**
     * Registering here and unregistering in onPause means server events are taken only while the
     * fragment is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // listen to server events
        registerObserver(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks go to this fragment's onClick, which validates before saving.
        saveButton.setOnClickListener(this);
        // initially, entities are not valid
        saveButton.setEnabled(false);
        saveButton.setText(R.string.label_save);

        applyPageInfo();
        // setup form input
        setupFirstNameField();
        setupLastNameField();
        setupAddressField();
        setupPostalCodeField();
        setupCityField();
        setupCountryField();
        // init account entity
        debtorAddress = new DebtorAddress();
        // default country
        Locale danish = localeProvider.getDanishLocale();
        // Choosing the Danish locale fills both the country field and the country code before any
        // user action; this must follow setupCountryField and the creation of debtorAddress.
        onCountrySelected(danish);
    }

    /**
     * Private helpers.
     */

    private void hideKeyboard3() {
        // check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Copies the five typed values and the displayed country name into debtorAddress, which
     * already holds the country code, then runs the update under the same event key
     * onActivityCreated registered, so the reply reaches onEvent here.
     */
    private void saveAddress() {
        // set fields
        debtorAddress.setFirstName(firstNameField.getNonEmptyText());
        debtorAddress.setLastName(lastNameField.getNonEmptyText());
        debtorAddress.setAddress(addressField.getNonEmptyText());
        debtorAddress.setCity(cityField.getNonEmptyText());
        debtorAddress.setPostalCode(postalCodeField.getNonEmptyText());
        debtorAddress.setCountry(countryField.getNonEmptyText());
        EventContext key = getEventContext(R.string.event_key_set_debtor_address);
        RestOperation operation = getRestOperationRunner().updateDebtorAddress(key, debtorAddress);
        runOperation(operation);
    }

    public void trackAddPaymentAddressAction() {
        // Records a state whose page data pairs the provided-address action with the add-address
        // screen name.
        getAnalytics().trackState(getScreenFactory().createPageData(R.string.bts_addpayment_provided_address_action, R.string.state_ftp_add_address));
    }

    private void trackLeaveAddressPage() {
        getAnalytics().trackAction(getScreenFactory().createCallbackEvent(R.string.bts_ftp_time_provided_address));
    }

    /**
     * Builds context data keyed by the time-provided-address resource, adds the experience name
     * entry, and sets it as analytics context data rather than tracking a state; the pair's value
     * is cast to a String-to-Object map for the put.
     */
    private void trackAddressPage() {
        // screen name
        StringMapPair stateInfo = getScreenFactory().createEmptyData(R.string.bts_ftp_time_provided_address);
        ((Map<String, Object>) stateInfo.getValue()).put(getString(R.string.bts_experience_name), getString(R.string.bts_experience_name_ftp));
        // track state open
        getAnalytics().setContextData(stateInfo);
    }

    /**
     * Returns the first invalid field in the input form.
     */
    protected final SelectableItem findInvalidField() {
        // check the inputs to determine errors
        fieldValues.put(firstNameField, validator.validatePersonalId(firstNameField.getNonEmptyText()));
        // Each field's text goes through its own validator method and the returned CounterState
        // replaces that field's previous entry. The whole map, in put order, then goes to
        // selectFirstKey; onClick treats a null result as a form with no error.
        fieldValues.put(lastNameField, validator.validateBankAccount(lastNameField.getNonEmptyText()));
        fieldValues.put(addressField, validator.validateZipCode(addressField.getNonEmptyText()));
        fieldValues.put(postalCodeField, validator.validateAmount(postalCodeField.getNonEmptyText()));
        fieldValues.put(cityField, validator.validateEmailFormat(cityField.getNonEmptyText()));
        fieldValues.put(countryField, validator.validateCountryCode(countryField.getNonEmptyText()));
        // get the first erroneous field in the form
        return validator.selectFirstKey(fieldValues);
    }

    /**
     * Callback for the hosting activity.
     */
    public static interface AddressSavedListener {
        /**
         * Called from onEvent with the DebtorAddress carried by the successful reply.
         */
        void onAddressSaved(final DebtorAddress address);
    }
}
