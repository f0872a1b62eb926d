/*
 * Turns a grouped decimal amount into dot-decimal text. It first deletes every dot and then turns
 * each comma into a dot, so "1.234,56" becomes "1234,56" and then "1234.56".
 */
package com.quamera.betalingsservice.amount;

public class AmountNormalizer implements TextNormalizer {

    private static final String EMPTY_STRING = "";

    private static final String REGULAR_EXPRESSION = "\\.";

    private static final String TARGET = ",";

    private static final String REPLACEMENT = ".";

    public AmountNormalizer() {
    }


    @Override
    public CharSequence normalize(CharSequence text) {
        // The order matters. Replacing commas first would give "12,5" → "12.5", and removing dots
        // would then give "125".
        return replaceCommaWithDot(removeDots(text));
    }


    public CharSequence removeDots(final CharSequence text) {
        // The dot is escaped because replaceAll takes a regex, where a bare dot matches any
        // character. A null input is returned unchanged.
        return text != null ? text.toString().replaceAll(REGULAR_EXPRESSION, EMPTY_STRING) : text;
    }


    public CharSequence replaceCommaWithDot(final CharSequence text) {
        return text != null ? text.toString().replace(TARGET, REPLACEMENT) : text;
    }
}
