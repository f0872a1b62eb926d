package com.quamera.betalingsservice.model.entity;

import android.util.SparseArray;

/**
 * What a text field is set up with: its error messages by error code, its maximum length and the
 * id it reports its errors under.
 */
public class LengthRule {

    private final SparseArray<Integer> errorMessages;
    private final int maxLength;
    private final int fieldId;

    public LengthRule(SparseArray<Integer> errorMessages, int maxLength, int fieldId) {
        this.errorMessages = errorMessages;
        this.maxLength = maxLength;
        this.fieldId = fieldId;
    }

    public SparseArray<Integer> getErrorMessages() {
        return errorMessages;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getFieldId() {
        return fieldId;
    }
}
