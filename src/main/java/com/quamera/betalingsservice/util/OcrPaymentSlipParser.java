package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.factory.TextSanitizationRules;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for parsing OCR payment slip
 */
public final class OcrPaymentSlipParser {
    /**
     * Position 0 - 2 in group is a part of start ocr type;
     * Position 2 - n - 8 in group is a part of payment id
     * Last 8 position is a creditor identifier
     */
    private static final int POSITION_START_OCR_TYPE = 0;
    private static final int POSITION_END_OCR_TYPE = 2;
    private static final String OCR_TYPE_71 = "71";

    /**
     * Matches digits only
     * Minimum is 10, max is 25
     * Divided to 3 parts:
     * Payment Type: 71
     * Payment Id that equals n - 8 position
     * Creditor id for which is 8 last position
     */
    private static final String OCR_RAW_STRING_PATTERN_71 = "(\\d{10,25}?)$";
    private static final int CREDITOR_LENGTH = 8;
    private static final int OCR_PAYMENT_AND_CREDITOR_GROUP_NUMBER = 1;

    @Inject
    private StringHelper textHelper;
    @Inject
    private TextSanitizationRules factory;
    @Inject
    private ResourceHelper resources;

    @Inject
    public OcrPaymentSlipParser() {
    }

    /**
     * Splits the matched ocr into payment type, payment identifier and creditor identifier
     */
    private PaymentSlipInfo buildSlip(final String ocr) {
        PaymentSlipInfo slipInfo = new PaymentSlipInfo();
        int ocrLength =  ocr.length();
        // The input is the whole matched string, so its first two characters are the type digits.
        // Example: "711234587654321" gives type "+71", payment id "12345" and creditor "87654321".
        // At the 10-digit minimum the payment id is empty.
        int paymentIdLength = ocrLength - CREDITOR_LENGTH;

        String ocrPaymentType = String.format("+%1$s", ocr.substring(POSITION_START_OCR_TYPE, POSITION_END_OCR_TYPE));
        slipInfo.setPaymentSlipType(PaymentTypeCode.fromNameOrCode(ocrPaymentType));
        slipInfo.setCreditorIdentifier(ocr.substring(paymentIdLength, ocrLength));
        slipInfo.setPaymentIdentifier(ocr.substring(POSITION_END_OCR_TYPE, paymentIdLength));
        return slipInfo;
    }

    /**
     * Parse string to try to create {@link PaymentSlipInfo}
     * Pattern match only type 71 OCR
     * @return {@link PaymentSlipInfo} if matched, otherwise null
     */
    public PaymentSlipInfo parse(String inputString) {
        // Cheap check first: null, too-short or non-"71" input returns null before any regex work.
        boolean isOcrType71 = inputString != null && inputString.length() > POSITION_END_OCR_TYPE &&
                inputString.substring(POSITION_START_OCR_TYPE, POSITION_END_OCR_TYPE).equals(OCR_TYPE_71);
        if (!isOcrType71) {
            return null;
        }
        // With matches() the whole input must be 10 to 25 digits. The lazy quantifier, the $ and
        // case-insensitivity change nothing here. Any non-digit character gives null.
        Pattern pattern = Pattern.compile(OCR_RAW_STRING_PATTERN_71, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputString);

        String paymentIdAndCreditor;

        if (matcher.matches()) {
            // The group is the entire input, type digits included, and buildSlip relies on that.
            paymentIdAndCreditor = matcher.group(OCR_PAYMENT_AND_CREDITOR_GROUP_NUMBER);
            return buildSlip(paymentIdAndCreditor);
        }

        return null;
    }

}
