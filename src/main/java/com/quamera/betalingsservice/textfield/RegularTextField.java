/*
 * A text field that uses one label resource for both label variants. Its mandatory hint is built
 * from the label_empty_string resource instead of that label. Its input is drawn in the regular
 * font, because the bold typeface getter returns the regular one.
 */
package com.quamera.betalingsservice.textfield;

import android.graphics.Typeface;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;

/**
 * Text field with an empty label text and the regular typeface for its input.
 */
public class RegularTextField extends BaseTextField {

    private int labelResId;

    /**
     * These are separate injected fields because the base class fields are private. The base
     * constructor injects the whole object, so these fields are filled there as well.
     */
    @Inject
    private ResourceHelper stringProvider2;

    @Inject
    private TypefaceCache fontProvider2;

    public RegularTextField(final ViewGroup container, final int labelResId) {
        super(container);
        this.labelResId = labelResId;
    }

    @Override
    protected int getLabelResId() {
        return labelResId;
    }

    @Override
    protected int getPlainLabelResId() {
        return labelResId;
    }

    @Override
    protected String getLabelText() {
        return stringProvider2.getFormattedString(R.string.label_empty_string);
    }

    /**
     * The base class's applyTypefaces uses this getter for the EditText, so the input text gets
     * the regular font.
     */
    @Override
    protected Typeface getBoldTypeface() {
        return fontProvider2.getTypeface(stringProvider2.getFormattedString(R.string.font_custom_regular));
    }
}
