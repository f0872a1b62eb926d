/*
 * Extracts the first capture group of a pattern from text. setPattern must be called before
 * extractGroup, because the pattern is stored in this instance.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// regular expression helper
public class RegexExtractor {
    // index of the group to extract
    private static final int FIRST_GROUP = 1;

    // the pattern
    private String pattern;

    @Inject
    public RegexExtractor() {
    }

    /**
     * The whole text must match, ignoring case, or an empty string is returned; the pattern is
     * compiled again on every call.
     */
    public String extractGroup(String text) {
        Pattern expression = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = expression.matcher(text);
        StringBuilder sb = new StringBuilder();
        if (matcher.matches()) {
            sb.append(matcher.group(FIRST_GROUP));
        }
        return sb.toString();
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
