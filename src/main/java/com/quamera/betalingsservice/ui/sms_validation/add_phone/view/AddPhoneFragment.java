/*
 * Collects a country prefix and phone number and forwards every edit to the presenter for
 * validation; the presenter answers through the view callbacks that toggle the button, fonts,
 * error styling and loading state. Pressing validate registers the number if a prefix is shown,
 * and otherwise opens an error dialog. The country comes back from CountriesListActivity as a
 * result. A successful result from ValidatePhoneActivity finishes the host activity. The presenter
 * must be set through setValue before onActivityCreated. It is registered as an observer only
 * between onResume and onPause.
 */
package com.quamera.betalingsservice.ui.sms_validation.add_phone.view;

import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_IS_BACK_SUPPORTED;
import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_PHONE_NO;
import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_SIGN_UP;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.common.internal.Preconditions;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.addphone.presenter.AddPhoneContract;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.sms_validation.phone_validation.view.ValidatePhoneActivity;
import com.quamera.betalingsservice.ui.sms_validation.select_countries.view.CountriesListActivity;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.utils.wrapper.PhoneNumberWrapper;

import roboguice.inject.InjectView;

public class AddPhoneFragment extends BaseFragment implements AddPhoneView, TextWatcher {
    /**
     * Used as the request code when starting the country picker, and matched again in
     * onActivityResult.
     */
    public static final int RESULT_SELECT_COUNTRY = 135;
    /**
     * Request code for the phone validation screen; an OK result for it closes the host activity.
     */
    private static final int REQUEST_VALIDATION_CODE = 453;
    private boolean isSignUp;
    private boolean isBackSupported;
    /**
     * Extra key under which the country picker returns the selected Country parcelable.
     */
    public static final String KEY_COUNTRY = "selected_country_data";

    @Inject private DialogMessageFactory stringProvider;
    @InjectView(R.id.txt_phone_prefix) TextView phonePrefixView;
    @InjectView(R.id.txt_country) TextView countryView;
    /**
     * Assigned only through setValue, and most callbacks dereference it, so it must be set before
     * the fragment's activity is created.
     */
    private AddPhoneContract presenter;
    @InjectView(R.id.phone_number_step) private CustomTextView phoneNumberStep;
    @InjectView(R.id.tv_header) private TextView headerView;
    @InjectView(R.id.tv_description) private TextView descriptionView;
    @InjectView(R.id.edt_phone_number) private EditText phoneNumberInput;
    @InjectView(R.id.btn_add_phone_validate) private Button validateButton;
    @InjectView(R.id.progressContainer) private LinearLayout progressContainer;


    /**
     * The flags go into the fragment arguments so they survive recreation; onCreate reads them
     * back.
     */
    public static AddPhoneFragment newInstance(boolean isSignUp, boolean isBackSupported) {
        AddPhoneFragment fragment = new AddPhoneFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SIGN_UP, isSignUp);
        args.putBoolean(KEY_IS_BACK_SUPPORTED, isBackSupported);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showPrefix(String prefix) {
        phonePrefixView.setText(prefix);
    }

    @Override
    public void disableValidateButton() {
        validateButton.setEnabled(false);
    }

    @Override
    public void showExceededSmsDialog() {
        getDialogFactory().exceededSmsDialog(getMessageFactory().generalErrorMessage(R.string.exceeded_sms_phone_validation)).loadView(getFragmentManager());
    }

