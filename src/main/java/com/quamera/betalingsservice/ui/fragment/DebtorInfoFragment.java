/*
 * Handles the CPR step of debtor sign-up on top of UserInfoBaseFragment, which supplies the email
 * and name fields and the collectInputs validation pass. Watchers on four fields re-run
 * collectInputs after each change and enable the next button only when it returns null, with
 * onInputsCollected adding the CPR field's numeric check. Pressing next validates again, then
 * either shows a validation dialog for the flagged item or runs a registration operation that
 * carries a nested login request and the NemIdSignature from the arguments. Replies on the
 * registration key reach onEvent while the fragment is resumed; success also starts a
 * terms-and-conditions version update and hands the Debtor to the host's RegistrationListener.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ErrorMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.textfield.CprTextField;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LengthRule;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.RegistrationOperation;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Provides UI for registering a debtor account; validation of input fields. After the account has been successfully
 * created, the registered debtor is passed to the hosting activity.
 */
public class DebtorInfoFragment extends UserInfoBaseFragment implements Observer {

    private static final int CPR_MAX_LENGTH = 11;
    /**
     * Passed as the third LengthRule argument of the CPR field.
     */
    private static final int CPR_ID = 15;
    /**
     * Bundle key under which newInstance stores the signature and onCreate reads it back.
     */
    private static final String ARGUMENT_SIGNATURE = "argument_pid";

    private static final String VALIDATION_ERROR_DIALOG_TAG = "validationErrorTag";

    /**
     * Holds only the registration event key, added in onActivityCreated; isMainObserverForKey
     * matches against it.
     */
    private List<EventContext> observerKeys;

    private BaseTextField cprField;

    @Inject
    private ErrorMessageFactory inputFactory;
    /**
     * Its access token becomes the device token of the nested login request.
     */
    @Inject
    private SessionManager deviceProvider;
    @Inject
    private DialogFactory dialogFactory4;
    @Inject
    private DialogMessageFactory cprValidator;

    /**
     * Read from the arguments in onCreate and left null when no arguments were set; both the
     * register and the login requests carry it.
     */
    private NemIdSignature signature;
    /**
     * Set in bindHostCallbacks by casting the host activity, so a host without this interface
     * fails there with a ClassCastException.
     */
    private RegistrationListener registrationListener;

    /**
     * Activity hosting this fragment must implement this callback.
     */
    public static interface RegistrationListener {
        void onDebtorRegistered(Debtor debtor);
    }

    @InjectView(R.id.et_cprNumber)
    private ViewGroup cprView;
    @InjectView(R.id.btn_registration_next)
    private Button nextButton;

    /**
     * When set, loading display is delegated to the host instead of the base fragment.
     */
    private Callback activityCallbacks;


    @Override
    public IconTextItem create(final ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_sign_up, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_debtor_info;
    }

    @Override
    protected int getScreenName() {
        return R.string.page_name_signup;
    }

    /**
     * Called once during setup and after each change in the CPR, first name, email or last name
     * fields.
     */
    private void updateNextButton() {
        if (isFormValid()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * The event context is looked up by a name formatted from a string resource; this key is not
     * in observerKeys, so this fragment does not claim that reply.
     */
    private void submitTermsVersion() {
        // get the event key name for the terms and conditions version update
        String generalUserUuid = getStringResolver().getFormattedString(R.string.event_key_update_terms_and_conditions_version);
        EventContext termsVersionEventContext = getEventContextByName(generalUserUuid);
        // run the terms and conditions version update
        runOperation(getRestOperationRunner().updateTermsAndCondition(termsVersionEventContext));
    }

    private void registerDebtor() {
        // prepare data
        Debtor debtor = new Debtor();
        // Debtor values come from the base fragment's email and name fields plus the CPR field,
        // read through getFieldValue.
        debtor.setEmail(getFieldValue(getEmailField()));
        debtor.setFirstName(getFieldValue(getFirstNameField()));
        debtor.setLastName(getFieldValue(getLastNameField()));
        debtor.setCpr(getFieldValue(cprField));
        WSRegisterRequest registerRequest = new WSRegisterRequest(debtor, signature);

        // build a login request first
        Device device = new Device();
        device.setDeviceToken(deviceProvider.getAccessToken());
        // wrap the login into the registration request
        WSLoginRequest login = new WSLoginRequest(device, signature);
        // The login operation is never run on its own: it is flagged as nested and passed into the
        // register operation, which is the only one given to runOperation, under the registration
        // key this fragment observes.
        RestOperation loginOp = getRestOperationRunner().login(login, null);

        /* operation is currently a nested call to another operation */
        loginOp.setIsNestedOperation(true);

        // debtor registration operation
        RestOperation getDebtorOp = getRestOperationRunner().register(registerRequest, loginOp, getEventContext(R.string.event_key_registration));
        runOperation(getDebtorOp);
    }

    private void setupCprField() {
        // The CPR field must exist before setupNextButton evaluates the form and before
        // addTextWatchers attaches to it.
        cprField = new CprTextField(cprView, R.string.hint_cpr_number);
        cprField.setRequired(true);
        // TYPE_CLASS_NUMBER opens a numeric keyboard for the field, and the LengthRule caps the CPR at 11
        // characters.
        cprField.setInputType(InputType.TYPE_CLASS_NUMBER);
        cprField.initialize(new LengthRule(inputFactory.cprErrors(), CPR_MAX_LENGTH, CPR_ID));
    }

    private void setupNextButton() {
        // Sets the initial enabled state from the current field contents, before any watcher
        // exists.
        updateNextButton();
        nextButton.setText(R.string.label_next);
        nextButton.setAllCaps(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email field's trimText runs before proceedToNext validates and
                // registerDebtor reads the fields.
                getEmailField().trimText();
                trackPage(R.string.bts_next);

                proceedToNext();
            }
        });
    }

