/*
 * A text field that rewrites its own text as the user types. On every change the stored RegexRule
 * list is applied through the text formatter, and the result is written back with the cursor at
 * the end.
 */
package com.quamera.betalingsservice.textfield;

import android.view.ViewGroup;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.RegexRule;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized class which extends the SizedTextField with suggestions of typed text.
 */
public class SuggestionTextField extends SizedTextField {

    @Inject
    private StringHelper textFormatter;

    /**
     * setSuggestions fills this list by clearing it and copying in the items of the caller's list.
     */
    private List<RegexRule> suggestions = new ArrayList<>();

    public SuggestionTextField(final ViewGroup container, final int labelResId) {
        super(container, labelResId);
    }

    public void setSuggestions(final List<RegexRule> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String text = s.toString();

        // setText fires onTextChanged again. The case-insensitive comparison makes that call write
        // nothing once the rules leave the text as it is. A result that differs only in letter
        // case is never applied.
        final String formattedText = textFormatter.applyReplacements(text,
                suggestions.toArray(new RegexRule[suggestions.size()]));

        if (!text.equalsIgnoreCase(formattedText)) {
            getEditText().setText(formattedText);
            getEditText().setSelection(formattedText.length());
        }
    }
}
