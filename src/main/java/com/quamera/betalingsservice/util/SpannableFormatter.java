/*
 * Turns marked-up text into styled Android spans. buildColoredText splits a string at a bracketed
 * section and colors the two parts differently; the three apply methods strip pairs of {bold} or
 * {color} markers from a SpannableStringBuilder in place and style the text between each pair.
 * Those three share one loop: find a marker and the next one after it, delete both, span the gap,
 * then rescan the whole string from the start.
 */
package com.quamera.betalingsservice.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;

public class SpannableFormatter {

    private static final String BOLD_SPAN = "{bold}";
    private static final String COLOR_SPAN = "{color}";

    @Inject
    private ResourceHelper resourceHelper;
    private Application application;

    @Inject
    public SpannableFormatter(Application application) {
        this.application = application;
    }

    /**
     * The text must contain "[" before "]", or substring throws; anything after "]" is dropped.
     * Example: "Due in [3 days]" becomes "Due in 3 days", the first 7 characters in
     * bs_normal_black and "3 days" in expires_in_red_counter_color.
     */
    public Spannable buildColoredText(String text, Context context) {
        String first = text.substring(0, text.indexOf("["));
        String second = text.substring(text.indexOf("[") + 1, text.indexOf("]"));
        Spannable spannedText =
                new SpannableString(first + second);
        spannedText.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bs_normal_black)),
                0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedText.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.expires_in_red_counter_color)),
                first.length(), spannedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedText;
    }

    // Removes each pair of {bold} markers and makes the text between them bold.
    public void applyBoldSpans(SpannableStringBuilder spanBuilder) {
        String builtString = spanBuilder.toString();
        int beginIndex = builtString.indexOf(BOLD_SPAN);
        // The search for the closing marker starts one past the opening one; when no opening
        // marker exists the loop condition stops first.
        int endIndex = builtString.indexOf(BOLD_SPAN, beginIndex + 1);
        while (beginIndex >= 0 && endIndex >= 0) {
            // Deleting the opening marker shifts the closing one left by its length, hence
            // endIndex minus the length. Example: "a{bold}bc{bold}d" has markers at 1 and 9; after
            // the first removal the closing marker sits at 3, and the result "abcd" gets bold on 1
            // to 3, "bc".
            spanBuilder.replace(beginIndex, beginIndex + BOLD_SPAN.length(), "");
            spanBuilder.replace(endIndex - BOLD_SPAN.length(), endIndex, "");
            spanBuilder.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    beginIndex,
                    endIndex - BOLD_SPAN.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Rescanning from the start handles one pair per pass; an unpaired final marker is
            // left in the text.
            builtString = spanBuilder.toString();
            beginIndex = builtString.indexOf(BOLD_SPAN);
            endIndex = builtString.indexOf(BOLD_SPAN, beginIndex + 1);
        }
    }

    // Removes each pair of {color} markers and colors the text between them.
    public void applyColorResSpans(SpannableStringBuilder spanBuilder, int colorId) {
        // Resolved from the application's resources with a null theme.
        int color = ResourcesCompat.getColor(application.getResources(), colorId, null);
        String builtString = spanBuilder.toString();
        int beginIndex = builtString.indexOf(COLOR_SPAN);
        int endIndex = builtString.indexOf(COLOR_SPAN, beginIndex + 1);
        while (beginIndex >= 0 && endIndex >= 0) {
            spanBuilder.replace(beginIndex, beginIndex + COLOR_SPAN.length(), "");
            spanBuilder.replace(endIndex - COLOR_SPAN.length(), endIndex, "");
            spanBuilder.setSpan(new ForegroundColorSpan(
                            color),
                    beginIndex,
                    endIndex - COLOR_SPAN.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builtString = spanBuilder.toString();
            beginIndex = builtString.indexOf(COLOR_SPAN);
            endIndex = builtString.indexOf(COLOR_SPAN, beginIndex + 1);
        }
    }

    // Removes each pair of {color} markers and colors the text between them.
    public void applyColorSpans(SpannableStringBuilder spanBuilder, int colorId, Context context) {
        // Resolved through the passed context instead of the application; the loop works exactly
        // as in applyColorResSpans.
        int color = ContextCompat.getColor(context, colorId);
        String builtString = spanBuilder.toString();
        int beginIndex = builtString.indexOf(COLOR_SPAN);
        int endIndex = builtString.indexOf(COLOR_SPAN, beginIndex + 1);
        while (beginIndex >= 0 && endIndex >= 0) {
                spanBuilder.replace(beginIndex, beginIndex + COLOR_SPAN.length(), "");
                spanBuilder.replace(endIndex - COLOR_SPAN.length(), endIndex, "");
                spanBuilder.setSpan(
                        new ForegroundColorSpan(
                                color),
                        beginIndex,
                        endIndex - COLOR_SPAN.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builtString = spanBuilder.toString();
                beginIndex = builtString.indexOf(COLOR_SPAN);
                endIndex = builtString.indexOf(COLOR_SPAN, beginIndex + 1);
            }
        }
}
