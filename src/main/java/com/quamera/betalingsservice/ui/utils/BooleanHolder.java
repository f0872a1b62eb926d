/*
 * Wraps one boolean fixed in the constructor; with no setter, getValue always returns that value.
 */
package com.quamera.betalingsservice.ui.utils;

/**
 * Holder for boolean value.
 */
public class BooleanHolder {
    private boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
