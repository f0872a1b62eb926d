/*
 * Shows the debtor's profile and account settings and lets the user edit them: first name, last
 * name, email, phone-number status, profile picture, PIN, biometric toggle, card management and
 * links to other settings screens. The debtor is read from the local repository in onCreate. A
 * REST retrieval started in onActivityCreated then refreshes it, and its result arrives through
 * onEvent. A loader restarted on every resume refreshes it again, but only the phone label is
 * updated from the loader. Events are received only between onResume and onPause, for the three
 * keys registered in onCreate. Text edits show or hide the save menu item by comparing the fields
 * with the stored debtor, and saving writes locally before running a remote update.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.status.StatusChecker;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.loader.DebtorLoader;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.ProfilePictureFinder;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.OldDebtor;
import com.quamera.betalingsservice.model.entity.PhoneNumberStatus;
import com.quamera.betalingsservice.model.entity.CounterState;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.DebtorRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.activity.AppearanceActivity;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.activity.ChangeBankAccountsActivity;
import com.quamera.betalingsservice.ui.activity.ChangePinActivity;
import com.quamera.betalingsservice.ui.activity.ChangeProfilePictureActivity;
import com.quamera.betalingsservice.ui.activity.NotificationsSettingsActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class SettingsFragment extends UserInfoBaseFragment implements Observer, LoaderManager.LoaderCallbacks<Debtor> {

    /**
     * Id of the loader used by reloadDebtor; onCreateLoader ignores it and always builds a
     * DebtorLoader.
     */
    private static final int LOAD_DEBTOR_INFO_LOADER_ID = 154;

    /**
     * Request code for ChangeProfilePictureActivity; an OK result reloads the debtor from the
     * repository and redraws the picture.
     */
    private static final int CHOOSE_PROFILE_PICTURE = 150;

    /**
     * Request code for PinUnlockActivity; an OK result opens ChangePinActivity.
     */
    private static final int REQUEST_PIN_CONFIRMATION = 351;

    /**
     * Event keys this fragment observes, filled in onCreate; stays null until then.
     */
    private List<EventContext> observerKeys;

    @InjectView(R.id.iv_phone_warning)
    private ImageView phoneWarningIcon;
    @InjectView(R.id.tv_add_phone_number)
    private TextView addPhoneText;
    @InjectView(R.id.ll_add_phone_number)
    private LinearLayout addPhoneContainer;
    @InjectView(R.id.change_pin)
    private CustomTextView changePinView;
    @InjectView(R.id.notifications_settings)
    private CustomTextView notificationsButton;
    @InjectView(R.id.edit_profile_picture)
    private CustomTextView editPictureButton;
    @InjectView(R.id.settings_app_version)
    private CustomTextView appVersionText;

    @Inject
    private ActivityLifeModifierFactory addCardFlowFactory;

    @InjectView(R.id.card_management)
    private CustomTextView cardManagementButton;

    @InjectView(R.id.profilePicture)
    private ImageView profilePictureView;
    @InjectView(R.id.change_primary_bank_account)
    private View primaryBankAccountView;
    @InjectView(R.id.container_touch_id)
    RelativeLayout touchIdContainer;
    @InjectView(R.id.sw_touch_id)
    Switch touchIdSwitch;
    @InjectView(R.id.container_dark_mode)
    View darkModeContainer;

    @Inject
    private AppDao debtorRepository;

    @Inject
    private OperationFactory debtorOperationFactory;

    @Inject
    private EventDispatcher eventBusWrapper;

    @Inject
    private ProfilePictureFinder profilePictureResolver;

    @Inject
    private ActivityNavigator activityNavigator;

    @Inject
    private StringHelper localStorage;

    /**
     * Debtor shown on screen. It is replaced by the retrieval event, by the loader, and by the
     * repository after a picture change, and saveSettings writes edits into it.
     */
    private Debtor currentDebtor;

    /**
     * Created only on API 23 and above, so it stays null on older devices and every use is guarded
     * by the same SDK check first.
     */
    private ScaController biometricChecker;

    @Inject
    private AppPreferences touchIdPreferences;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void onInputsCollected(Map<SelectableItem, CounterState> validFields, Map<SelectableItem, CounterState> invalidFields) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each keystroke re-checks whether any field differs from the stored debtor and shows or
        // hides the save item.
        updateOptionsMenu();
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        // True only for the keys added in onCreate; those are the retrieval, save and bank-account
        // operation keys.
        return observerKeys.contains(key);
    }

    @Override
    protected int getScreenName() {
        return R.string.state_settings;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner stays until onEvent hides it, which happens for every event delivered, error
        // or not.
        showLoading();
        runOperation(getRestOperationRunner().getDebtor(getEventContext(R.string.event_key_debtor_retrieving_operation)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PIN_CONFIRMATION && resultCode == Activity.RESULT_OK) {

            // Reached after the user confirmed the current PIN in PinUnlockActivity, started from
            // the change-PIN click handler.
            activityNavigator.startActivityWithIntent(getActivity(),
                    activityNavigator.createIntent(getActivity(), ChangePinActivity.class));

        } else if (requestCode == CHOOSE_PROFILE_PICTURE && resultCode == Activity.RESULT_OK) {

            // The picture activity is expected to have stored the new picture, so the debtor is
            // re-read before the picture path is looked up.
            currentDebtor = debtorRepository.getDebtor();
            loadProfilePicture();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentDebtor = debtorRepository.getDebtor();

        // Retrieval results arrive under the second key and saveDebtor results under the first.
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_save_debtor));
        observerKeys.add(getEventContext(R.string.event_key_debtor_retrieving_operation));
        observerKeys.add(getEventContext(R.string.event_key_bank_accounts_operation));

        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_settings));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 the field stays null; onViewCreated and setupTouchIdToggle test the SDK
            // level before calling it, and that short-circuit avoids a null dereference.
            biometricChecker = new ScaController(getActivity(), getSessionHelper());
        }
    }

    @Override
    public Loader<Debtor> onCreateLoader(int id, Bundle bundle) {
        // The id and bundle are not used; the loader comes from the RoboGuice injector so its
        // dependencies are injected.
        return RoboGuice.getInjector(getActivity())
                .getInstance(DebtorLoader.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the save item, with no items added to the menu before this
        // call.
        menu.clear();
        inflater.inflate(R.menu.menu_settings_save, menu);
    }

    @Override
    public void onEvent(Event event) {
        // Every delivered event ends the loading state, including ones that match neither branch
        // below.
        hideLoading();
        if (isHandledEvent(event)) {
            // Events accepted by isHandledEvent are treated as ErrorEvent; after the error is
            // tracked and shown, the save item is re-evaluated.
            ErrorEvent errorEvent = (ErrorEvent) event;
            trackError(getErrorHelper().getEventErrorMessage(errorEvent));
            onError(errorEvent);
            updateOptionsMenu();
        } else if (event instanceof DebtorRetrievingOperation) {
            // A successful retrieval replaces the debtor and rewrites the name and email fields,
            // overwriting any unsaved edits.
            currentDebtor = (Debtor) event.getData();
            updatePhoneNumberLabel();
            populateFields();
            setupCardManagement();
        }
    }

    private void reloadDebtor() {
        // The first call creates the loader through onCreateLoader. Later calls make the existing
        // loader load again instead of creating a second one.
        if (getLoaderManager().getLoader(LOAD_DEBTOR_INFO_LOADER_ID) == null) {
            getLoaderManager().restartLoader(LOAD_DEBTOR_INFO_LOADER_ID, null, this);
        } else {
            getLoaderManager().getLoader(LOAD_DEBTOR_INFO_LOADER_ID).onContentChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Debtor> loader) {

    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Runs once in onViewCreated with the locally stored debtor and again after retrieval, so the
     * button follows the latest blocked state.
     */
    private void setupCardManagement() {
        if(currentDebtor.isDebtorBlocked()) {
            // A blocked debtor gets the button hidden and no click listener set in this call.
            setVisible2(cardManagementButton,false);
        }else {
            setVisible2(cardManagementButton,true);
            cardManagementButton.setOnClickListener(view -> {
                        addCardFlowFactory.cardsModifier(AddCardFragment.ParentFlow.SETTINGS)
                                .changeActivityLifeState(getActivity(), activityNavigator);
                        trackSettingsAction(R.string.bts_manage_card_action);
            });
        }
    }

    private void loadProfilePicture() {
        // An empty path passes null to Picasso, which makes no request and shows only the
        // placeholder set below.
        String profilePicturePath = profilePictureResolver.findProfilePicturePath(getActivity(), currentDebtor);
        RequestCreator requestCreator = Picasso.with(getActivity())
                .load(TextUtils.isEmpty(profilePicturePath) ? null
                        : new File(profilePicturePath));
        // Skipping the memory cache makes a picture replaced at the same path be read again after
        // a picture change, not served from memory.
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.resizeDimen(
                R.dimen.profile_picture_size, R.dimen.profile_picture_size);
        requestCreator.centerCrop();
        requestCreator.placeholder(R.drawable.setting_picture_placeholder);
        requestCreator.into(profilePictureView);

    }

    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        return entityFactory.createEntityFromResource(R.string.label_settings, true);
    }

    /**
     * Compares the fields with the repository copy, not currentDebtor, so edits applied to
     * currentDebtor in saveSettings do not count as saved.
     */
    private void updateOptionsMenu() {
        OldDebtor debtor = debtorRepository.getDebtor();
        // Names count as changed only when their text is non-empty and differs, while email counts
        // whenever it differs. For example, clearing a stored email shows the save item, but
        // clearing the first name does not.
        setHasOptionsMenu(isFieldModified(getFirstNameField(), debtor.getFirstName()) || isFieldModified(getLastNameField(), debtor.getLastName())
                || isFieldChanged(getEmailField(), debtor.getEmail()));
    }

    private void updatePhoneNumberLabel() {
        // The warning shows by default and is hidden only for a validated number.
        phoneWarningIcon.setVisibility(View.VISIBLE);
        // An empty or missing number is checked before the status. A status other than the three
        // listed leaves the previous label text unchanged.
        if (currentDebtor.getPhoneNumber() == null || currentDebtor.getPhoneNumber().isEmpty()) {
            addPhoneText.setText(R.string.label_add_phone_number);
        } else if (currentDebtor.getPhoneNumberStatus() == PhoneNumberStatus.VALIDATED) {
            addPhoneText.setText(R.string.label_change_phone_number);
            phoneWarningIcon.setVisibility(View.GONE);
        } else if (currentDebtor.getPhoneNumberStatus() == PhoneNumberStatus.NOT_VALIDATED) {
            addPhoneText.setText(R.string.label_verify_phone_number);
        } else if (currentDebtor.getPhoneNumberStatus() == PhoneNumberStatus.DEACTIVATED) {
            addPhoneText.setText(R.string.label_change_phone_number);
        }
    }

    private void populateFields() {
        getFirstNameField().setText2(currentDebtor.getFirstName());
        getLastNameField().setText2(currentDebtor.getLastName());
        getEmailField().setText2(currentDebtor.getEmail());

        loadProfilePicture();
    }

    private boolean isFieldChanged(final BaseTextField textField, final String field) {
        // A null stored value compares as "", so an empty field matches a debtor with no value.
        String available = field == null ? "" : field;
        return !textField.getText2().toString().equals(available);
    }

    private boolean isFieldModified(final BaseTextField textField, final String field) {
        return !TextUtils.isEmpty(textField.getNonEmptyText()) && isFieldChanged(textField, field);
    }

    @Override
    public void onLoadFinished(Loader<Debtor> loader, Debtor debtor) {
        // Only the phone label is refreshed from the loader. The name and email fields keep what
        // the user typed.
        currentDebtor = debtor;
        updatePhoneNumberLabel();
    }

    public void saveSettings(){
        // Trimming before collectInputs makes validation and the saved email use the trimmed text.
        getEmailField().trimText();
        // collectInputs returns the first invalid item, or null when all inputs are valid. The
        // invalid item's title is what gets tracked and shown.
        SelectableItem firstTextInvalid = collectInputs();
        if (firstTextInvalid != null) {

            final String inputName = firstTextInvalid.getTitle().toString();

            trackError(inputName);
            showErrorText(inputName);
        } else {

            // Hides the save item at once so a second tap cannot start a second update while the
            // first runs.
            setHasOptionsMenu(false);

            currentDebtor.setFirstName(getFieldValue(getFirstNameField()));
            currentDebtor.setLastName(getFieldValue(getLastNameField()));
            currentDebtor.setEmail(getFieldValue(getEmailField()));

            // The local copy is written before the remote update, so updateOptionsMenu compares
            // against the new values from now on.
            debtorRepository.saveDebtor(currentDebtor);

            showLoading();
            // The result comes back to onEvent under the save-debtor key registered in onCreate.
            runOperation(debtorOperationFactory.updateDebtor(currentDebtor, getEventContext(R.string.event_save_debtor)));

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the save item is consumed here; other items return false and go to other handlers.
        boolean unparsedVal = false;

        if (menuItem.getItemId() == R.id.action_save) {
            saveSettings();
            unparsedVal = true;
            trackSettingsAction(R.string.bts_submit_action_settings);
            hideKeyboard();
        }
        return unparsedVal;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events reach this fragment only while it is
        // resumed.
        eventBusWrapper.getSubject().unregisterObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before reloadDebtor lets retrieval events raised from now on be received.
        eventBusWrapper.getSubject().registerObserver(this);

        //reload debtor info to update the phone number label
        reloadDebtor();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyPageInfo();

        // The fields start from the debtor read in onCreate, before the remote retrieval returns.
        populateFields();

        setHasOptionsMenu(false);

        setupAppearanceClick();

        // Order matters here: the PIN row is hidden when biometrics can be used, then shown again
        // if the session has a PIN. The second check therefore wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && biometricChecker.canUseBiometrics()) {
            changePinView.setVisibility(View.GONE);
        }

        if (getSessionHelper().hasPin()) {
            changePinView.setVisibility(View.VISIBLE);
        }

        changePinView.setOnClickListener(v -> {
            if (getActivity() instanceof BaseActivity) {
                // unprotectApp is called before PinUnlockActivity starts; its result returns with
                // REQUEST_PIN_CONFIRMATION to onActivityResult.
                BetalingApp.unprotectApp();
                ((BaseActivity) getActivity()).getActivityNavigator()
                        .startActivityClassForResult(getActivity(), PinUnlockActivity.class, REQUEST_PIN_CONFIRMATION);
            }
        });

        addPhoneContainer.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddPhoneActivity.class);
            // Tells the phone screen that back navigation is allowed when it is opened from
            // settings.
            intent.putExtra(BasePhoneValidationActivity.KEY_IS_BACK_SUPPORTED, true);
            startActivity(intent);
        });

        editPictureButton.setOnClickListener(v -> {
            trackSettingsAction(R.string.bts_edit_photo);
            activityNavigator.startActivityClassForResult(getActivity(), ChangeProfilePictureActivity.class, CHOOSE_PROFILE_PICTURE);
        });

        primaryBankAccountView.setOnClickListener(v -> {
            trackSettingsAction(R.string.bts_change_primary_bank_account);
            activityNavigator.startNewActivity(getActivity(), ChangeBankAccountsActivity.class);
        });

        notificationsButton.setOnClickListener(v -> activityNavigator.startNewActivity(getActivity(), NotificationsSettingsActivity.class));

        setupTouchIdToggle();

        getEmailField().setImeOptions2(EditorInfo.IME_ACTION_DONE);

        setupCardManagement();

        appVersionText.setText("1.8.80 (97)");
    }

    void setupAppearanceClick() {
        darkModeContainer.setOnClickListener(v ->

                startActivity(new Intent(getActivity(), AppearanceActivity.class))
        );
    }

    void setupTouchIdToggle() {
        // The toggle shows only when StatusChecker reports ready, and it is hidden again when the
        // API 23+ biometric check passes.
        if (StatusChecker.isReady(getActivity())) {
            touchIdContainer.setVisibility(View.VISIBLE);
            // The saved state is applied before the listener is attached, so setting it does not
            // write the preference back.
            touchIdSwitch.setChecked(touchIdPreferences.isTouchIdEnabled());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && biometricChecker.canUseBiometrics()) {
                touchIdContainer.setVisibility(View.GONE);
            }

            touchIdSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                touchIdPreferences.setTouchIdEnabled(isChecked);
            });
        } else {
            touchIdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds page data for the given button resource under the settings state and sends it as a
     * state event.
     */
    public void trackSettingsAction(int buttonName) {
        StringMapPair pair = getScreenFactory().createPageData(buttonName, R.string.state_settings);
        Map<String, Object> data = (Map) pair.getValue();

        // Only the submit action gets the extra submit-option property, put into the map taken
        // from the pair before the pair is tracked.
        if (buttonName == R.string.bts_submit_action_settings) {
            data.put(getString(R.string.bts_prop_submit_option_settings),
                    getString(R.string.settings));
        }
        getAnalytics().trackState(pair);
    }

}
