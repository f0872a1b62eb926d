/*
 * A text field that takes its two label resource ids from the constructor. The label id is used
 * for the hint of an empty, mandatory, unfocused field, with " *" added. The plain id is used for
 * every other hint.
 */
package com.quamera.betalingsservice.textfield;

import android.view.ViewGroup;

/**
 * Wrapper class for BaseTextField with customized labels.
 */
public class SizedTextField extends BaseTextField {

    private int labelResId;

    private int plainLabelResId;

    @Override
    protected int getLabelResId() {
        return labelResId;
    }

    @Override
    protected int getPlainLabelResId() {
        return plainLabelResId;
    }

    /**
     * The one-id constructor uses the same id for both hints.
     */
    public SizedTextField(final ViewGroup container, final int labelResId) {
        this(container, labelResId, labelResId);
    }

    public SizedTextField(final ViewGroup container, final int labelResId,
                          final int plainLabelResId) {
        super(container);
        this.labelResId = labelResId;
        this.plainLabelResId = plainLabelResId;
    }
}
