package com.quamera.betalingsservice.phonevalidation.presenter;

import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

public interface PhoneValidationPresenter extends PhoneChangeObserver {

    void submitValidationCode(String phoneNumber, String validationCode);

    /**
     * Sends a new SMS code to the number.
     */
    void resendCode(String phoneNumber);

    /**
     * Enables or disables the done action depending on the code's length.
     */
    void checkCodeLength(String code);
}
