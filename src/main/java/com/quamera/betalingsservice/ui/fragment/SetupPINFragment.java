/*
 * Collects a four-character PIN in an enter field and a confirm field, checks that they match, and
 * passes the encrypted result to the host activity through PinFlowListener. Entry is driven by
 * text watchers that submit once a field reaches four characters and equals the other field, and
 * by the keyboard Done action. submitPin encrypts both entries, reports the first as a saved step,
 * then either reports the confirmed configuration and calls protectApp or opens a PINErrorDialog.
 * That dialog's result, under the same request code, comes back in onActivityResult, which shows
 * the mismatch error and remaining attempts and clears the entry field. The host activity must
 * implement PinFlowListener, and the arguments must carry a PINConfiguration.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.BetalingApp;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.validation.InputValidatorProvider;
import com.quamera.betalingsservice.util.KeyStoreCipher;
import com.quamera.betalingsservice.model.entity.PINConfiguration;
import com.quamera.betalingsservice.model.entity.error.PINFragmentErrorEntity;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.dialog.PINErrorDialog;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import roboguice.inject.InjectView;

public class SetupPINFragment extends BaseFragment {

    private static final String ARG_PIN_CONFIGURATION = "pin configuration";
    /**
     * newInstance does not put this key, so for fragments built there getBoolean returns false.
     */
    private static final String COMES_FROM_SIGNUP = "comesFromSignUp";
    /**
     * Length at which either watcher compares the two fields and may submit.
     */
    private static final int PIN_MAX_LENGTH = 4;
    /**
     * The remaining-attempts label shows only when fewer than this many attempts remain. For
     * example, 3 remaining shows the plural text for 3, while 5 shows nothing.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * The host activity, cast in bindHostCallbacks. It receives the saved step, the final
     * configuration and errors.
     */
    private PinFlowListener pinFlowListener;

    @Inject
    private DialogMessageFactory pinErrorEntityFactory;

    private PINConfiguration pinConfiguration;
    /**
     * Built in onViewCreated, so onActivityResult relies on the view having been created before it
     * fills in the message.
     */
    private PINFragmentErrorEntity errorEntity;
    private boolean cameFromSignUp;

    @InjectView(R.id.set_pin_title)
    private CustomTextView titleView;

    @InjectView(R.id.etEnterPin)
    private EditText enterPinView;

    @InjectView(R.id.etConfirmPin)
    private EditText confirmPinView;

    @InjectView(R.id.pin_error_label)
    private TextView errorLabel;

    @InjectView(R.id.pin_step)
    private CustomTextView stepLabel;

    @Inject
    private InputValidatorProvider pinValidator;

    @Inject
    private KeyStoreCipher pinEncryptor;

    /**
     * Callbacks the host activity implements to receive each PIN step, the final configuration and
     * errors.
     */
    public interface PinFlowListener {

        void onPinStepSaved(PINConfiguration pinConfig);

        void onPinConfigured(PINConfiguration pinConfig);

        void showError(PINFragmentErrorEntity errorEntity);

    }

    public static SetupPINFragment newInstance(PINConfiguration pinConfig) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PIN_CONFIGURATION, pinConfig);

        SetupPINFragment fragment = new SetupPINFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_pin;
    }

    @Override
    protected int getScreenName() {
        return pinConfiguration.getAnalyticsPageNameResId();
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        // A host that does not implement PinFlowListener fails here with a ClassCastException.
        pinFlowListener = (PinFlowListener) getActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole host activity and reports the press as consumed.
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code matches the target-fragment code set in showPinErrorDialog, so this
        // runs when the PIN error dialog returns OK with data.
        if (requestCode == getStringResolver().getIntegerValue(R.integer.request_code_pin_validation)
                && resultCode == Activity.RESULT_OK && data != null) {
            //show pin does not match error message

            errorEntity.setErrorMessage(getStringResolver().getFormattedString(R.string.pin_flow_pin_mismatch_error));
            pinFlowListener.showError(errorEntity);

            final Integer attempts = getSessionHelper().getRemainingAttempts();

            if (attempts < MAX_ATTEMPTS) {

                errorLabel.setVisibility(View.VISIBLE);
                errorLabel.setText(getStringResolver().getQuantityText(R.plurals.error_pin_attempts_remaining, attempts));

            }

            // Clearing the enter field fires EnterPinWatcher with length 0, which only resets the
            // colors if they were red.
            enterPinView.setText(getStringResolver().getFormattedString(R.string.label_empty_string));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            cameFromSignUp = args.getBoolean(COMES_FROM_SIGNUP);
            pinConfiguration = args.getParcelable(ARG_PIN_CONFIGURATION);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the configuration disables focus, neither focus nor the keyboard is forced on
        // resume.
        if (!pinConfiguration.isFocusDisabledOnPinView()) {
            enterPinView.requestFocus();
            showKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorEntity = new PINFragmentErrorEntity();
        if (pinConfiguration != null) {
            // The error entity copies the analytics page and life modifier from the configuration
            // so errors are reported for the same page and flow.
            errorEntity.setAnalyticsPageNameResId(pinConfiguration.getAnalyticsPageNameResId());
            errorEntity.setActivityLifeModifier(pinConfiguration.getActivityLifeModifier());
        }

        applyPageInfo();

        if (!pinConfiguration.isFocusDisabledOnPinView()) {
            enterPinView.setOnFocusChangeListener(
                    (view1, hasFocus) -> showKeyboardOnFocus(view1, hasFocus));
        }

        enterPinView.setOnEditorActionListener(
                (v, actionId, event) -> onPinEditorAction(actionId, enterPinView));

        confirmPinView.setOnEditorActionListener(
                (v, actionId, event) -> onPinEditorAction(actionId, confirmPinView));

        enterPinView.addTextChangedListener(new EnterPinWatcher());

        confirmPinView.addTextChangedListener(new ConfirmPinWatcher());

        showKeyboard();

        if (cameFromSignUp) {
            stepLabel.setVisibility(View.VISIBLE);
        }
    }

    private String getPinText(final EditText textView) {
        return textView.getText().toString();
    }

    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        // The sign-up label is used whenever the fragment came from sign-up. Otherwise the title
        // is empty and its flag is true only when the session reports SCA non-compliance.
        if (getSessionHelper().isAppScaNotCompliant()) {
            if (cameFromSignUp) {
                return entityFactory.createEntityFromResource(R.string.label_sign_up, false);
            } else {
                return entityFactory.createEntity("", true);
            }
        } else {
            if (cameFromSignUp) {
                return entityFactory.createEntityFromResource(R.string.label_sign_up, false);
            } else {
                return entityFactory.createEntity("", false);
            }
        }
    }

    private boolean onPinEditorAction(int actionId, EditText viewToValidate) {
        boolean returnValue = false;

        // Done is consumed only when the fields match and the PIN is submitted. A mismatch turns
        // the screen red and returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (getPinText(enterPinView).equals(getPinText(confirmPinView))) {
                submitPin(getPinText(viewToValidate));
                returnValue = true;
            } else {
                showPinMismatch();
            }
        }
        return returnValue;
    }//end onPinEditorAction

    private void showKeyboardOnFocus(View view, boolean isFocused) {
        if (isFocused) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }//end focus

    /**
     * The red title color set here is what both watchers test to decide whether to reset the
     * screen on the next edit.
     */
    private void showPinMismatch() {
        titleView.setText(R.string.error_pin_does_not_match_text);
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.rejected));
        enterPinView.setTextColor(ContextCompat.getColor(enterPinView.getContext(), R.color.rejected));
        confirmPinView.setTextColor(ContextCompat.getColor(confirmPinView.getContext(), R.color.rejected));
    }

    private void resetPinColors() {
        titleView.setText(R.string.label_title_pin);
        titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.pin_text_active));
        enterPinView.setTextColor(ContextCompat.getColor(enterPinView.getContext(), R.color.pin_text_active));
        confirmPinView.setTextColor(ContextCompat.getColor(confirmPinView.getContext(), R.color.pin_text_active));
    }

    private void showPinErrorDialog(String message) {
        DialogFragment pinErrorDialog = PINErrorDialog.newInstance(pinErrorEntityFactory.dialogMessageFromText(message));
        // Setting the target fragment with the PIN-validation request code routes the dialog's
        // result to this fragment's onActivityResult.
        pinErrorDialog.setTargetFragment(this, getStringResolver().getIntegerValue(R.integer.request_code_pin_validation));
        // From API 26 the dialog goes to the fragment manager, below that to the child fragment
        // manager; both use the same tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pinErrorDialog.show(getFragmentManager(), SetupPINFragment.class.getCanonicalName());
        } else {
            pinErrorDialog.show(getChildFragmentManager(), SetupPINFragment.class.getCanonicalName());
        }
    }

    private void submitPin(String pinText) {
        // Both entries are encrypted with the first keystore alias, so pinMatches below compares
        // the submitted text with the encrypted first entry.
        PINConfiguration firstPinConfig = new PINConfiguration(R.string.label_confirm_pin, R.string.create_pin_flow_create_pin_page_name,
                pinEncryptor.encrypt(enterPinView.getText().toString(), KeyStoreCipher.KEY_STORE_ALIASES[0]));

        PINConfiguration secondPinConfig = new PINConfiguration(R.string.label_confirm_pin, R.string.create_pin_flow_create_pin_page_name,
                pinEncryptor.encrypt(confirmPinView.getText().toString(), KeyStoreCipher.KEY_STORE_ALIASES[0]));

        // The first entry is reported as a saved step before validation, so the host receives it
        // even when the PIN is then rejected.
        pinFlowListener.onPinStepSaved(firstPinConfig);

        // Success needs the validator's result to be enabled and the submitted text to match the
        // encrypted first entry; otherwise the mismatch is tracked and the error dialog opens.
        if (pinValidator.validateNotInPast(pinText).isEnabled()
                && getSessionHelper().pinMatches(pinText, firstPinConfig.getPinValue())) {
            // The confirmed configuration takes its life modifier from the configuration passed in
            // the arguments, so the host continues the same flow.
            secondPinConfig.setActivityLifeModifier(pinConfiguration.getActivityLifeModifier());
            pinFlowListener.onPinConfigured(secondPinConfig);
            BetalingApp.protectApp();

        } else {
            trackError(getStringResolver().getFormattedString(R.string.bts_error_pin_mismatch));
            //show pin mismatch dialog to the user
            showPinErrorDialog(getStringResolver().getFormattedString(R.string.validation_pin_no_match));
        }
    }

    //Watch on edit text
    private class ConfirmPinWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Any edit after a mismatch restores the normal title and colors before the new text
            // is checked.
            if (titleView.getCurrentTextColor()
                    == ContextCompat.getColor(titleView.getContext(), R.color.rejected)) {
                resetPinColors();
            }

            if (s.length() == PIN_MAX_LENGTH) {
                // When the confirm field reaches four characters, the screen turns red if the
                // enter field has more than one character and differs. For example, "1234" then
                // "1243" turns red. An enter field of 0 or 1 characters skips this, and then only
                // equal text submits.
                if (getPinText(enterPinView).length() > 1
                        && !getPinText(enterPinView).equals(s.toString())) {
                    showPinMismatch();
                    return;
                }

                // Only the watcher of the field that just reached four characters submits, so a
                // matching pair is submitted once.
                if (getPinText(enterPinView).equals(s.toString())) {
                    submitPin(s.toString());
                }
            }
        }
    }

    private class EnterPinWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (titleView.getCurrentTextColor()
                    == ContextCompat.getColor(titleView.getContext(), R.color.rejected)) {
                resetPinColors();
            }

            if (s.length() == PIN_MAX_LENGTH) {
                // Mirrors the confirm watcher. When the enter field reaches four characters, a
                // different confirm text of at least two characters shows the mismatch, and equal
                // text submits.
                if (getPinText(confirmPinView).length() > 1
                        && !getPinText(confirmPinView).equals(s.toString())) {
                    showPinMismatch();
                    return;
                }

                if (getPinText(confirmPinView).equals(s.toString())) {
                    submitPin(s.toString());
                }
            }
        }
    }
}
