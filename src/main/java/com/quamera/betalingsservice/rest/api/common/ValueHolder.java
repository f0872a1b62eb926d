package com.quamera.betalingsservice.rest.api.common;

/**
 * Immutable holder for a single value.
 *
 * @param <T> type of the contained value
 */
public class ValueHolder<T> {
    /**
     * Set once by the constructor; may hold null, which getValue returns unchanged.
     */
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
