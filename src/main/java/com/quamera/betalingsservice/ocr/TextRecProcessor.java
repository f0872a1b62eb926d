/*
 * Scans ML Kit text recognition output for type 71 payment slip lines and hands each parsed slip
 * to the hosting activity as its result. Each recognized block is first matched loosely against
 * the raw OCR text. It is then stripped of whitespace by the cleanup rules and checked again
 * against a strict pattern. Only then is it split into type, payment identifier and creditor
 * identifier. The recognizer is created in the constructor and closed in stop.
 */
package com.quamera.betalingsservice.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.RegexRule;

import java.util.ArrayList;
import java.util.List;

public class TextRecProcessor extends OCRProcessor<Text>  {

    private static final String TAG = "TextRecProcessor";

    /**
     * Loose match on raw OCR text that tolerates a stray space on either side of each separator
     * and requires exactly 15 digits for the payment identifier and 8 for the creditor, e.g. "+71<
     * 123456789012345 +12345678<".
     */
    private static final String TYPE_71_PATTERN = "[+]71([<] | [<]|[<])([0-9]{15})([+]| [+]|[+] )([0-9]{8})([<] | [<]| |[<])";
    /**
     * Strict match applied after whitespace removal: the whole string must be "+71<", 1 to 16
     * digits, "+", 8 digits and "<", with nothing after it, since matches() covers the full input.
     */
    private static final String TYPE_71_75_PATTERN = "^\\+(71)<{1}\\d{1,16}\\+\\d{8}<";

    /**
     * Indexes into the array produced by splitting on '+' and '<': "+71<123456789012345+12345678<"
     * splits to "", "71", "123456789012345", "12345678", and String.split drops the trailing empty
     * piece.
     */
    private static final int PAYMENT_SLIP_TYPE_POSITION = 1;
    private static final int TYPE_71_75_PAYMENT_ID_POSITION = 2;
    private static final int TYPE_71_75_CREDITOR_ID_POSITION = 3;

    private final TextRecognizer textRecognizer;
    private Context context;

