/*
 * Chain validator whose check is the Luhn checksum from LuhnValidator. It is created only through
 * builder(), which sets the error code and the next validator.
 */
package com.quamera.betalingsservice.validation;

import com.quamera.betalingsservice.util.LuhnValidator;

public class NotEmptyInputValidator extends AbstractInputValidator {

    private NotEmptyInputValidator(NotEmptyValidatorBuilder builder) {
        setNextValidator(builder.nextValidator);
        setErrorCode(builder.errorCode);
    }

    public static NotEmptyValidatorBuilder builder() {
        return new NotEmptyValidatorBuilder();
    }

    @Override
    protected boolean isValid(CharSequence digitsOnly) {
        // Null never reaches this method, because the base class rejects null text before calling
        // isValid.
        return LuhnValidator.isValidLuhn(digitsOnly);
    }

    public static final class NotEmptyValidatorBuilder {
        private InputValidator nextValidator;
        private int errorCode;

        private NotEmptyValidatorBuilder() {
        }

        public NotEmptyInputValidator build() {
            return new NotEmptyInputValidator(this);
        }

        public NotEmptyValidatorBuilder setNextValidator(InputValidator nextValidator) {
            this.nextValidator = nextValidator;
            return this;
        }

        public NotEmptyValidatorBuilder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }
    }
}
