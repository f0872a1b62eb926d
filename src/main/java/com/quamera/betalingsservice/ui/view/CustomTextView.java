/*
 * TextView that, when built outside the layout editor, injects its helpers, applies a font from
 * its attributes and keeps the attribute's date pattern. setDate later formats a Date with
 * dateFormatter and that pattern, passes the result through textFormatter.capitalizeFirst and
 * shows it.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.Date;

import roboguice.RoboGuice;

/**
 * This text view will proxy the date formatting logic to a date formatter and apply the
 * resulting pattern to the UI.
 */
public class CustomTextView extends TextView {

    @Inject
    private TypefaceCache typefaceCache;
    @Inject
    private DateTextFormatter dateFormatter;
    @Inject
    private StringHelper textFormatter;
    private String datePattern;

    public CustomTextView(Context context) {
        this(context, null);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        // Returning here in the layout editor skips injection and attribute reading, so previews
        // show neither the custom font nor a stored pattern.
        if (isInEditMode()) {
            return;
        }

        // Must run before the attribute reading below, which uses typefaceCache.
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

            // Null when the attribute is absent; setDatePattern can replace it, and setDate uses
            // whatever value is stored when it is called.
            datePattern = attributes.getString(0);

            attributes.recycle();
        }
    }

    /**
     * Sets text to this object using {@link DateTextFormatter#formatDate(Date, String)}
     *
     * @param date date to be formatted and set
     */
    public void setDate(Date date) {
        setText(textFormatter.capitalizeFirst(dateFormatter.formatDate(date, datePattern)));
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle so the theme's default text view style still applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }
}