    @Override
    public void setBoldPhoneFont() {
        // The bold style is 24sp, against 20sp for the regular style in setRegularPhoneFont.
        phoneNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        phoneNumberInput.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.foundry_monoline_ot2_extra_bold));
    }

    @Override
    public void enableValidateButton() {
        validateButton.setEnabled(true);
    }

    @Override
    public void showPhoneNumber(PhoneNumberWrapper phoneNumberWrapper) {
        phonePrefixView.setText(phoneNumberWrapper.getPrefix());
        phoneNumberInput.setText(phoneNumberWrapper.getPhoneNumber());
        // Without this the cursor could sit before the restored digits.
        moveCursorToEnd();
    }

    @Override
    public void showInvalidPhoneError() {
        // The red styling stays until the user touches the input, which triggers applyNormalStyle.
        headerView.setText(R.string.invalid_phone_number_err_message);
        headerView.setTextColor(ContextCompat.getColor(headerView.getContext(), R.color.bs_normal_red));
        phoneNumberInput.setTextColor(ContextCompat.getColor(phoneNumberInput.getContext(), R.color.bs_normal_red));
    }

    @Override
    public void setRegularPhoneFont() {
        phoneNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        phoneNumberInput.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.foundry_monoline_ot2_regular));
    }

    @Override
    public void showLoading() {
        // Guarded because these callbacks may arrive when the progress view is not bound.
        if (progressContainer != null)
            progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (progressContainer != null)
            progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void setValidateButtonText() {
        validateButton.setText(R.string.action_verify_your_phone);
    }

    @Override
    public void showCountry(Country country) {
        // The display name is resolved by the presenter rather than taken directly from the
        // Country.
        countryView.setText(presenter.getCountryName(country));
    }

    @Override
    public void showDeactivatedError() {
        headerView.setTextColor(ContextCompat.getColor(headerView.getContext(), R.color.bs_normal_red));
        headerView.setText(R.string.deactivated_phone_number_err_header);
        descriptionView.setText(R.string.deactivated_phone_number_err_description);
        phoneNumberInput.setTextColor(ContextCompat.getColor(phoneNumberInput.getContext(), R.color.bs_normal_red));
    }

    @Override
    public void setValue(AddPhoneContract presenter) {
        // Throws NullPointerException on a null presenter, so a missing presenter fails here
        // rather than at a later callback.
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
        // start runs before restoreState, so restored values overwrite whatever start sets up.
        presenter.start();
        presenter.restoreState(savedInstanceState);
        // The watcher is attached after start and restoreState, so text set by those calls does
        // not trigger validation through it; onResume validates instead.
        phoneNumberInput.addTextChangedListener(this);
        phoneNumberInput.setMaxLines(1);
        // Keeps the number on one scrolling line instead of wrapping.
        phoneNumberInput.setHorizontallyScrolling(true);
        phoneNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press resets the error styling. Returning false lets the
                // EditText still handle the touch for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    applyNormalStyle();
                }
                return false;
            }
        });

        presenter.onCancel();

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty prefix, for example before any country is chosen, shows the no-prefix
                // error instead of registering the number.
                if (phonePrefixView.getText() != null && !phonePrefixView.getText().toString().equals(""))
                    presenter.registerPhoneNumber(phonePrefixView.getText().toString(), phoneNumberInput.getText().toString());
                else {
                    dialogFactory.simpleDialog(stringProvider.generalErrorMessage(R.string.generic_error_message_for_no_prefix)).loadView(getFragmentManager());
                }
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountriesList();
            }
        });
        // The step indicator is shown only in the sign-up flow; otherwise it keeps the visibility
        // set in the layout.
        if (isSignUp)
            phoneNumberStep.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK country result is expected to carry a Country under KEY_COUNTRY. The prefix label
        // is updated directly, and validation runs again in onResume.
        if (requestCode == RESULT_SELECT_COUNTRY && resultCode == Activity.RESULT_OK) {
            Country selectedCountry = data.getParcelableExtra(KEY_COUNTRY);
            showCountry(selectedCountry);
            phonePrefixView.setText(selectedCountry.getPrefix());
        } else if (requestCode == REQUEST_VALIDATION_CODE && resultCode == Activity.RESULT_OK) {
            // Phone validation succeeded, so the add-phone screen is no longer needed.
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both flags stay false.
        if (bundle != null) {
            isSignUp = bundle.getBoolean(KEY_SIGN_UP);
            isBackSupported = bundle.getBoolean(KEY_IS_BACK_SUPPORTED);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_phone, menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_phone;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The host activity implements the skip dialog's listener and finishes on confirmation.
        if (id == R.id.action_skip_add_phone) {
            showSkipDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerObserver in onResume so the presenter receives events only while the
        // fragment is in the foreground.
        unregisterObserver(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(presenter);
        // Revalidates with the current views, for example after the country picker returns a new
        // prefix, since onActivityResult runs before onResume.
        presenter.validatePhoneNumber(phonePrefixView.getText().toString(), phoneNumberInput.getText().toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validation runs on every keystroke, using the currently shown prefix with the new text.
        // A prefix change on its own is picked up only in onResume.
        presenter.validatePhoneNumber(phonePrefixView.getText().toString(), s.toString());
    }

    private void applyNormalStyle() {
        // Resets the header and colors, but leaves the description text that showDeactivatedError
        // may have replaced.
        headerView.setText(R.string.title_fragment_add_phone);
        headerView.setTextColor(ContextCompat.getColor(headerView.getContext(), R.color.bs_normal_black));
        phoneNumberInput.setTextColor(ContextCompat.getColor(phoneNumberInput.getContext(), R.color.bs_normal_black));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void moveCursorToEnd() {
        phoneNumberInput.setSelection(phoneNumberInput.getText().length());
    }

    public void openCountriesList() {
        Intent intent = new Intent(getActivity(), CountriesListActivity.class);
        intent.putExtra(KEY_SIGN_UP, isSignUp);
        intent.putExtra(KEY_IS_BACK_SUPPORTED, isBackSupported);
        // The currently shown prefix is passed to the picker wrapped in a PhoneNumberWrapper.
        intent.putExtra(KEY_PHONE_NO, new PhoneNumberWrapper(phonePrefixView.getText().toString()));
        startActivityForResult(intent, RESULT_SELECT_COUNTRY);
    }

    void showSkipDialog() {
        getDialogFactory().skipPhoneValidationDialog(getMessageFactory().generalErrorMessage(R.string.description_dialog_skip_phone_validation)).loadView(getFragmentManager());
    }

    @Override
    protected void showMessageDialog(DialogMessage message) {
        // Message dialogs from the base fragment are shown with a service-down title.
        showDialog(dialogFactory.simpleTitleDialog(message, R.string.dialog_title_service_down));

    }

    @Override
    public void openValidatePhone(Pair<String, String> prefixPhoneNumber) {
        Intent intent = new Intent(getActivity(), ValidatePhoneActivity.class);
        intent.putExtra(KEY_SIGN_UP, isSignUp);
        intent.putExtra(KEY_IS_BACK_SUPPORTED, isBackSupported);
        // The pair's first element is taken as the prefix and its second as the number.
        intent.putExtra(KEY_PHONE_NO, new PhoneNumberWrapper(prefixPhoneNumber.first, prefixPhoneNumber.second));
        startActivityForResult(intent, REQUEST_VALIDATION_CODE);
    }
}
