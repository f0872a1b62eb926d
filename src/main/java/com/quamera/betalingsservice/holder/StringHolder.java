/*
 * Immutable wrapper around one string, possibly null, given at construction.
 */
package com.quamera.betalingsservice.holder;

public class StringHolder {
    private String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
