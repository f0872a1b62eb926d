package com.quamera.betalingsservice.ui.activity;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PINConfiguration;
import com.quamera.betalingsservice.model.entity.error.PINFragmentErrorEntity;
import com.quamera.betalingsservice.ui.fragment.EnterPINFragment;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Unlocks the app with the stored PIN. A right PIN finishes with RESULT_OK; a wrong one counts a
 * failed attempt, and the last failed attempt logs the user out. Back finishes with
 * RESULT_CANCELED.
 */
public class PinUnlockActivity extends BaseActivity implements EntityCallback, EnterPINFragment.PinFlowListener {

    @Inject
    private AppDao appDao;

    private BackPressListener pinFragment;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    /**
     * This is the PIN screen itself, so it never asks for a PIN when it starts.
     */
    @Override
    protected boolean isEnforcePinEnabled() {
        return false;
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        final DebtorDetails details = appDao.getDebtorDetails();
        // The entered PIN is compared with the stored, encrypted one.
        final PINConfiguration configuration = new PINConfiguration(R.string.label_enter_pin, R.string.unlock_screen_name,
                details == null ? null : details.getPin());
        final EnterPINFragment fragment = EnterPINFragment.newInstance(configuration);
        pinFragment = fragment;
        replaceFragment(fragment);
    }

    /**
     * The PIN matched: the entry date is stored, so the PIN stays valid, and the failed attempts
     * start again from zero.
     */
    @Override
    public void onPinConfigured(PINConfiguration pinConfiguration) {
        getAppPreferences().setPinEnteredLastDate();
        getSessionManager().clearSettings();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A wrong PIN counts one failed attempt. When none is left, the user is logged out.
     */
    @Override
    public void showError(PINFragmentErrorEntity errorEntity) {
        // resetSettings records one more failed attempt.
        getSessionManager().resetSettings();
        if (getSessionManager().hasNoAttemptsLeft()) {
            performLogout();
        }
    }

    @Override
    public void onBackPressed() {
        if (pinFragment == null) {
            super.onBackPressed();
        } else {
            pinFragment.onBackPressed();
        }
    }
}
