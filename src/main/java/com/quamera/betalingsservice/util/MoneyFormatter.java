/*
 * Formats amounts with a dot for grouping and a comma for decimals, each public method choosing
 * one fixed DecimalFormat pattern.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MoneyFormatter {

    public static final String MONEY_PATTERN = "###,###.00";
    public static final String MONEY_PATTERN_INTEGER = "#,###,###";
    private static final String ZERO_PATTERN = "0.00";
    public static final String MONEY_PATTERN_ZECIMAL = "###,###.##";

    private static final char GROUPING_SEPARATOR = '.';
    private static final char DECIMAL_SEPARATOR = ',';

    @Inject
    public MoneyFormatter() {

    }
    public static String formatWithPattern(double amount, String pattern) {
        DecimalFormatSymbols customSymbols = new DecimalFormatSymbols();
        customSymbols.setDecimalSeparator(DECIMAL_SEPARATOR);
        customSymbols.setGroupingSeparator(GROUPING_SEPARATOR);
        DecimalFormat df = new DecimalFormat(pattern, customSymbols);
        return df.format(amount);
    }
    private String formatGrouping(double amount, String pattern) {
        DecimalFormatSymbols customSymbols = new DecimalFormatSymbols();
        // Only the grouping separator is replaced, because the integer pattern never shows a
        // decimal separator.
        customSymbols.setGroupingSeparator(GROUPING_SEPARATOR);
        DecimalFormat df = new DecimalFormat(pattern, customSymbols);
        return df.format(amount);
    }

    public String formatInteger(double amount) {
        // Fractions are rounded away: 1234.6 gives "1.235".
        return formatGrouping(amount, MONEY_PATTERN_INTEGER);
    }

    public String formatMoney(double amount) {
        // Amounts below 1 use 0.00 so a leading zero appears: 0.5 gives "0,50", while
        // MONEY_PATTERN would give ",50"; 1234.5 gives "1.234,50".
        String pattern = amount < 1 ? ZERO_PATTERN : MONEY_PATTERN;
        return formatWithPattern(amount, pattern);
    }

    public String formatDecimal(double amount) {
        // Up to two decimals with no trailing zeros: 12.5 gives "12,5" and 12.0 gives "12".
        return formatWithPattern(amount, MONEY_PATTERN_ZECIMAL);
    }
}
