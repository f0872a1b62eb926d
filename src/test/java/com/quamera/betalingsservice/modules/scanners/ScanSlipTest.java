/*
 * Drives the slip scanner by handing its QR fragment a decoded BarcodeResult and the OCR screen's
 * TextRecProcessor a built ML Kit Text, then checks which activity the scanner starts, what result
 * it sets, or which error it shows. Before each test a debtor is signed in and the camera
 * permission is granted, so every scanner built afterwards has a session and a camera it may use.
 * Three routes lead to AddPaymentActivity with different extras: qr_slip for a QR code,
 * payment_slip_info with debtor_address for an OCR line, and the payment wrapper for manual entry.
 * When the scanner has a calling activity, it instead returns the slip as its result. The helpers
 * decoded and detect build the inputs the camera would supply, and started and qrFragment read
 * what the screens produced.
 */
package com.quamera.betalingsservice.modules.scanners;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.vision.text.Text;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.ocr.OCRCameraXLivePreviewActivity;
import com.quamera.betalingsservice.ocr.OCRGraphicOverlay;
import com.quamera.betalingsservice.ocr.TextRecProcessor;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J9: scanning a payment slip from home's scan action. The camera is a device: the QR screen's
 * barcode callback and the OCR screen's text processor are handed their decoded result as the
 * camera would hand it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanSlipTest {

    /** A slip QR whose OCR number is a +71 line: payment id 123456789012345, creditor 87654321. */
    private static final String SLIP_QR = "https://qr.nets.dk/12345678/00001/CUST01/7112345678901234587654321/12550/15012027";

    @Before
    public void setUp() throws Exception {
        SignedInDebtor.signIn();
        // Granted on the shadow application, so scanner screens built after this see the CAMERA
        // permission as already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void homeScanActionOpensTheScannerAndQrOcrLineAndManualEntryEachOpenThePaymentFormWithTheSlip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_scan_payment);
        // await polls until the scanner is next in the started queue; started only peeks, so the
        // getNextStartedActivity below still gets that intent.
        await("the scanner", () -> started(main, ScanActivity.class) != null);
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The scan intent must carry the signed-in debtor's address, and the same intent is reused
        // to build all three scanner instances below.
        assertEquals("Nørregade 1", ((DebtorAddress) scan.getParcelableExtra(ScanActivity.KEY_DEBTOR_ADDRESS)).getAddress());

        // A decoded slip QR.
        ScanActivity byQr = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // The barcode callback is called directly with the decoded text, so no camera frames are
        // involved.
        qrFragment(byQr).barcodeResult(decoded(SLIP_QR));
        Intent form = started(byQr, AddPaymentActivity.class);
        assertNotNull(form);
        // The QR's path segments end up in the model: the first numeric segment is the PBS number,
        // the long digit run is the OCR number, and 12550 becomes the amount 125.50.
        QRSlipPaymentModel qrSlip = form.getParcelableExtra("qr_slip");
        assertEquals("12345678", qrSlip.getPbsNumber());
        assertEquals("7112345678901234587654321", qrSlip.getOcrGrNumber());
        assertEquals(125.50, qrSlip.getAmount(), 1e-9);
        assertEquals("Nørregade 1", qrSlip.getDebtorAddress().getAddress());
        // Once it has handed the slip on to the form, the scanner finishes itself.
        assertTrue(byQr.isFinishing());

        // The OCR screen, opened for its result, reads a slip line with the spaces OCR puts in.
        ScanActivity byOcr = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        byOcr.findViewById(R.id.tv_switch_to_ocr).performClick();
        // The OCR screen is started for a result, not as a plain activity, and the scanner later
        // reads the slip line from that result.
        ShadowActivity.IntentForResult ocrStart = shadowOf(byOcr).getNextStartedActivityForResult();
        assertEquals(OCRCameraXLivePreviewActivity.class.getName(), ocrStart.intent.getComponent().getClassName());
        OCRCameraXLivePreviewActivity ocr = Robolectric.buildActivity(OCRCameraXLivePreviewActivity.class, ocrStart.intent).setup().get();
        // The OCR text has spaces after the separators; it is still accepted, and the 15-digit
        // payment id and the 8-digit creditor come out without them.
        detect(ocr, "+71< 123456789012345 +87654321<");
        assertTrue(ocr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        // Robolectric does not pass results between activities by itself, so the OCR screen's
        // result intent is delivered to the scanner by hand, with the intent that started it as
        // the request.
        shadowOf(byOcr).receiveResult(ocrStart.intent, Activity.RESULT_OK, shadowOf(ocr).getResultIntent());
        form = started(byOcr, AddPaymentActivity.class);
        assertNotNull(form);
        PaymentSlipInfo line = form.getParcelableExtra("payment_slip_info");
        assertEquals(PaymentTypeCode.Type71, line.getPaymentSlipType());
        assertEquals("123456789012345", line.getPaymentIdentifier());
        assertEquals("87654321", line.getCreditorIdentifier());
        // The debtor address goes to the form under its own key, next to the OCR line.
        assertEquals("Nørregade 1", ((DebtorAddress) form.getParcelableExtra("debtor_address")).getAddress());

        // Typed in by hand: an empty slip form with the debtor's address.
        ScanActivity byHand = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        byHand.findViewById(R.id.tv_invoice_manually).performClick();
        form = started(byHand, AddPaymentActivity.class);
        assertNotNull(form);
        // On manual entry the form gets no slip line, only an FTPWrapper that holds the debtor's
        // address and postal code.
        FTPWrapper wrapper = form.getParcelableExtra(AddPaymentActivity.KEY_PAYMENT_WRAPPER);
        assertEquals("Nørregade 1", wrapper.getPaymentSlipAddress().getAddress());
        assertEquals("1165", wrapper.getPaymentSlipAddress().getPostalCode());
    }

    @Test
    public void codeThatIsNoSlipOrWhoseOcrNumberBreaksTheSlipRulesKeepsTheScannerBehindTheWrongQrDialog() throws Exception {
        // Built directly with an empty DebtorAddress extra and no calling activity.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ScanActivity.class).putExtra(ScanActivity.KEY_DEBTOR_ADDRESS, new DebtorAddress())).setup().get();
        // Not a slip QR at all; then a slip QR whose payment id has 14 digits (type 71 wants 15 or 16).
        for (String code : new String[]{"https://example.com/hello",
                "https://qr.nets.dk/12345678/00001/CUST01/711234567890123487654321/12550/15012027"}) {
            // Both codes must end at the same wrong-QR dialog. The second code has the digit run
            // 711234567890123487654321, one digit shorter than in SLIP_QR, which leaves the
            // payment id at 14 digits.
            qrFragment(scan).barcodeResult(decoded(code));
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(scan.getString(R.string.error_wrong_qr_payment_slip_message), dialog.getMessage().toString());
            // Confirming the dialog must leave the scanner open and must start nothing.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNull(shadowOf(scan).getNextStartedActivity());
            assertFalse(scan.isFinishing());
            // Resetting clears the latest dialog, so the next pass of the loop cannot pass on the
            // dialog left by the previous code.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void openedForResultFromTheFormTheScannerHandsTheSlipBackAndRejectsAnOcrLineThatBreaksTheSlipRules() throws Exception {
        // Because this scanner has AddPaymentActivity as its calling activity, a good QR finishes
        // it with RESULT_OK and the slip under QR_SCAN_RESULT, and no form is started.
        ScanActivity byQr = scannerForResult();
        qrFragment(byQr).barcodeResult(decoded(SLIP_QR));
        assertTrue(byQr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(byQr).getResultCode());
        assertEquals("12345678", ((QRSlipPaymentModel) shadowOf(byQr).getResultIntent()
                .getParcelableExtra(ScanActivity.QR_SCAN_RESULT)).getPbsNumber());
        assertNull(shadowOf(byQr).getNextStartedActivity());

        // A +71 line with a 14-digit payment id, as the OCR screen would return it.
        ScanActivity byOcr = scannerForResult();
        // A type 71 line whose payment id has 14 digits, one fewer than the 15 or 16 the type
        // takes, built as the OCR screen would return it.
        PaymentSlipInfo shortId = new PaymentSlipInfo();
        shortId.setPaymentSlipType(PaymentTypeCode.Type71);
        shortId.setPaymentIdentifier("12345678901234");
        shortId.setCreditorIdentifier("87654321");
        byOcr.findViewById(R.id.tv_switch_to_ocr).performClick();
        // The result only needs the OCR_LINE_SCAN_RESULT extra; the request intent is the one that
        // the switch-to-OCR click queued.
        shadowOf(byOcr).receiveResult(shadowOf(byOcr).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(ScanActivity.OCR_LINE_SCAN_RESULT, shortId));
        // await polls until an error DialogFragment is shown; after that the scanner must still
        // not be finishing.
        SignedInDebtor.await("the error dialog", () -> SignedInDebtor.shown(byOcr, android.app.DialogFragment.class) != null);
        assertFalse(byOcr.isFinishing());
    }

    @Test
    public void ocrScreenStaysOpenOnTextThatIsNoSlipLineOrEndsInALoneSpaceForItsLastSeparator() throws Exception {
        OCRCameraXLivePreviewActivity ocr = Robolectric.buildActivity(OCRCameraXLivePreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OCRCameraXLivePreviewActivity.class)).setup().get();
        // Plain text without the + and < separators is not a slip line.
        detect(ocr, "Betalingsservice 2027");
        // Same digits as a valid line, but the closing separator is a single space instead of <,
        // so the OCR screen must ignore it.
        detect(ocr, "+71<123456789012345+87654321 ");
        assertFalse(ocr.isFinishing());
        // With no accepted line, the OCR screen sets no result intent.
        assertNull(shadowOf(ocr).getResultIntent());
    }

    /** The scanner as the payment form's camera action opens it, for a result. */
    private static ScanActivity scannerForResult() {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class));
        // The calling activity is set on the controller's activity before setup, so it is already
        // in place while the lifecycle runs.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), AddPaymentActivity.class));
        return controller.setup().get();
    }

    private static QRCodeFragment qrFragment(ScanActivity scan) {
        // The cast holds only while fragment_container holds the QR fragment, which is the case
        // before any switch to OCR.
        return (QRCodeFragment) scan.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** What the barcode view hands its callback for a decoded QR code. */
    private static BarcodeResult decoded(String text) {
        // Only the text and the QR_CODE format are filled in; the raw bytes, the result points and
        // the source image are null.
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    /** Hands the OCR screen's processor one recognised text block, as the recogniser's task does. */
    private static void detect(OCRCameraXLivePreviewActivity ocr, String block) throws Exception {
        // processor is a private field of the OCR screen, so it and onTextDetected are reached
        // through reflection.
        Field field = OCRCameraXLivePreviewActivity.class.getDeclaredField("processor");
        field.setAccessible(true);
        Method onTextDetected = TextRecProcessor.class.getDeclaredMethod("onTextDetected", Text.class, OCRGraphicOverlay.class);
        onTextDetected.setAccessible(true);
        // One element inside one line inside one block, all with the same text and a 100 by 10
        // box, so the processor sees the whole string as a single line.
        Text.Element element = new Text.Element(block, new Rect(0, 0, 100, 10),
                new Point[]{new Point(0, 0), new Point(100, 0), new Point(100, 10), new Point(0, 10)});
        Text.Line line = new Text.Line(block, element.getBoundingBox(), element.getCornerPoints(), Collections.singletonList(element));
        List<Text.TextBlock> blocks = new ArrayList<>();
        blocks.add(new Text.TextBlock(block, line.getBoundingBox(), line.getCornerPoints(), Collections.singletonList(line)));
        // Called on the activity's own processor with its graphic_overlay view, the same arguments
        // the recognition task would pass.
        onTextDetected.invoke(field.get(ocr), new Text(block, blocks), ocr.findViewById(R.id.graphic_overlay));
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Peeks, so the intent stays queued for a later getNextStartedActivity. It returns null
        // when nothing was started or when a different screen is next.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
    }
}
