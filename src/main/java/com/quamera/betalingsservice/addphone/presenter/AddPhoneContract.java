package com.quamera.betalingsservice.addphone.presenter;

import android.os.Bundle;

import com.quamera.betalingsservice.model.db.Country;
import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

/**
 * Presenter of the add-phone screen. start registers the response handlers, so it is
 * called before any request is made.
 */
public interface AddPhoneContract extends PhoneChangeObserver {

    /**
     * The Danish name under the Danish locale, otherwise the English one.
     */
    String getCountryName(Country country);

    /**
     * Shows the number kept by saveState. A null bundle leaves the screen as it is.
     */
    void restoreState(Bundle savedState);

    void saveState(Bundle outState);

    /**
     * Drops a pending registration, so its loading indicator is hidden.
     */
    void onCancel();

    /**
     * Sends the number to the server, which then sends the SMS code. On success the view opens
     * the code screen.
     */
    void registerPhoneNumber(String prefix, String phoneNumber);

    /**
     * Updates the input style and the validate button for the current input.
     */
    void validatePhoneNumber(String prefix, String phoneNumber);
}
