/*
 * Extracts payment and mandate data from scanned QR text by matching it against URL regular
 * expressions. parseSlipQrCode tries the newer slip host, then the older one, and maps the six
 * captured groups to a slip model, converting the amount through CentsParser and the date with a
 * pattern read from resources. parseThreeParamQr and parseTwoParamQr each try one pattern and copy
 * three groups into a mandate configuration. Every parser returns null unless its pattern matches
 * the whole input.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.AddMandateConfiguration;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.amount.CentsParser;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrCodeParser {

	/**
	 * Six slash-separated segments, digits except the third which is word characters; each may be
	 * empty because * allows zero characters.
	 */
	private static final String QR_CODE_SLIP_PAYMENT_PATTERN = "https:\\/\\/qr.nets.dk\\/(\\d*?)\\/(\\d*?)\\/(\\w*?)\\/(\\d*?)\\/(\\d*?)\\/(\\d*?)";

	private static final String QR_CODE_OLD_FORMAT_SLIP_PAYMENT_PATTERN = "https:\\/\\/mobil.betalingsservice.dk\\/(\\d*?)\\/(\\d*?)\\/(\\w*?)\\/(\\d*?)\\/(\\d*?)\\/(\\d*?)";

	/**
	 * Group indexes 1 to 6 are shared by both slip patterns.
	 */
	public static final int PBS_GROUP_POSITION = 1;

	/**
	 * Query-parameter form: pbs, dbgr and kundenrLabel values are captured in that order, with any
	 * text allowed between them.
	 */
	private static final String QR_CODE_WITH_TWO_PARAMS_TYPE_EXPRESSION = "https://www.betalingsservice.dk/BS/.*pbs=(\\d+).*dbgr=(\\d+).*kundenrLabel=(\\w+).*";

	/**
	 * Path form with exactly three non-empty segments after the host, captured as groups 1 to 3.
	 */
	private static final String QR_CODE_WITH_THREE_PARAMS_TYPE_EXPRESSION = "https://mobil.betalingsservice.dk/(\\d+?)/(\\d+?)/(\\w+?)$";

	public static final int DEBTOR_GROUP_POSITION = 2;

	public static final int CUSTOMER_GROUP_POSITION = 3;

	public static final int GROUP_POSITION = 4;

	public static final int AMOUNT_GROUP_POSITION = 5;

	public static final int DATE_GROUP_POSITION = 6;

	private static final int GROUP_FIRST = 1;

	private static final int GROUP_SECOND = 2;

	private static final int GROUP_THIRD = 3;

	@Inject
	private ResourceHelper resourceHelper;
	@Inject
	private CentsParser amountParser;
	@Inject
	private DateUtils dateParser;


	@Inject
	public QrCodeParser() {
	}

	public QRSlipPaymentModel parseSlipQrCode(String qrCode) {
		QRSlipPaymentModel result = null;
		// Both patterns are compiled on every call and match case-insensitively.
		Pattern pattern = Pattern.compile(QR_CODE_SLIP_PAYMENT_PATTERN, Pattern.CASE_INSENSITIVE);
		Pattern oldPattern = Pattern.compile(QR_CODE_OLD_FORMAT_SLIP_PAYMENT_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(qrCode);
		// The older host is tried only when the newer one fails; the fallback matcher is what the
		// next test checks.
		if (!matcher.matches()) {
			matcher = oldPattern.matcher(qrCode);
		}
		if (matcher.matches()) {
			result = new QRSlipPaymentModel();
			result.setPbsNumber(matcher.group(PBS_GROUP_POSITION));
			result.setDebtorGrNumber(matcher.group(DEBTOR_GROUP_POSITION));
			result.setCustomerGrNumber(matcher.group(CUSTOMER_GROUP_POSITION));
			result.setOcrGrNumber(matcher.group(GROUP_POSITION));
			// The amount segment goes to CentsParser, so how its digits are read is decided there.
			result.setAmount(amountParser.parseCents(matcher.group(AMOUNT_GROUP_POSITION)));
			String dueDate = matcher.group(DATE_GROUP_POSITION);
			Date finalDueDate = null;
			if (dueDate != null) {
				// The date pattern comes from the qr_slip_payment_date_pattern string resource, so
				// changing that resource changes how the last segment is read.
				finalDueDate = dateParser.parseDate(resourceHelper.getFormattedString(R.string.qr_slip_payment_date_pattern), dueDate);
			}
			result.setDueDate(finalDueDate);
		}
		return result;
	}

	//using different qr scheme
	public AddMandateConfiguration parseThreeParamQr(String qrCode) {
		AddMandateConfiguration result = null;
		Pattern pattern = Pattern.compile(QR_CODE_WITH_THREE_PARAMS_TYPE_EXPRESSION, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(qrCode);
		if (matcher.matches()) {
			result = new AddMandateConfiguration();
			// The first segment goes to setNetsNr, the second to setDebtorNr and the third to
			// setKundeNr; parseTwoParamQr maps pbs, dbgr and kundenrLabel the same way.
			result.setNetsNr(matcher.group(QrCodeParser.GROUP_FIRST));
			result.setDebtorNr(matcher.group(QrCodeParser.GROUP_SECOND));
			result.setKundeNr(matcher.group(QrCodeParser.GROUP_THIRD));
		}
		return result;
	}

	public AddMandateConfiguration parseTwoParamQr(String qrCode) {
		AddMandateConfiguration result = null;
		Pattern pattern = Pattern.compile(QR_CODE_WITH_TWO_PARAMS_TYPE_EXPRESSION, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(qrCode);
		if (matcher.matches()) {
			result = new AddMandateConfiguration();
			result.setNetsNr(matcher.group(QrCodeParser.GROUP_FIRST));
			result.setDebtorNr(matcher.group(QrCodeParser.GROUP_SECOND));
			result.setKundeNr(matcher.group(QrCodeParser.GROUP_THIRD));
		}
		return result;
	}

}
