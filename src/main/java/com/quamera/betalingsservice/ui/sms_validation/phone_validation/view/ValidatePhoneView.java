package com.quamera.betalingsservice.ui.sms_validation.phone_validation.view;

import com.quamera.betalingsservice.phonevalidation.presenter.PhoneValidationPresenter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.LoadableView;

/**
 * The view contract that PhoneValidationPresenterImpl drives on the SMS code screen. The
 * presenter hands itself over through setValue.
 */
public interface ValidatePhoneView extends LoadableView<PhoneValidationPresenter> {

    /**
     * Returns the screen to its normal state when a new code is requested.
     */
    void showNormalState();

    /**
     * Enables the done action; the code has six or more characters.
     */
    void enableDone();

    void disableDone();

    /**
     * Fills the code field with the code read from the received SMS.
     */
    void setToken(String token);

    /**
     * Called once the backend accepted the code.
     */
    void onPhoneValidated();

    /**
     * Too many codes were requested.
     */
    void showExceededSmsDialog();

    void onError(ErrorEvent errorEvent);

    /**
     * Answers an invalid phone number error.
     */
    void showTokenMismatchError();

    /**
     * Answers an expired code.
     */
    void showExpiredError();

    /**
     * Answers a code that does not match.
     */
    void showInvalidTokenError();

    /**
     * Answers a deactivated code.
     */
    void showTokenMismatchMessage();

    /**
     * Answers a code the backend does not know.
     */
    void showInvalidInputError();

    /**
     * Answers a code in the wrong format.
     */
    void showInvalidFormatError();
}
