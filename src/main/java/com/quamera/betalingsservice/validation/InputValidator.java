/*
 * Contract for checking text and reporting the result as a CounterState.
 */
package com.quamera.betalingsservice.validation;

import com.quamera.betalingsservice.model.entity.CounterState;

public interface InputValidator {

    CounterState validate(CharSequence inputText);
}
