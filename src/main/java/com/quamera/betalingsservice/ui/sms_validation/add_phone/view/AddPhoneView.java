/*
 * Lists the callbacks the add-phone presenter uses to drive the screen: button state, fonts, error
 * styling, country and prefix display, and navigation to the validation step.
 */
package com.quamera.betalingsservice.ui.sms_validation.add_phone.view;

import android.util.Pair;

import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.addphone.presenter.AddPhoneContract;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.LoadableView;
import com.quamera.betalingsservice.utils.wrapper.PhoneNumberWrapper;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface AddPhoneView extends LoadableView<AddPhoneContract> {

    void showPrefix(String prefix);

    void disableValidateButton();

    void showExceededSmsDialog();

    void setBoldPhoneFont();

    void enableValidateButton();

    void showPhoneNumber(PhoneNumberWrapper phoneNumber);

    void showInvalidPhoneError();

    void setRegularPhoneFont();

    /**
     * Receives error events without their own dedicated view callback.
     */
    void onError(ErrorEvent errorEvent);

    void setValidateButtonText();

    void showCountry(Country country);

    void showDeactivatedError();

    /**
     * The pair holds the prefix first and the local number second.
     */
    void openValidatePhone(Pair<String,String> prefixPhoneNumber);
}
