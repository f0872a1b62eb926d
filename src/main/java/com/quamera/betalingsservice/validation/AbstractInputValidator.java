package com.quamera.betalingsservice.validation;

import com.quamera.betalingsservice.model.entity.CounterState;

/**
 * Chains validators. Each one checks its own rule and, on success, passes the text to the next.
 * The first failure stops the chain and reports that validator's error code.
 */
public abstract class AbstractInputValidator implements InputValidator {

    private int errorCode;
    private InputValidator nextValidator;

    /**
     * Trigger text processors and validation routines
     *
     * @param text User's input
     * @return State counter indicating if validation was successful
     */
    @Override
    public CounterState validate(CharSequence text) {
        CounterState state = new CounterState();
        state.setEnabled(true);
        // Null input always fails with this validator's error code; isValid is never called with
        // null.
        if (isInputInvalid(text)) {
            state.setEnabled(false);
            state.setCount(errorCode);
        } else {
            if (continueValidation()) {
                CounterState result = nextValidator.validate(text);
                // On success, the next validator's whole state replaces this one, including its
                // failure code.
                state.copyFrom(result);
            }
        }
        return state;
    }

    private boolean continueValidation() {
        return nextValidator != null;
    }

    private boolean isInputInvalid(CharSequence text) {
        return text == null || !isValid(text);
    }

    /**
     * Inheriting classes should return true or false if the text meets their criteria.
     */
    protected abstract boolean isValid(CharSequence inputText);

    protected void setNextValidator(InputValidator nextValidator) {
        this.nextValidator = nextValidator;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
