/*
 * A passive view for the SMS code step. It forwards each code edit to checkCodeLength, submits the
 * full phone number and the typed code on Done, and asks for a new code on Resend. The presenter
 * calls back to enable or disable Done, toggle loading, fill the code, show one of six error
 * headers, or report success. The presenter is registered as the event observer only while the
 * fragment is resumed. An error turns the header and the code red, and any edit brings back the
 * normal black state.
 */
package com.quamera.betalingsservice.ui.sms_validation.phone_validation.view;

import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_IS_BACK_SUPPORTED;
import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_PHONE_NO;
import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_SIGN_UP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.internal.Preconditions;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.phonevalidation.presenter.PhoneValidationPresenter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.sms_validation.phone_confirmed.view.PhoneConfirmedActivity;
import com.quamera.betalingsservice.utils.wrapper.PhoneNumberWrapper;

import roboguice.inject.InjectView;

/**
 * Screen for the SMS code sent to the new phone number. It reports the typed code to the presenter,
 * can ask for a new code, and on success opens the phone-confirmed screen and closes with
 * RESULT_OK.
 */
public class ValidatePhoneFragment extends BaseFragment implements ValidatePhoneView, TextWatcher {

    @InjectView(R.id.tv_header) private TextView headerView;
    @InjectView(R.id.tv_description) private TextView descriptionView;
    @InjectView(R.id.edt_validation_code) private EditText codeInput;
    @InjectView(R.id.btn_validate_code) private Button doneButton;
    @InjectView(R.id.btn_resend_code) private Button resendButton;
    /**
     * showLoading and hideLoading check this for null, so calls made while it is null do nothing.
     */
    @InjectView(R.id.progressContainer) private LinearLayout progressContainer;

    /**
     * Set only through setValue. It must be non-null by onViewCreated, onResume and the first text
     * change, all of which dereference it.
     */
    private PhoneValidationPresenter presenter;
    private PhoneNumberWrapper phoneNumber;
    /**
     * Not used on this screen; it is only passed on to the confirmed screen.
     */
    private boolean isSignUp;
    /**
     * Passed to the toolbar entity, and forwarded to the confirmed screen.
     */
    private boolean isBackSupported;

    /**
     * The number and flags travel as arguments so they survive fragment recreation.
     */
    public static ValidatePhoneFragment newInstance(PhoneNumberWrapper phoneNumber, boolean isSignUp, boolean isBackSupported) {
        ValidatePhoneFragment fragment = new ValidatePhoneFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PHONE_NO, phoneNumber);
        args.putBoolean(KEY_SIGN_UP, isSignUp);
        args.putBoolean(KEY_IS_BACK_SUPPORTED, isBackSupported);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setValue(PhoneValidationPresenter value) {
        // checkNotNull throws on null, so a missing presenter fails here instead of at start.
        Preconditions.checkNotNull(value);
        this.presenter = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required in practice: phoneNumber is dereferenced without a check in
        // onViewCreated.
        if (bundle != null) {
            phoneNumber = bundle.getParcelable(KEY_PHONE_NO);
            isSignUp = bundle.getBoolean(KEY_SIGN_UP);
            isBackSupported = bundle.getBoolean(KEY_IS_BACK_SUPPORTED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        descriptionView.setText(getString(R.string.label_validate_phone_description, phoneNumber.getFullPhoneNumber()));
        // The presenter must already be set through setValue here.
        presenter.start();
        // The watcher is added after start, so text set before this line does not reach
        // onTextChanged.
        codeInput.addTextChangedListener(this);
        // Runs the length check once for the current text, so Done's state matches a field that is
        // empty or already holds text.
        presenter.checkCodeLength(codeInput.getText().toString());
        // Done reads the field at click time and sends the same full number that the description
        // shows.
        doneButton.setOnClickListener(v -> presenter.submitValidationCode(phoneNumber.getFullPhoneNumber(), codeInput.getText().toString()));
        resendButton.setOnClickListener(v -> presenter.resendCode(phoneNumber.getFullPhoneNumber()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the presenter observes events only while this
        // screen is in front.
        registerObserver(presenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_validate_phone;
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.label_verify_phone_number, isBackSupported);
    }

    @Override
    public void showLoading() {
        if (progressContainer != null)
            progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (progressContainer != null)
            progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void showNormalState() {
        headerView.setText(R.string.label_validate_phone_header);
        // Normal state restores black on both the header and the code, undoing what showErrorState
        // sets.
        headerView.setTextColor(ContextCompat.getColor(headerView.getContext(), R.color.bs_normal_black));
        codeInput.setTextColor(ContextCompat.getColor(codeInput.getContext(), R.color.bs_normal_black));
    }

    @Override
    public void enableDone() {
        doneButton.setEnabled(true);
    }

    @Override
    public void disableDone() {
        doneButton.setEnabled(false);
    }

    @Override
    public void setToken(String token) {
        codeInput.setText(token);
        // The cursor is moved to the end of the filled code. setText also fires onTextChanged,
        // which resets the state and rechecks the length.
        codeInput.setSelection(codeInput.getText().length());
    }

    /**
     * The confirmed screen is opened with the same flags, and this screen closes with RESULT_OK so
     * the add-phone screen closes too.
     */
    @Override
    public void onPhoneValidated() {
        Intent intent = new Intent(getActivity(), PhoneConfirmedActivity.class);
        intent.putExtra(KEY_SIGN_UP, isSignUp);
        intent.putExtra(KEY_IS_BACK_SUPPORTED, isBackSupported);
        intent.putExtra(KEY_PHONE_NO, phoneNumber);
        startActivity(intent);
        // The result is set before finish so the caller gets RESULT_OK; the confirmed screen has
        // already been started and stays open.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void showExceededSmsDialog() {
        // The host ValidatePhoneActivity implements ExceededSmsListener and finishes in
        // onAcknowledged.
        showDialog(getDialogFactory().exceededSmsDialog(getMessageFactory().generalErrorMessage(R.string.exceeded_sms_phone_validation)));
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        // Adds nothing to the base handling; it is here to satisfy the view contract.
        super.onError(errorEvent);
    }

    @Override
    public void showTokenMismatchError() {
        showErrorState(R.string.error_sms_code_other_number);
    }

    @Override
    public void showExpiredError() {
        showErrorState(R.string.error_sms_code_expired);
    }

    @Override
    public void showInvalidTokenError() {
        showErrorState(R.string.error_sms_code_wrong);
    }

    @Override
    public void showTokenMismatchMessage() {
        showErrorState(R.string.error_sms_code_deactivated);
    }

    @Override
    public void showInvalidInputError() {
        showErrorState(R.string.error_sms_code_not_found);
    }

    @Override
    public void showInvalidFormatError() {
        showErrorState(R.string.error_sms_code_format);
    }

    /**
     * All six error answers differ only in the header text; each one recolours both the header and
     * the code red.
     */
    private void showErrorState(int messageId) {
        headerView.setText(messageId);
        headerView.setTextColor(ContextCompat.getColor(headerView.getContext(), R.color.bs_normal_red));
        codeInput.setTextColor(ContextCompat.getColor(codeInput.getContext(), R.color.bs_normal_red));
    }

    @Override
    protected void showMessageDialog(DialogMessage message) {
        // Message dialogs on this screen always carry the service-down title.
        showDialog(getDialogFactory().simpleTitleDialog(message, R.string.dialog_title_service_down));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit leaves the error state and lets the presenter decide whether done is enabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The normal state is restored before the length check, so an edit clears an error header
        // even when Done stays disabled.
        showNormalState();
        presenter.checkCodeLength(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
