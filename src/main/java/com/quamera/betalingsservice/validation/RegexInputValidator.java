/*
 * Chain validator that accepts text only when all of it matches the builder's Pattern. It is
 * created only through builder().
 */
package com.quamera.betalingsservice.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexInputValidator extends AbstractInputValidator {
    private Pattern pattern;

    private RegexInputValidator(RegexValidatorBuilder builder) {
        setNextValidator(builder.nextValidator);
        setErrorCode(builder.errorCode);
        this.pattern = builder.pattern;
    }

    public static RegexValidatorBuilder builder() {
        return new RegexValidatorBuilder();
    }

    @Override
    protected boolean isValid(CharSequence text) {
        // The builder must set a pattern, or this line throws.
        Matcher matcher = pattern.matcher(text);
        // matches() requires the whole input to match, so a pattern of exactly four digits accepts
        // "1234" but rejects "12345".
        return matcher.matches();
    }

    public static final class RegexValidatorBuilder {
        private InputValidator nextValidator;
        private Pattern pattern;
        private int errorCode;

        private RegexValidatorBuilder() {
        }

        public RegexInputValidator build() {
            return new RegexInputValidator(this);
        }

        public RegexValidatorBuilder setNextValidator(InputValidator nextValidator) {
            this.nextValidator = nextValidator;
            return this;
        }

        public RegexValidatorBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public RegexValidatorBuilder setPattern(Pattern pattern) {
            this.pattern = pattern;
            return this;
        }
    }
}
