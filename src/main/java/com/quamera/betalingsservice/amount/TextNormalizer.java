/*
 * Single-method contract for rewriting text into a normalized form, implemented by
 * AmountNormalizer.
 */
package com.quamera.betalingsservice.amount;

public interface TextNormalizer {

    CharSequence normalize(CharSequence text);
}
