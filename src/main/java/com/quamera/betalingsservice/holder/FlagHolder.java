/*
 * Holds one boolean, false unless passed to the constructor, read through getValue and never
 * changed.
 */
package com.quamera.betalingsservice.holder;

public class FlagHolder {
    private boolean value = false;

    public FlagHolder(){
        this.value=false;
    }

    public boolean getValue() {
        return value;
    }

    public FlagHolder(boolean value) {
        this.value = value;
    }
}
