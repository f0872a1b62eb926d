/*
 * Plain JUnit tests, without the Android runner, of two amount parsers. AmountNormalizer turns
 * Danish text with dot thousands separators and a comma decimal into a value whose toString is
 * dot-decimal, and passes null through. CentsParser reads whole cents as a double amount and
 * returns 0 for null or for text such as "12,50".
 */
package com.quamera.betalingsservice.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AmountRulesTest {

    @Test
    public void danishAmountsBecomeDotDecimal() {
        AmountNormalizer normalizer = new AmountNormalizer();
        assertEquals("1234.56", normalizer.normalize("1.234,56").toString());
        assertEquals("1234567.8", normalizer.normalize("1.234.567,8").toString());
        assertEquals("250", normalizer.normalize("250").toString());
        assertNull(normalizer.normalize(null));
    }

    @Test
    public void centsTextBecomesAmountAndBadTextZero() {
        CentsParser parser = new CentsParser();
        assertEquals(123.45, parser.parseCents("12345"), 1e-9);
        assertEquals(0.07, parser.parseCents("7"), 1e-9);
        assertEquals(0.0, parser.parseCents("12,50"), 0);
        assertEquals(0.0, parser.parseCents(null), 0);
    }
}
