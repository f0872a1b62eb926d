package com.quamera.betalingsservice.ui.utils;

/**
 * Callback for application's wizards, that required going back/forward functionality.
 */

public interface NavigationCallbacks {
    /**
     * This method will be invoked when next button is pressed.
     */
    void onNext();

    /**
     * This method will be invoked when cancel button is pressed.
     */
    void onCancel();
}
