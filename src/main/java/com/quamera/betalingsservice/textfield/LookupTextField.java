/*
 * A text field that rewrites its own text as the user types. On each change it runs the stored
 * RegexRule list through the text formatter and writes the result back, with the cursor placed at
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
public class LookupTextField extends SizedTextField {

    @Inject
    private StringHelper textFormatter;

    /**
     * The field owns this list. setSuggestions clears it and copies in the items of the given
     * list.
     */
    private List<RegexRule> suggestions = new ArrayList<>();

    public LookupTextField(final ViewGroup container, final int labelResId) {
        super(container, labelResId);
    }

    public void setSuggestions(final List<RegexRule> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String text = s.toString();

        // setText fires onTextChanged again. The case-insensitive comparison lets that second call
        // return without writing once the rules leave the text unchanged. A result that differs
        // only in letter case is never written back.
        final String formattedText = textFormatter.applyReplacements(text,
                suggestions.toArray(new RegexRule[suggestions.size()]));

        if (!text.equalsIgnoreCase(formattedText)) {
            getEditText().setText(formattedText);
            getEditText().setSelection(formattedText.length());
        }
    }
}
