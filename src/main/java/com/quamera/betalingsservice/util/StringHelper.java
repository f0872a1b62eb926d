/*
 * String utilities for display and lookup keys: title-casing names, slug-based title keys, padding
 * format arguments to the placeholder count, CPR and card-number layouts, and ordered regex
 * replacements. The instance methods keep no state of their own and work only on their arguments
 * and the constants.
 */
package com.quamera.betalingsservice.util;

import android.text.TextUtils;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.RegexRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    public static final String ANY_NON_NUMBER_CHARACTERS = "[^0-9]";
    public static final String CATEGORY_FORMAT = "category_%1$s";
    public static final int LENGTH_WITHOUT_HYPHEN = 5;
    /**
     * Takes the first four digits and the digits from index 12 on, as formatCardNumber passes
     * them.
     */
    public static final String CARD_NUMBER_FORMAT = "%1$s •••• •••• %2$s";
    public static final String STRING_PARAMETER_PATTERN = "%";
    private static final int FIRST_LETTER_POSITION = 0;

    private static final String EMPTY = "";
    private static final String OCR_PREFIX = "+";
    private static final int PREFIX_START_POS = 0;
    private static final int PREFIX_END_POS = 4;
    private static final int HYPHEN_POSITION = 6;
    private static final String HYPHEN = "-";
    private static final int SUFFIX_START_POS = 12;
    private static final int CPR_LENGTH = 10;
    private static final String TITLE = "title_";
    private static final CharSequence HTML_NEW_LINE = "<br>";

    private static final String TEXT_NEW_LINE = "\n";
    /**
     * Matches a run of separators followed by a lowercase letter, or a lowercase letter at the
     * very start; toTitleCase upper-cases the whole match. Inside the class, "+-=" is a range that
     * also covers the digits, so "3b" becomes "3B".
     */
    private static String PATTERN="([\\s@&.?!#%^*()_:$+-=/]+)([a-zæøåÆØÅ])|^[a-zæøåÆØÅ]";
    private static final String SPECIAL_CHARACTERS_REG_EX = "[\\W0-9_]+";
    private static final String UNDER_SCORE = "_";

    @Inject
    public StringHelper() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Example: "Bil & Transport" lower-cases to "bil & transport", and the run " & " becomes one
     * "_", giving "bil_transport". Danish letters are replaced first because \W would otherwise
     * turn them into underscores.
     */
    private String toSlug(String phrase) {
        String slug = replaceDanishLetters(phrase.toLowerCase()).replaceAll(SPECIAL_CHARACTERS_REG_EX, UNDER_SCORE);
        if (slug.endsWith(UNDER_SCORE)) {
            slug = slug.substring(0, slug.lastIndexOf(UNDER_SCORE));
        }
        if (slug.startsWith(UNDER_SCORE)) {
            slug = slug.substring(1);
        }
        return slug;
    }

    private String replaceDanishLetters(String str) {
        str = str.replace("æ", "ae");
        str = str.replace("ø", "o");
        str = str.replace("å", "a");
        return str;
    }

    private static boolean startsWithLetter(String str) {
        if (str.isEmpty()) {
            return false;
        }
        return Character.isLetter(str.charAt(FIRST_LETTER_POSITION));
    }

    /**
     * Counts every "%" character, so "%1$s" counts one and "%%" counts two.
     */
    public int countPlaceholders(String str) {
        Pattern pattern = Pattern.compile(STRING_PARAMETER_PATTERN);
        Matcher matcher = pattern.matcher(str);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Example: "BLUE-GREEN SKY" splits into BLUE, GREEN and SKY, which are lower-cased to
     * "blue-green sky", and the pattern then upper-cases "b", "-g" and " s", giving "Blue-Green
     * Sky".
     */
    public String toTitleCase(String name){

        // Return null on null
        if (name == null) {
            return null;
        }

        // Return on empty
        if (name.isEmpty()) {
            return name;
        }

        // Split to words
        List<String> words = Arrays.asList(name.split("[\\s@&.?!#%^*()_:$+-=/]+"));

        // Sort by descending word length
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.length()<o2.length())
                    return 1;
                if (o1.length()>o2.length())
                    return -1;
                return 0;
            }
        });

        // Iterate all words
        for (String word : words) {
            // Check if word needs formatting
            if (startsWithLetter(word)) {
                // Replace in name
                name = name.replaceAll(Pattern.quote(word), Matcher.quoteReplacement(word.toLowerCase()));
            }
        }
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(name);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group().toUpperCase()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public String[] fillArguments(String text, List<String> arguments, String replaceWhenNull) {
        // Works on a copy, so the caller's list is untouched; removing nulls shifts later
        // arguments left.
        List<String> argList = arguments == null ? new ArrayList<String>() : new ArrayList<>(arguments);
        argList.removeAll(Collections.singleton(null));
        int totalLength = countPlaceholders(text);
        int currentLength = argList.size();
        // Pads up to the placeholder count but never trims extras. Example: "%1$s of %2$s" with
        // [a, null] gives [a, replaceWhenNull].
        for (int i = currentLength; i < totalLength; i++) {
            argList.add(replaceWhenNull);
        }
        String[] toArray = new String[0];
        return argList.toArray(toArray);
    }

    public String formatCprNumber(String cprNumber) {
        // Null or empty input is returned unchanged.
        if (isNotEmpty(cprNumber)) {
            cprNumber = cprNumber.replaceAll(ANY_NON_NUMBER_CHARACTERS, EMPTY);
            if (cprNumber.length() > CPR_LENGTH) {
                cprNumber = cprNumber.substring(0, CPR_LENGTH);
            }
            // Keeps at most 10 digits and inserts a hyphen after the sixth once there are more
            // than five: "0102031234" becomes "010203-1234", and six digits "010203" become
            // "010203-".
            if (cprNumber.length() > LENGTH_WITHOUT_HYPHEN) {
                cprNumber = cprNumber.substring(0, HYPHEN_POSITION)
                    .concat(HYPHEN)
                    .concat(cprNumber.substring(HYPHEN_POSITION));
            }
        }
        return cprNumber;
    }

    /**
     * cardNumber needs at least 12 characters or substring throws; a 16-digit number yields its
     * first four and last four digits.
     */
    public String formatCardNumber(String cardNumber, String cardNumberFormat) {
        return String.format(
            cardNumberFormat,
            cardNumber.substring(PREFIX_START_POS, PREFIX_END_POS),
            cardNumber.substring(SUFFIX_START_POS));
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public boolean areAllNotEmpty(String... strings) {
        for (String string : strings) {
            if (isEmpty(string)) {
                return false;
            }
        }
        return true;
    }

    public String getCategoryKey(String name) {
        return String.format(CATEGORY_FORMAT, name);
    }

    public String getTitleKey(String name) {
        return TITLE + toSlug(name);
    }

    public String newLineToHtml(String text) {
        return text.replace(TEXT_NEW_LINE, HTML_NEW_LINE);
    }

    public String applyReplacements(String textToReplace, RegexRule... rules) {
        if (!TextUtils.isEmpty(textToReplace)) {
            // Rules run in order, each applied to the previous rule's output; null or empty text
            // is returned unchanged.
            for (RegexRule rule: rules) {
                textToReplace = textToReplace.replaceAll(rule.getRegex(), rule.getReplacement());
            }
        }
        return textToReplace;
    }

    public String capitalizeFirst(String text) {
        if (isEmpty(text)) {
            return text;
        }
        StringBuilder stringBuilder = new StringBuilder(text);
        stringBuilder.setCharAt(PREFIX_START_POS, Character.toUpperCase(stringBuilder.charAt(PREFIX_START_POS)));
        return stringBuilder.toString();
    }
}
