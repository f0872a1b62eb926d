package com.quamera.betalingsservice.ui.commons;

/**
 * A view that takes its presenter through setValue and shows or hides a loading state while the
 * presenter waits for a request.
 */
public interface LoadableView<T> extends ValueView<T> {

    /**
     * Shows the loading state.
     */
    void showLoading();

    /**
     * Hides the loading state.
     */
    void hideLoading();
}
