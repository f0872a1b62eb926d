package com.quamera.betalingsservice.ui.commons;

/**
 * A view that takes one value from its presenter; the presenters hand themselves over through
 * setValue when they are created.
 */
public interface ValueView<T> {

    /**
     * Receives the value (the presenter) this view works with.
     */
    void setValue(T value);
}
