/*
 * Runs the change-PIN flow as a small state machine around pinConfiguration. A content change
 * shows a SetupPINFragment, which reports progress through onPinStepSaved and a finished entry
 * through onPinConfigured. An entry that isEqual does not match against the held configuration
 * becomes the held one, and the confirm step is shown. A matching entry finishes the setup, after
 * the debtor details are loaded if they are missing. Finishing clears cached files and stored PIN
 * data, saves the new PIN, returns RESULT_OK and closes, and pinConfiguration survives recreation
 * through the saved instance state.
 */
package com.quamera.betalingsservice.ui.activity;

import android.os.Bundle;

import com.adobe.mobile.Config;
import com.google.inject.Inject;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.util.PdfFileStore;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.util.RetryListener;
import com.quamera.betalingsservice.model.entity.PINConfiguration;
import com.quamera.betalingsservice.model.entity.error.PINFragmentErrorEntity;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.EnterPINFragment;
import com.quamera.betalingsservice.ui.fragment.SetupPINFragment;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 Activity to handle Change PIN logic.
 This is somewhat a state machine based on pinConfiguration
 */
public class ChangePinActivity extends BaseActivity implements EntityCallback, EnterPINFragment.PinFlowListener
        , RetryListener, SetupPINFragment.PinFlowListener {

    @Inject
    private SessionManager pinService;

    @Inject
    @AnalyticsBinding
    private AnalyticsTracker analytics;

    @Inject
    private PdfFileStore cacheStore;

    private static final String PIN_SCREEN_CONFIGURATION = "pinScreenConfiguration";
    /**
     * Holds the PIN step being confirmed; null at start and after showError.
     */
    private PINConfiguration pinConfiguration;
    /**
     * The current PIN fragment; back presses are forwarded to it once it is set.
     */
    private BackPressListener pinFragment;

    @Override
    protected boolean isEnforcePinEnabled() {
        // Login is required only while a PIN is stored.
        return pinService.hasPin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pinConfiguration = savedInstanceState.getParcelable(PIN_SCREEN_CONFIGURATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracked page depends on whether a PIN is already active: change-PIN versus
        // create-PIN.
        int titleId = pinService.isActivated() ? R.string.state_change_pin : R.string.create_pin_flow_create_pin_page_name;
        // finish does not return, so the tracking and lifecycle calls below still run for this
        // resume.
        if (!BetalingApp.isAppProtected()) finish();
        analytics.trackEvent(getTrackingDataFactory().createEmptyData(titleId));
        Config.collectLifecycleData(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    /**
     * No up arrow: leaving the PIN change goes through back, which the PIN fragment handles.
     */
    protected boolean showsToolbarBack() {
        return false;
    }

    private void showConfirmPin() {
        pinConfiguration.setAnalyticsPageNameResId(R.string.create_pin_flow_confirm_pin_page_name);

        showPinFragment(pinConfiguration);
    }

    @Override
    public void onPinStepSaved(PINConfiguration pinConfiguration) {
        this.pinConfiguration = pinConfiguration;
    }

    @Override
    public void onRetry() {
        finishPinSetup();
    }

    @Override
    public void onPinConfigured(PINConfiguration configuration) {
        // When the entry does not match the held configuration it is kept and the confirm step is
        // shown; only a matching entry goes on.
        if (!configuration.isEqual(pinConfiguration, pinService)) {
            pinConfiguration = configuration;
            showConfirmPin();
            return;
        }
        if (!pinService.hasDebtorDetails()) {
            // The debtor is loaded first; the retrieval handler then calls onRetry, which finishes
            // the setup.
            setDebtorDetailsRetrievalListener(this);
            runDebtorRetrieval();
            return;
        }
        finishPinSetup();
    }

    private void finishPinSetup() {
        // The order matters: clearPinState removes the stored PIN, so saving first would erase the
        // new one.
        clearPinState();
        savePin();
        // clearPinState dropped the PIN entry date; the new PIN counts as entered now.
        getAppPreferences().setPinEnteredLastDate();
        setResult(RESULT_OK);
        finish();
    }

    private void savePin() {
        // getPinValue yields null when no configuration is held, and that null is passed to
        // setPin.
        pinService.setPin(getPinValue(pinConfiguration));
    }

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
        // In the sign-up flow the action bar keeps what configureActionBar set; otherwise the up
        // arrow is hidden.
        if (!getIntent().getBooleanExtra("comesFromSignUp", false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showsToolbarBack());
        }
    }

    @Override
    public void showError(PINFragmentErrorEntity errorEntity) {
        // Dropping the held step restarts the flow at the first PIN choice.
        pinConfiguration = null;
        showPinFragment(new PINConfiguration(R.string.label_select_pin, R.string.create_pin_flow_create_pin_page_name));
    }

    private void showPinFragment(PINConfiguration pinConfiguration) {
        SetupPINFragment spf = SetupPINFragment.newInstance(pinConfiguration);
        // The sign-up flag is copied into the fragment's arguments so the fragment can read it.
        spf.getArguments().putBoolean("comesFromSignUp", getIntent().getBooleanExtra("comesFromSignUp", false));
        this.pinFragment = spf;
        replaceFragment(spf);

    }

    /**
     * Clears the cached app data and the stored PIN state.
     */
    private void clearPinState() {
        // Recursively deletes the store's cache directory before the PIN data is cleared.
        cacheStore.deleteRecursively(cacheStore.getCacheDirectory());
        pinService.clearPin();
        pinService.clearSettings();
        pinService.clearCache();
    }

    @Override
    public void onBackPressed() {
        // back presses are ignored when coming from the SCA process
        if (!getIntent().getBooleanExtra("comes_from_sca_process", false)) {
            // Before any PIN fragment exists the normal back handling applies; afterwards the
            // fragment decides.
            if (pinFragment == null){
                super.onBackPressed();
            } else {
                pinFragment.onBackPressed();
            }
        }
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        showPinFragment(new PINConfiguration(R.string.label_select_pin, R.string.unlock_screen_name,
                getResources().getString(R.string.label_empty_string)));
    }

    private String getPinValue(PINConfiguration pinConfiguration) {
        return pinConfiguration == null ? null : pinConfiguration.getPinValue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key read back in onRestoreInstanceState.
        outState.putParcelable(PIN_SCREEN_CONFIGURATION, pinConfiguration);
    }
}
