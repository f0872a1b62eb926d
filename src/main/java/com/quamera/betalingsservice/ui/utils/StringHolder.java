/*
 * Wraps one String reference fixed in the constructor and only reads it back through getValue.
 */
package com.quamera.betalingsservice.ui.utils;

/**
 * Holder for String.
 */
public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
