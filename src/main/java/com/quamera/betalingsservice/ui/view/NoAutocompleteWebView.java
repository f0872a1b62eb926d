/*
 * WebView that marks every input connection it creates as a web password field, leaving the rest
 * of the editor attributes as the WebView set them.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * WebView that is able to return {@link InputConnection} without autocompletion.
 */
public class NoAutocompleteWebView extends WebView {

    public NoAutocompleteWebView(Context context) {
        super(context);
    }

    public NoAutocompleteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAutocompleteWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection input = super.onCreateInputConnection(outAttrs);
        // & binds tighter than |, so the variation bits are cleared first and then the web
        // password variation is set; the input class bits stay unchanged.
        outAttrs.inputType = outAttrs.inputType & ~EditorInfo.TYPE_MASK_VARIATION |
                EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD;

        return input;
    }
}
