package com.quamera.betalingsservice.ui.utils;

/**
 * Represents an interface for object that are able to refresh themselves.
 */
public interface Refreshable {
    /**
     * Refresh the view
     */
    void refresh();
}
