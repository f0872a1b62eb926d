package com.quamera.betalingsservice.ui.utils;

/**
 * Listener that is able to respond to the back button being pressed.
 */
public interface BackPressListener {
    /**
     * Called when back button was pressed.
     *
     * @return true if back pressed was consumed, false otherwise.
     */
    boolean onBackPressed();
}
