/*
 * Immutable wrapper around one boolean, fixed at construction and read through getValue.
 */
package com.quamera.betalingsservice.holder;

public class BooleanHolder {
    private boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
