/*
 * CheckedTextView that, while being constructed, fills its injected fields through RoboGuice and
 * applies a font named by its attributes, loaded once per path through the shared TypefaceCache.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.util.DateTextFormatter;

import roboguice.RoboGuice;

/**
 * Checkable text view that applies the custom font given in its attributes.
 */
public class CustomCheckableTextView extends CheckedTextView {

    @Inject
    private TypefaceCache typefaceCache;
    @Inject
    private DateTextFormatter dateFormatter;

    public CustomCheckableTextView(Context context) {
        // Chains to the two-argument constructor with no attributes, which in turn reaches the
        // three-argument one, so every constructor runs applyAttributes.
        this(context, null);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        // Injection has to come first, because typefaceCache stays null until this call fills it.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

        if (attributes != null) {
            String font;

            // index 1: font path, index 0: date pattern
            if ((font = attributes.getString(1)) != null) {
                Typeface typeface = typefaceCache.getTypeface(font);
                setTypeface(typeface);
            }

            attributes.getString(0);

            attributes.recycle();
        }
    }

    public CustomCheckableTextView(Context context, AttributeSet attrs) {
        // Passes the platform checkedTextViewStyle so the theme's style for checked text views
        // applies by default.
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public CustomCheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }
}
