package com.quamera.betalingsservice.flow.result;

import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * Generic data storage class holding either a value or an {@link ErrorEvent}.
 */
public class Result<T> {

    private T value;
    private ErrorEvent error;

    public Result(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public ErrorEvent getError() {
        return error;
    }

    /**
     * A Result built with a null value reports no value, yet its error is also null.
     */
    public boolean hasValue() {
        return value != null;
    }

    /**
     * Error results leave value null, so hasValue() is always false for them.
     */
    public Result(ErrorEvent error) {
        this.error = error;
    }

}
