/*
 * Takes a four-character PIN, checks it against the PIN held in the PINConfiguration from the
 * fragment arguments, and passes a new confirmation configuration to the hosting activity when the
 * check passes. onCreate reads the configuration first; onViewCreated, onResume and validatePin
 * then use it for the title, error metadata, keyboard focus and the stored PIN. Validation runs
 * either when the text reaches four characters or when the keyboard's Done action fires. On
 * failure an error dialog is shown with this fragment as its target. Its result returns through
 * onActivityResult, which reports the error to the host, may show the remaining attempts and
 * clears the field.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.quamera.betalingsservice.ui.activity.ChangePinActivity;
import com.quamera.betalingsservice.ui.dialog.PINErrorDialog;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import roboguice.inject.InjectView;

public class EnterPINFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PIN_CONFIGURATION = "pin configuration";
    /**
     * Read with Bundle.getBoolean, which yields false when the key is absent; newInstance does not
     * put it.
     */
    private static final String COMES_FROM_SIGNUP = "comesFromSignUp";

    /**
     * PinTextWatcher validates only when the text length equals this exactly, not when it is
     * shorter or longer.
     */
    private static final int PIN_MAX_LENGTH = 4;
    /**
     * onActivityResult shows the attempts label only when the remaining count is below this.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * bindHostCallbacks casts the host activity to this type, so a host that does not implement it
     * fails with ClassCastException.
     */
    public interface PinFlowListener {
        void onPinConfigured(PINConfiguration pinConfiguration);
        void showError(PINFragmentErrorEntity errorEntity);
    }

    @InjectView(R.id.pin_title)
    private CustomTextView pinTitle;

    @InjectView(R.id.et_pin)
    private EditText pinEditText;

    @InjectView(R.id.pin_error_label)
    private TextView pinErrorLabel;

    @Inject
    private InputValidatorProvider pinValidator;

    @Inject
    private KeyStoreCipher cryptoHelper;

    @Inject
    private DialogMessageFactory errorMessageFactory;

    private PinFlowListener listener;
    private boolean comesFromSignUp;

    /**
     * Set in onCreate from the arguments and read by getScreenName, onViewCreated, onResume and
     * validatePin.
     */
    private PINConfiguration pinConfiguration;
    /**
     * Created in onViewCreated and reused by onActivityResult, so that callback depends on the
     * view having been created first.
     */
    private PINFragmentErrorEntity errorEntity;

    public static EnterPINFragment newInstance(PINConfiguration pinConfiguration) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PIN_CONFIGURATION, pinConfiguration);
        EnterPINFragment fragment = new EnterPINFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String getEnteredPin() {
        return pinEditText.getText().toString();
    }

    @Override
    protected int getScreenName() {
        return pinConfiguration.getAnalyticsPageNameResId();
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        listener = (PinFlowListener) getActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the whole host activity rather than popping this fragment; returning true marks
        // the back press as consumed.
        getActivity().finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            comesFromSignUp = arguments.getBoolean(COMES_FROM_SIGNUP);
            pinConfiguration = arguments.getParcelable(ARG_PIN_CONFIGURATION);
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

        // When the configuration disables focus, the keyboard stays closed on resume; otherwise
        // focus is requested first so that typed input goes to the PIN field.
        if (!pinConfiguration.isFocusDisabledOnPinView()) {
            pinEditText.requestFocus();
            showKeyboard();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the target request code set in showErrorDialog, so this branch handles the PIN
        // error dialog returning RESULT_OK.
        if ((requestCode == getStringResolver().getIntegerValue(R.integer.request_code_pin_validation)) && (resultCode == Activity.RESULT_OK)) {
            if (null != data) {
                errorEntity.setErrorMessage(getStringResolver().getFormattedString(R.string.pin_flow_pin_mismatch_error));
                listener.showError(errorEntity);
                Integer attempts = getSessionHelper().getRemainingAttempts();
                // With 3 attempts remaining, the label shows the plural text for 3; at 5 or more,
                // the label is left as it was.
                if (attempts < MAX_ATTEMPTS) {
                    pinErrorLabel.setVisibility(View.VISIBLE);
                    pinErrorLabel.setText(getStringResolver().getQuantityText(R.plurals.error_pin_attempts_remaining, attempts));
                }
                // Emptying the field lets the next four typed characters trigger validation again
                // through PinTextWatcher.
                pinEditText.setText(getStringResolver().getFormattedString(R.string.label_empty_string));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_pin;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the null check, so the entity exists even without a configuration, though
        // it then lacks page name and life modifier.
        errorEntity = new PINFragmentErrorEntity();
        if (null != pinConfiguration) {
            pinTitle.setText(pinConfiguration.getPinLabelResId());
            errorEntity.setAnalyticsPageNameResId(pinConfiguration.getAnalyticsPageNameResId());
            errorEntity.setActivityLifeModifier(pinConfiguration.getActivityLifeModifier());
        }

        applyPageInfo();

        if (!pinConfiguration.isFocusDisabledOnPinView()) {
            // Forces the soft keyboard each time the field gains focus, which covers refocusing
            // after the error dialog.
            pinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    }
                }
            });
        }

        pinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action validates; any other action returns false, so default
                // editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validatePin(getEnteredPin());
                    handled = true;
                }
                return handled;
            }
        });

        pinEditText.addTextChangedListener(new PinTextWatcher());

        // Runs whatever isFocusDisabledOnPinView says; only onResume and the focus listener apply
        // that flag.
        showKeyboard();
    }

    @Override
    public IconTextItem create(ModelEntityFactory dataFactory) {
        // Checked in order: change-PIN host first, then the sign-up flag, then sign-in. The
        // boolean passed is true only in the change-PIN case.
        if (getActivity() instanceof ChangePinActivity) {
            return dataFactory.createEntityFromResource(R.string.label_change_pin, true);
        } else if (comesFromSignUp) {
            return dataFactory.createEntityFromResource(R.string.label_sign_up, false);
        } else {
            return dataFactory.createEntityFromResource(R.string.label_sign_in, false);
        }
    }

    private class PinTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // NO-OP
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // NO-OP
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing the fourth character triggers validation; deleting back to three does not;
            // pasting five characters does not either.
            if (s.length() == PIN_MAX_LENGTH) {
                validatePin(s.toString());
            }
        }
    }

    private void validatePin(String targetPin) {
        String securePinText = pinConfiguration.getPinValue();
        // Both checks must pass: the validator result must be enabled and the session helper must
        // match the entry against the stored value.
        if (pinValidator.validateNotInPast(targetPin).isEnabled() && getSessionHelper().pinMatches(targetPin, securePinText)) {
            // Builds the next step's configuration with the confirm-PIN label and page name. It
            // stores the entered PIN encrypted under the first key store alias rather than as
            // plain text.
            PINConfiguration configuration = new PINConfiguration(R.string.label_confirm_pin, R.string.create_pin_flow_create_pin_page_name,
                cryptoHelper.encrypt(targetPin, KeyStoreCipher.KEY_STORE_ALIASES[0]));
            // Carries the current activity life modifier forward so the next step keeps the same
            // setting.
            configuration.setActivityLifeModifier(pinConfiguration.getActivityLifeModifier());
            listener.onPinConfigured(configuration);
            BetalingApp.protectApp();
        } else {
            // The mismatch is tracked before the dialog opens, so the analytics event is recorded
            // even if the dialog is dismissed without a result.
            trackError(getStringResolver().getFormattedString(R.string.bts_error_pin_mismatch));
            showErrorDialog(getStringResolver().getFormattedString(R.string.validation_pin_no_match));
        }
    }

    private void showErrorDialog(String errorMessage) {
        DialogFragment dialog = PINErrorDialog.newInstance(errorMessageFactory.dialogMessageFromText(errorMessage));
        // Target fragment plus request code route the dialog result back to onActivityResult here.
        dialog.setTargetFragment(this, getStringResolver().getIntegerValue(R.integer.request_code_pin_validation));
        // On Android O and above the dialog goes on the parent fragment manager; below that it
        // uses this fragment's child manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.show(getFragmentManager(), EnterPINFragment.class.getCanonicalName());
        } else {
            dialog.show(getChildFragmentManager(), EnterPINFragment.class.getCanonicalName());
        }
    }
}
