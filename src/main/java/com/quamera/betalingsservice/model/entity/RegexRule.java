package com.quamera.betalingsservice.model.entity;

/**
 * A clean-up rule for text: every match of the regex is replaced with the replacement.
 */
public class RegexRule {

    private final String regex;
    private final String replacement;

    public RegexRule(String regex, String replacement) {
        this.regex = regex;
        this.replacement = replacement;
    }

    public String getRegex() {
        return regex;
    }

    public String getReplacement() {
        return replacement;
    }
}
