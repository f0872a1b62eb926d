/*
 * Turns a count of cents given as text into units by dividing by 100, so "1250" gives 12.5.
 */
package com.quamera.betalingsservice.amount;

import com.google.inject.Inject;

public class CentsParser {

    public static final double HUNDRED_DIVIDER = 100.0d;

    @Inject
    public CentsParser() {
    }


    public double parseCents(final String inputText) {
        // Null input and text that Double.valueOf cannot parse both fall through to 0.0, the same
        // result as "0".
        if (inputText != null) {
            try {
                return Double.valueOf(inputText) / HUNDRED_DIVIDER;
            } catch (NumberFormatException e1) {
                // nothing to do
            }
        }

        return 0.d;
    }
}
