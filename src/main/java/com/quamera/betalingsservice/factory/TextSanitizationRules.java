/*
 * Supplies ordered lists of regex replacement rules for cleaning text, and each call returns a new
 * list. The alphanumeric list keeps letters, digits, space, apostrophe and hyphen. The letter list
 * first removes digits, then keeps only letters, space, apostrophe and hyphen.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.RegexRule;

import java.util.ArrayList;
import java.util.List;

public class TextSanitizationRules {
    public static final String EMPTY_HOLDER = "";

    /**
     * The pattern also matches tabs and line breaks, so those become a single space too; leading
     * and trailing whitespace is collapsed but not trimmed.
     */
    public  static  final String MULTIPLE_SPACE_REGEX = "\\s+";

    private static final String SINGLE_SPACE = " ";

    private static final String NOT_NUMBER_REGEX = "[^\\d ]";

    private static final String NUMBER_REGEX = "[\\d]";

    private static final String NOT_ALLOWED_CHARACTER_REGEX = "[^\\p{L} '-]";

    private static final String NOT_ALLOWED_EMOJI_CHARACTER_REGEX = "[^\\p{L}\\p{N} '-]";

    @Inject
    public TextSanitizationRules(){

    }

    public List<RegexRule> getAlphanumericRules(){
        List<RegexRule> rules = new ArrayList<>();
        // Whitespace runs are collapsed to a single space before disallowed characters are
        // removed, and again after.
        rules.add(new RegexRule(MULTIPLE_SPACE_REGEX,SINGLE_SPACE));
        // For example, "a & b" loses the & and becomes "a  b", which the next rule turns into "a
        // b".
        rules.add(new RegexRule(NOT_ALLOWED_EMOJI_CHARACTER_REGEX,EMPTY_HOLDER));
        rules.add(new RegexRule(MULTIPLE_SPACE_REGEX,SINGLE_SPACE));

        return rules;
    }

    public List<RegexRule> getLetterRules(){
        List<RegexRule> rules = new ArrayList<>();
        // Digits are removed first; for example, "Ann 3 Lee" becomes "Ann  Lee", and the following
        // collapse turns it into "Ann Lee".
        rules.add(new RegexRule(NUMBER_REGEX,EMPTY_HOLDER));
        rules.add(new RegexRule(MULTIPLE_SPACE_REGEX,SINGLE_SPACE));
        // Keeps letters, space, apostrophe and hyphen, and removes everything else; spaces are
        // collapsed again after.
        rules.add(new RegexRule(NOT_ALLOWED_CHARACTER_REGEX,EMPTY_HOLDER));
        rules.add(new RegexRule(MULTIPLE_SPACE_REGEX,SINGLE_SPACE));

        return rules;
    }
}