    public TextRecProcessor(final Context context) {
        super(context);
        this.textRecognizer = TextRecognition.getClient();
        this.context = context;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; the null check only
     * skips a null context. The slip is stored under the "ocr_line_scan_result" extra.
     */
    private void finishWithResult(final PaymentSlipInfo info) {
        final Activity activity = (Activity) context;
        final Intent intent = new Intent();
        intent.putExtra("ocr_line_scan_result", info);

        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Parses an OCR retrieved 71[75 payment slip text and constructs a payment slip info
     *
     * @param paymentSlipText the 71[75 payment slip text
     * @return the parsed {@link PaymentSlipInfo} object
     */
    private PaymentSlipInfo parsePaymentSlip(final String paymentSlipText) {
        // The input has already passed TYPE_71_75_PATTERN, so the split always yields at least
        // four pieces and the fixed indexes below are in range.
        final String[] data = paymentSlipText.split("[+]|[<]");
        final PaymentSlipInfo paymentSlipInfo = new PaymentSlipInfo();
        paymentSlipInfo.setPaymentSlipType(
                PaymentTypeCode.fromNameOrCode(extractTypeCode(data)));
        paymentSlipInfo.setPaymentIdentifier(data[TYPE_71_75_PAYMENT_ID_POSITION]);
        paymentSlipInfo.setCreditorIdentifier(data[TYPE_71_75_CREDITOR_ID_POSITION]);
        return paymentSlipInfo;
    }

    /**
     * Prefixes the second split piece with '+', so "71" becomes "+71" before the type lookup.
     */
    private String extractTypeCode(final String[] data) {
        return String.format("+%1$s", data[PAYMENT_SLIP_TYPE_POSITION]);
    }

    /**
     * Validates an OCR retrieved text as 71[75 payment slip text
     *
     * @param text the OCR retrieved text
     * @return true if this is an 71[75 payment slip, false otherwise
     */
    private boolean isValidPaymentSlip(final String text) {
        return text.matches(TYPE_71_75_PATTERN);
    }

    @Override
    protected Task<Text> detectText(InputImage image) {
        // Returns the asynchronous ML Kit task without waiting for it.
        return textRecognizer.process(image);
    }

    @Override
    protected void onDetectionFailed(Exception e) {
        // Failures are only logged; no result is set on the activity.
        Log.w(TAG, "Text detection failed." + e);
    }

    @Override
    protected void onTextDetected(Text results, OCRGraphicOverlay graphicOverlay) {
        // A null result skips scanning but is still passed to logRecognizedText, which guards
        // against null itself.
        if (results != null) {
            for (int i = 0; i < results.getTextBlocks().size(); ++i) {
                final String text = results.getTextBlocks().get(i).getText();
                // The loose pattern only preselects blocks; every match still goes through cleanup
                // and the strict check. The loop keeps scanning later blocks after a hit and calls
                // finishWithResult for each one that parses.
                if (text.matches(TYPE_71_PATTERN)) {
                    try {
                        finishWithResult(parsePaymentSlipText(text));
                    } catch (InvalidPaymentSlipException e) {
                        // A block read with a lone space for its last '<' fails the stricter
                        // check; it is skipped like any other unreadable block.
                    }
                }
            }
        }

        logRecognizedText(results);
    }

    /**
     * Parses an OCR retrieved payment slip text and constructs a payment slip info
     *
     * @param ocrPaymentSlipText the 7175 payment slip text
     * @return the parsed {@link PaymentSlipInfo} object
     */
    public PaymentSlipInfo parsePaymentSlipText(String ocrPaymentSlipText) throws InvalidPaymentSlipException {
        // Cleanup runs first so that the spaces tolerated by the loose pattern are gone before the
        // strict check; e.g. "+71< 123456789012345 +12345678<" becomes
        // "+71<123456789012345+12345678<".
        final String payment = applyRules(ocrPaymentSlipText,
                    getCleanupRules().toArray(new RegexRule[0]));

        if (isValidPaymentSlip(payment)) {
            return parsePaymentSlip(payment);
        } else {
            // The exception is unchecked, so callers are not forced to catch it; onTextDetected
            // catches it per block.
            throw new InvalidPaymentSlipException();
        }

    }

    /**
     * Builds a new list on each call; its single rule deletes every run of whitespace.
     */
    public List<RegexRule> getCleanupRules() {
            final List<RegexRule> rules = new ArrayList<RegexRule>();

            //Remove spaces
            rules.add(new RegexRule("\\s+", ""));

            return rules;
        }

    @Override
    public void stop() {
        // The base class is stopped before the recognizer created in the constructor is closed.
        super.stop();
        textRecognizer.close();
    }

    private static void logRecognizedText(Text results) {
        // onTextDetected calls this even when results is null.
        if (results == null) {
            return;
        }
        String summary = "Detected text has : " + results.getTextBlocks().size() + " blocks";
        for (int i = 0; i < results.getTextBlocks().size(); ++i) {
            final List<Text.Line> lines = results.getTextBlocks().get(i).getLines();
            String.format(
                    "Detected text block %d has %d lines", i, lines.size());
            for (int j = 0; j < lines.size(); ++j) {
                final List<Text.Element> elements = lines.get(j).getElements();
                String.format(
                        "Detected text line %d has %d elements", j, elements.size());
                for (int k = 0; k < elements.size(); ++k) {
                    final Text.Element element = elements.get(k);
                    String.format("Detected text element %d says: %s", k, element.getText());
                    String.format(
                            "Detected text element %d has a bounding box: %s",
                            k, element.getBoundingBox().flattenToString());
                    String.format(
                            "Expected corner point size is 4, get %d", element.getCornerPoints().length);
                    for (Point point : element.getCornerPoints()) {
                        String.format(
                                "Corner point for element %d is located at: x - %d, y = %d",
                                k, point.x, point.y);
                    }
                }
            }
        }
    }

    /**
     * Unchecked exception whose private constructor means only this class can create it.
     */
    public static final class InvalidPaymentSlipException extends RuntimeException {
        private InvalidPaymentSlipException() { }
    }

    /**
     * Applies an set of rules to an input and returns a result.
     */
    public String applyRules(String input, RegexRule... rules) {
        // Null or empty input is returned unchanged without applying any rule.
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        // Rules run in array order, each on the output of the previous one, and each regex
        // replaces all of its matches.
        for (final RegexRule rule : rules) {
            input = input.replaceAll(rule.getRegex(), rule.getReplacement());
        }
        return input;
    }
}
