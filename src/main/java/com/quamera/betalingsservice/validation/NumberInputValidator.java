/*
 * Validates numeric text. An optional TextNormalizer first rewrites the input, the result is
 * parsed as a double, and that value is compared with a reference value using the chosen
 * NumberComparison. Instances are built through NumberValidatorBuilder. On failure the base class
 * returns a disabled state with the builder's error code; otherwise the next validator runs.
 */
package com.quamera.betalingsservice.validation;

import android.util.Log;

import com.quamera.betalingsservice.amount.TextNormalizer;

public final class NumberInputValidator extends AbstractInputValidator {
    private static final String TAG = "NumberInputValidator";
    private double referenceValue;
    private NumberComparison comparison;
    private TextNormalizer formatter;


    private NumberInputValidator(NumberValidatorBuilder builder) {
        setErrorCode(builder.errorCode);
        setNextValidator(builder.nextValidator);
        this.referenceValue = builder.referenceValue;
        this.comparison = builder.comparison;
        this.formatter = builder.formatter;
    }

    /**
     * The input value is compared against the reference. For example, with reference 0,
     * MORE_THAN_REFERENCE_VALUE passes 0.5 and fails 0. EQUAL uses exact double equality, and a
     * NaN value fails every comparison.
     */
    private boolean compareValue(double value) {
        // comparison must be set in the builder, or this switch throws.
        switch (comparison) {
            case MORE_THAN_REFERENCE_VALUE:
                return (referenceValue < value);
            case EQUAL:
                return (referenceValue == value);
            case LESS_THAN_REFERENCE_VALUE:
                return (referenceValue > value);
            case LESS_OR_EQUAL_TO_REFERENCE_VALUE:
                return referenceValue >= value;
        }
        return false;
    }

    /**
     * Without a formatter the input is returned unchanged. If normalize throws, the exception is
     * logged and null is returned.
     */
    private CharSequence formatValue(CharSequence input) {
        CharSequence output = input;
        try {
            if (formatter != null) {
                output = formatter.normalize(input);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception thrown ", e);
            return null;
        }
        return output;
    }

    @Override
    protected boolean isValid(CharSequence digitsOnly) {
        digitsOnly = formatValue(digitsOnly);
        // Double.valueOf ignores surrounding spaces and accepts forms like "1e3". It throws for
        // text such as "12,5" and for null from formatValue, and neither exception is caught here.
        double value = Double.valueOf(digitsOnly.toString());
        return compareValue(value);
    }

    public enum NumberComparison {
        EQUAL,
        MORE_THAN_REFERENCE_VALUE,
        LESS_THAN_REFERENCE_VALUE,
        LESS_OR_EQUAL_TO_REFERENCE_VALUE
    }

    /**
     * referenceValue defaults to 0.0 and errorCode to 0 when they are not set.
     */
    public static class NumberValidatorBuilder {
        private InputValidator nextValidator;
        private double referenceValue;
        private NumberComparison comparison;
        private int errorCode;
        private TextNormalizer formatter;

        public NumberInputValidator build() {
            return new NumberInputValidator(this);
        }

        public NumberValidatorBuilder setNextValidator(InputValidator nextValidator) {
            this.nextValidator = nextValidator;
            return this;
        }

        public NumberValidatorBuilder setComparison(NumberComparison comparison) {
            this.comparison = comparison;
            return this;
        }

        public NumberValidatorBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public NumberValidatorBuilder setFormatter(TextNormalizer formatter) {
            this.formatter = formatter;
            return this;
        }

        public NumberValidatorBuilder setReferenceValue(double referenceValue) {
            this.referenceValue = referenceValue;
            return this;
        }
    }
}
