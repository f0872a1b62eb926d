package com.quamera.betalingsservice.util;

import android.text.TextUtils;

public final class LuhnValidator {

    public static final int DIVIDER_VALUE = 10;
    public static final int AMPLIFIER_VALUE = 2;
    public static final int MAX_SINGLE_DIGIT_NUMBER = 9;

    /**
     * Checks the number with the Luhn algorithm.
     *
     * @param number number to be checked (length doesn't matter)
     * @return {@code true} if the parsed {@link CharSequence} is in fact, Luhn valid
     */
    public static boolean isValidLuhn(final CharSequence number) {
        if (!TextUtils.isDigitsOnly(number)) {
            return false;
        }

        int sum = 0;
        boolean shouldMultiply = false;
        // Walks from the rightmost digit, doubling every second digit starting with the one left
        // of it.
        for (int i = (number.length() - 1); i >= 0; i--) {
            int digit = Integer.parseInt(String.valueOf(number.charAt(i)));
            if (shouldMultiply) {
                digit *= AMPLIFIER_VALUE;
                // a doubled value above one digit is reduced to the sum of its digits
                if (digit > MAX_SINGLE_DIGIT_NUMBER) {
                    // Subtracting 9 equals summing the two digits. For example, 7 doubled is 14,
                    // which becomes 5, the same as 1 + 4.
                    digit -= (MAX_SINGLE_DIGIT_NUMBER);
                }
            }
            sum += digit;
            shouldMultiply = !shouldMultiply;
        }
        // Example: "18" gives 8 + (1 × 2) = 10, which is valid.
        return sum % DIVIDER_VALUE == 0;
    }

}
