/*
 * Validates date text by parsing it with the builder's SimpleDateFormat pattern and comparing the
 * result with a reference date. In both directions a date equal to the reference passes. Instances
 * are built through DateValidatorBuilder. When isValid is false, the base class returns a disabled
 * state carrying the error code; otherwise it passes the text on to the next validator.
 */
package com.quamera.betalingsservice.validation;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateInputValidator extends AbstractInputValidator {

    private static final String TAG = "DateInputValidator";
    private Date referenceDate;
    private DateComparison comparison;
    private String format;

    public DateInputValidator(DateValidatorBuilder builder) {
        setNextValidator(builder.nextValidator);
        setErrorCode(builder.errorCode);
        this.referenceDate = builder.referenceDate;
        this.comparison = builder.comparison;
        this.format = builder.format;
    }

    /**
     * A null date from a failed parse counts as out of range. Equality is compared to the
     * millisecond.
     */
    private boolean isWithinRange(Date inputDate) {
        if (inputDate == null) {
            return false;
        }
        // comparison and referenceDate must both be set in the builder. A null comparison makes
        // this switch throw.
        switch (comparison) {
            case LESS_OR_EQUAL_THAN_REFERENCE:
                return referenceDate.after(inputDate) || referenceDate.equals(inputDate);
            case GREATER_OR_EQUAL_THAN_REFERENCE:
                return (referenceDate.before(inputDate) || referenceDate.equals(inputDate));
        }
        return false;
    }

    private Date parseDate(CharSequence text) {
        try {
            // Creates a new formatter on each call. The formatter is lenient by default, so
            // out-of-range fields roll over instead of failing, and any text after the parsed part
            // is ignored.
            DateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.parse(text.toString());
        } catch (Exception e) {
            Log.e(TAG, "Format Date Failed", e);
            return null;
        }
    }

    @Override
    protected boolean isValid(CharSequence text) {
        Date inputDate = parseDate(text);
        return isWithinRange(inputDate);
    }

    public enum DateComparison {
        LESS_OR_EQUAL_THAN_REFERENCE,
        GREATER_OR_EQUAL_THAN_REFERENCE
    }

    /**
     * Fields left unset keep their defaults: a null comparison, reference date and format, and an
     * error code of 0.
     */
    public static class DateValidatorBuilder {
        private InputValidator nextValidator;
        private DateComparison comparison;
        private Date referenceDate;
        private String format;
        private int errorCode;

        public InputValidator build() {
            return new DateInputValidator(this);
        }

        public DateValidatorBuilder setNextValidator(InputValidator nextValidator) {
            this.nextValidator = nextValidator;
            return this;
        }

        public DateValidatorBuilder setComparison(DateComparison comparison) {
            this.comparison = comparison;
            return this;
        }

        public DateValidatorBuilder setFormat(String format) {
            this.format = format;
            return this;
        }

        public DateValidatorBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public DateValidatorBuilder setReferenceDate(Date referenceDate) {
            this.referenceDate = referenceDate;
            return this;
        }
    }
}
