/*
 * Holds one boolean, false by default or set by the second constructor, and never changed
 * afterward.
 */
package com.quamera.betalingsservice.holder;

public class DefaultFlagHolder {
    private boolean value = false;

    public DefaultFlagHolder(){
        this.value=false;
    }

    public boolean getValue() {
        return value;
    }

    public DefaultFlagHolder(boolean value) {
        this.value = value;
    }
}
