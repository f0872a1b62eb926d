/*
 * Reads the back-supported flag from the intent and shows ValidatePhoneFragment with the inherited
 * phone number, the sign-up flag and that flag. On each creation it builds a
 * PhoneValidationPresenterImpl for the fragment. It also acts as the exceeded-SMS dialog's
 * listener and closes when that dialog is acknowledged.
 */
package com.quamera.betalingsservice.ui.sms_validation.phone_validation.view;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.phonevalidation.presenter.PhoneValidationPresenterImpl;
import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.dialog.ExceededSmsDialog;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;

/**
 * Hosts ValidatePhoneFragment for the number under KEY_PHONE_NO and builds its presenter. It
 * returns RESULT_OK once the code is accepted.
 */
public class ValidatePhoneActivity extends BasePhoneValidationActivity implements EntityCallback,
        ExceededSmsDialog.ExceededSmsListener {

    /**
     * Set from the intent on each creation; it defaults to false when the extra is missing.
     */
    private boolean isBackSupported;

    @Override
    public void onEntity(IconTextItem iconTextItem) {
        configureActionBar(getSupportActionBar(), iconTextItem);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBackSupported = getIntent().getBooleanExtra(KEY_IS_BACK_SUPPORTED, false);

        ValidatePhoneFragment fragment = (ValidatePhoneFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        // Reuse the fragment restored after recreation.
        if (fragment == null) {
            // The flags only reach a newly made fragment; a restored one keeps the values stored
            // in its own arguments.
            fragment = ValidatePhoneFragment.newInstance(phoneNumber, signUpFlow, isBackSupported);
            replaceFragment(fragment);
        }

        // A fresh presenter is built even for a restored fragment, whose presenter reference does
        // not survive recreation; it must be in place before the fragment's onViewCreated calls
        // start.
        PhoneValidationPresenterImpl presenter = new PhoneValidationPresenterImpl(fragment);
        RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
    }

    @Override
    public void onAcknowledged() {
        // Acknowledging the exceeded-SMS dialog finishes without setting a result, so the caller
        // gets the default RESULT_CANCELED.
        finish();
    }
}