    private boolean isFormValid() {
        // collectInputs returns the flagged item or null, and null means the form passed,
        // including the CPR check added in onInputsCollected.
        return collectInputs() == null;
    }

    /**
     * Creates the fragment.
     *
     * @param signature signature of the authenticated debtor, used for registration
     * @return fragment
     */
    public static DebtorInfoFragment newInstance(final NemIdSignature signature) {
        // The signature travels in the arguments bundle, so onCreate can read it back whenever the
        // fragment is created from them.
        Bundle arguments = new Bundle();
        // store the parameter in the fragment's bundle
        arguments.putParcelable(ARGUMENT_SIGNATURE, signature);
        DebtorInfoFragment fragment = new DebtorInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void proceedToNext() {
        // Validation is repeated on each click instead of relying on the button state, so it
        // reflects the current input.
        SelectableItem invalidInput = collectInputs();

        if (invalidInput != null) {
            // get the msg which correlates to error message
            final String title = invalidInput.getTitle().toString();
            trackError(title);

            // The flagged item's title becomes a DialogMessage shown in a validation dialog;
            // nothing is sent.
            DialogMessage message = cprValidator.dialogMessageFromText(title);
            showDialog(dialogFactory4.validationDialog(message));
        } else {
            // Loading is shown before the request; onEvent hides it only on the error branch.
            showLoading();
            // do registration on server side
            registerDebtor();
        }
    }

    private void addTextWatchers() {
        // Each watcher acts in onTextChanged, so the button state follows every keystroke; the
        // other two callbacks are empty.
        cprField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getFirstNameField().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getEmailField().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getLastNameField().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Tracks a state keyed by the given button resource, with a page name entry set to the sign-up
     * state; the pair's value is cast to a String-to-Object map for the put.
     */
    public void trackPage(int buttonRes) {
        int triggerTitleResId = buttonRes;
        StringMapPair pageTrigger = getScreenFactory().createEmptyData(triggerTitleResId);
        ((Map<String, Object>) pageTrigger.getValue()).put(getString(R.string.page_name), getString(R.string.state_signup));
        getAnalytics().trackState(pageTrigger);
    }


    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        registrationListener = (RegistrationListener) getActivity();
        activityCallbacks = (Callback) getActivity();
    }

    @Override
    protected void showLoading() {
        // With a bound host callback, showLoading calls its onComplete and hideLoading calls its
        // onError; the base fragment's loading is used only when no callback is set.
        if (activityCallbacks != null) {
            activityCallbacks.onComplete();
        } else {
            super.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        if (activityCallbacks != null) {
            activityCallbacks.onError();
        } else {
            super.hideLoading();
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    protected void onInputsCollected(final Map<SelectableItem, CounterState> selectableItemCounterStateMap, final Map<SelectableItem, CounterState> fieldValues) {
        // The CPR text is checked with validateNumeric, and its state joins the map the base
        // collectInputs pass examines.
        CounterState cprState = getValidator().validateNumeric(cprField.getNonEmptyText());
        // put in the map to find the errors gradually in the input form - from each field to the last one
        selectableItemCounterStateMap.put(cprField, cprState);
    }

    /**
     * OBSERVER PARTS.
     */

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        return observerKeys.contains(eventKey);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<>();
        // the operation key can later be retrieved in the layer in which the operation is being initiated
        EventContext registrationKey = getEventContext(R.string.event_key_registration);
        observerKeys.add(registrationKey);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the parameters retrieved at construction
        if (getArguments() != null) {
            // read the signature from the bundle
            signature = getArguments().getParcelable(ARGUMENT_SIGNATURE);
        }
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so only the registration menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_debtor_registration, menu);
    }

    @Override
    public void onEvent(final Event operation) {
        // When isHandledEvent is true the event is treated as an ErrorEvent: loading is hidden,
        // its message tracked, then shown through onError. Otherwise the terms version update
        // starts and the event, cast to RegistrationOperation, yields the Debtor for the host.
        if (isHandledEvent(operation)) {
            hideLoading();
            ErrorEvent errorEvent = (ErrorEvent) operation;

            // track custom error
            String docErrorId = getErrorHelper().getEventErrorMessage(errorEvent);
            trackError(docErrorId);

            onError(errorEvent);
        } else {
            submitTermsVersion();
            RegistrationOperation regOp = (RegistrationOperation) operation;
            Debtor debtor = regOp.getData();
            // pass it forward
            registrationListener.onDebtorRegistered(debtor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // remove from queue
        unregisterObserver(this);
        // The keyboard is also hidden whenever the fragment leaves the foreground.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // listen to server events
        registerObserver(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        // setup form input elements
        setupCprField();
        // Order matters: setupCprField must run before this and before addTextWatchers, since both
        // use cprField.
        setupNextButton();
        setKeyboardResize();
        // add necessary watching to text changes in order to determine button state
        addTextWatchers();
        // track state open
        getAnalytics().trackState(getScreenFactory().createEmptyData(R.string.state_signup));
    }

    @Override
    protected void showMessageDialog(final DialogMessage message) {
        // Messages for error 1010 use the same validation dialog proceedToNext shows; all others
        // take the base dialog.
        if (message.isMessageResourceEqual(R.string.error1010)) {
            showDialog(dialogFactory4.validationDialog(message));
        } else {
            super.showMessageDialog(message);
        }
    }
}
