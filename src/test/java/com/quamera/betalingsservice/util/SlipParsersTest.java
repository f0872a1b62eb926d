/*
 * Exercises QrCodeParser and OcrPaymentSlipParser from RoboGuice's base application injector,
 * built without annotation databases. Slip QR codes carry six path segments: creditor, debtor
 * group, customer, OCR number, amount in hundredths and a ddMMyyyy due date. Agreement QR codes
 * come either as three path segments or as three query parameters in a fixed order. OCR lines are
 * split into a type, a payment identifier and an 8-digit creditor number. Each parser returns null
 * when the input does not fit.
 */
package com.quamera.betalingsservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.inject.Injector;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.AddMandateConfiguration;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class SlipParsersTest {

    private QrCodeParser qrParser;
    private OcrPaymentSlipParser ocrParser;

    @Before
    public void setUp() {
        // The flag must be set before the injector is created, or RoboGuice would look for
        // generated annotation databases.
        RoboGuice.setUseAnnotationDatabases(false);
        Injector injector = RoboGuice.getOrCreateBaseApplicationInjector(RuntimeEnvironment.getApplication());
        qrParser = injector.getInstance(QrCodeParser.class);
        ocrParser = injector.getInstance(OcrPaymentSlipParser.class);
    }

    @Test
    public void slipQrGivesCreditorCustomerAmountAndDueDate() throws Exception {
        // The amount segment is in hundredths, so 12550 becomes 125.50, and 15012027 is read as
        // ddMMyyyy, giving 15 January 2027.
        QRSlipPaymentModel slip = qrParser.parseSlipQrCode("https://qr.nets.dk/12345678/00001/CUST01/1234567890/12550/15012027");
        assertEquals("12345678", slip.getPbsNumber());
        assertEquals("00001", slip.getDebtorGrNumber());
        assertEquals("CUST01", slip.getCustomerGrNumber());
        assertEquals("1234567890", slip.getOcrGrNumber());
        assertEquals(125.50, slip.getAmount(), 1e-9);
        // The expected date is midnight in the default time zone, as SimpleDateFormat parses it.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse("15/01/2027"), slip.getDueDate());

        // Host matching ignores case, and the other accepted host works too. The amount 100
        // becomes 1.0.
        QRSlipPaymentModel oldHost = qrParser.parseSlipQrCode("HTTPS://MOBIL.BETALINGSSERVICE.DK/87654321/2/X/9/100/01022027");
        assertEquals("87654321", oldHost.getPbsNumber());
        assertEquals(1.0, oldHost.getAmount(), 1e-9);

        // Two segments give null, and an unrecognised host gives null even with six segments.
        assertNull(qrParser.parseSlipQrCode("https://qr.nets.dk/12345678/00001"));
        assertNull(qrParser.parseSlipQrCode("https://example.com/12345678/1/2/3/4/5"));
    }

    @Test
    public void agreementQrInBothShapes() {
        // Exactly three path segments are required; a fourth segment gives null.
        AddMandateConfiguration path = qrParser.parseThreeParamQr("https://mobil.betalingsservice.dk/12345678/00001/CUST01");
        assertEquals("12345678", path.getNetsNr());
        assertEquals("00001", path.getDebtorNr());
        assertEquals("CUST01", path.getKundeNr());
        assertNull(qrParser.parseThreeParamQr("https://mobil.betalingsservice.dk/12345678/00001/CUST01/extra"));

        // The query must list pbs, dbgr and kundenrLabel in that order, because the same values in
        // another order give null.
        AddMandateConfiguration query = qrParser.parseTwoParamQr("https://www.betalingsservice.dk/BS/?pbs=12345678&dbgr=00001&kundenrLabel=CUST01");
        assertEquals("12345678", query.getNetsNr());
        assertEquals("00001", query.getDebtorNr());
        assertEquals("CUST01", query.getKundeNr());
        assertNull(qrParser.parseTwoParamQr("https://www.betalingsservice.dk/BS/?dbgr=00001&pbs=12345678&kundenrLabel=CUST01"));
    }

    @Test
    public void ocrLineSplitsIntoTypePaymentIdAndCreditor() {
        PaymentSlipInfo slip = ocrParser.parse("711234587654321");
        assertEquals(PaymentTypeCode.Type71, slip.getPaymentSlipType());
        assertEquals("12345", slip.getPaymentIdentifier());
        assertEquals("87654321", slip.getCreditorIdentifier());

        // Ten characters is the shortest accepted line, and it leaves an empty payment identifier.
        PaymentSlipInfo shortest = ocrParser.parse("7187654321");
        assertEquals("", shortest.getPaymentIdentifier());
        assertEquals("87654321", shortest.getCreditorIdentifier());

        // All of these give null: type 73, 9 characters, 26 characters, a letter among the digits,
        // and null input.
        assertNull(ocrParser.parse("731234587654321"));
        assertNull(ocrParser.parse("718765432"));
        assertNull(ocrParser.parse("71123456789012345678901234"));
        assertNull(ocrParser.parse("71123A587654321"));
        assertNull(ocrParser.parse(null));
    }
}
