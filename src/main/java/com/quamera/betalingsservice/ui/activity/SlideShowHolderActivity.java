/*
 * Hosts onboarding. Once content is set, it registers result handlers keyed by request codes from
 * integer resources, wires the get-started button and tracks the onboarding state. Get started
 * opens debtor registration for a result. A successful result from registration or bypass input
 * opens MainActivity with the returned starterEvent modifier and finishes this screen. Each resume
 * reapplies the stored night-mode choice.
 */
package com.quamera.betalingsservice.ui.activity;

import android.content.Intent;
import android.util.SparseArray;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegate;

import com.adobe.mobile.Config;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.util.ActivityResultListener;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;
import roboguice.inject.InjectView;

public class SlideShowHolderActivity extends BaseActivity {

    /**
     * Request code to handler; rebuilt on each content change, so onActivityResult relies on
     * onContentChangedEvent having run first.
     */
    private SparseArray<ActivityResultListener> resultHandlers;
    @InjectView(R.id.btn_get_started)
    private Button getStartedButton;

    /**
     * Calls equals on the stored value, so it must only run when hasThemeSetting is true; onResume
     * checks that first.
     */
    private boolean isDarkModeOn() {
        return getAppPreferences().getDarkMode().equals("DARK_ON");
    }

    private boolean hasThemeSetting() {
        return getAppPreferences().getDarkMode() != null;
    }

    private void onGetStartedClicked() {
        trackOnboardingStart();
        // This request code is also a key in resultHandlers, so the registration result is routed
        // to DebtorRegistrationResultHandler.
        getActivityNavigator().startActivityClassForResult(this, DebtorRegistrationActivity.class, getResourceHelper().getIntegerValue(R.integer.request_code_debtor_registration));
    }

    public void trackOnboardingStart() {
        // Starts from empty tracking data for the onboarding action and adds the onboarding state
        // under the page-name key before sending it as a state.
        StringMapPair pair = getTrackingDataFactory().createEmptyData(R.string.action_onboarding_track_action);
        pair.getValue().put(getString(R.string.page_name), getString(R.string.state_onboarding));
        getAnalyticsTracker().trackState(pair);
    }
    
    @Override
    protected boolean isEnforcePinEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request codes registered in onContentChangedEvent have a handler; others, such
        // as the PIN screen's, are left to BaseActivity.
        ActivityResultListener resultHandler = resultHandlers.get(requestCode);
        // Codes with no registered handler are handled only by super.
        if (resultHandler != null) {
            resultHandler.onActivityResult2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        // A fresh map each time content changes, so handlers never pile up across changes.
        resultHandlers = new SparseArray<>();
        resultHandlers.put(getResourceHelper().getIntegerValue(R.integer.request_code_debtor_registration), new DebtorRegistrationResultHandler());
        resultHandlers.put(getResourceHelper().getIntegerValue(R.integer.request_code_bypass_input_id), new BypassInputResultHandler());
        getStartedButton.setOnClickListener(view -> onGetStartedClicked());
        StringMapPair onboardingStateData = getTrackingDataFactory().createEmptyData(R.string.state_onboarding);
        getAnalyticsTracker().trackEvent(onboardingStateData);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_slide_show_holder;
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No stored value means follow the system; the value "DARK_ON" means night mode; any other
        // stored value means day mode.
        if (!hasThemeSetting())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        else if (hasThemeSetting() && isDarkModeOn())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Acts only on RESULT_OK with data; a cancelled or empty result leaves onboarding open.
     */
    private class DebtorRegistrationResultHandler implements ActivityResultListener {

        @Override
        public void onActivityResult2(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK && data != null) {
                ActivityLifeModifier modifier = data.getParcelableExtra("starterEvent");
                // The whole result intent is passed on to MainActivity, and finish removes
                // onboarding from the back stack.
                getActivityNavigator().navigateWithModifierAndIntent(modifier, SlideShowHolderActivity.this, MainActivity.class, data);
                finish();
            }
        }

    }

    private class BypassInputResultHandler implements ActivityResultListener {

        @Override
        public void onActivityResult2(int requestCode, int resultCode, Intent data) {
            // Checks the request code again, although the map lookup already matched it.
            if (requestCode == getResourceHelper().getIntegerValue(R.integer.request_code_bypass_input_id)
                    && resultCode == RESULT_OK && data != null) {
                ActivityLifeModifier modifier = data.getParcelableExtra("starterEvent");
                // Unlike the registration handler, this handler does not pass the result intent
                // on; MainActivity receives only the modifier.
                getActivityNavigator().navigateWithModifier(modifier, SlideShowHolderActivity.this, MainActivity.class);
                finish();
            }
        }

    }
}
