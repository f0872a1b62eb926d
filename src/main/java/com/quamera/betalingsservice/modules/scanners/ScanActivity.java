/*
 * Scanner screen that hosts QRCodeFragment, checks each scanned payment slip, and either returns
 * it to the caller or opens the add-payment screen. A QR result is checked by parsing its OCR line
 * with OcrPaymentSlipParser and applying isValidSlip. OCR scanning runs in a separate activity
 * whose result comes back through onActivityResult. Whether getCallingActivity is null decides the
 * exit path: when started for a result, the slip is sent back with RESULT_OK; otherwise
 * AddPaymentActivity is started and this screen finishes. A debtor address passed to start is
 * attached to QR slips, forwarded to the OCR scanner and passed to the add-payment screen.
 */
package com.quamera.betalingsservice.modules.scanners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.ocr.OCRCameraXLivePreviewActivity;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.OcrPaymentSlipParser;

public class ScanActivity extends BaseActivity implements EntityCallback, QRCodeFragment.QrResultListener, ScanActions {

    /**
     * Extra key under which a PaymentSlipInfo travels, both from the OCR activity and back to this
     * screen's caller.
     */
    public static final String OCR_LINE_SCAN_RESULT = "ocr_line_scan_result";
    /**
     * Extra key for the QRSlipPaymentModel returned to the caller.
     */
    public static final String QR_SCAN_RESULT = "qr_scan_result";
    public static final String KEY_STATE = "key_state";
    /**
     * Request code for the OCR activity; onActivityResult acts only on results that carry it.
     */
    public static final int OCR_CODE = 745;
    /**
     * Extra key for the DebtorAddress, read both as a Parcelable and through getExtras().get.
     */
    public static final String KEY_DEBTOR_ADDRESS = "key_debtor_address";

    @Inject private OcrPaymentSlipParser ocrLineParser;
    @Inject private DialogFactory dialogFactory;
    @Inject private DialogMessageFactory stringProvider;


    /**
     * The exact creditor id length that isValidSlip requires.
     */
    private static final int CREDITOR_IDENTIFIER_SIZE = 8;
    /**
     * Inclusive bounds on the payment id length, checked only for Type71 slips.
     */
    private static final int PAYMENT_IDENTIFIER_MIN_LENGTH = 15;
    private static final int PAYMENT_IDENTIFIER_MAX_LENGTH = 16;
    /**
     * Kept so the wrong-QR dialog can resume the scanner that the fragment paused.
     */
    private QRCodeFragment qrFragment;


    // A slip needs a type and an 8-character creditor id; type 71 also needs a 15-16 character payment id.
    private boolean isValidSlip(PaymentSlipInfo paymentSlipInfo){
        // Null parse results are rejected outright.
        if(paymentSlipInfo == null) {
            return false;
        }

        if (paymentSlipInfo.getPaymentSlipType() == null){
            return false;
        }
        // For example, a creditor id of 7 or 9 characters fails, and exactly 8 passes.
        if((paymentSlipInfo.getCreditorIdentifier() == null) || (paymentSlipInfo.getCreditorIdentifier().length() != CREDITOR_IDENTIFIER_SIZE)){
            return false;
        }

        if(paymentSlipInfo.getPaymentSlipType() == null) {
            return false;
        }
        // For Type71 the length check is inclusive: 14 characters fails, 15 and 16 pass, and 17
        // fails. Other types skip this check.
        if (PaymentTypeCode.Type71.equals(paymentSlipInfo.getPaymentSlipType())){
            if ((paymentSlipInfo.getPaymentIdentifier().length() < PAYMENT_IDENTIFIER_MIN_LENGTH) || (paymentSlipInfo.getPaymentIdentifier().length() > PAYMENT_IDENTIFIER_MAX_LENGTH)){
                return false;
            }
        }
        return true;
    }


    public static void start(Activity caller, DebtorAddress debtorAddress) {
        // The address is stored as an extra and later forwarded to the OCR activity or attached to
        // the slip.
        Intent startingIntent = new Intent(caller, ScanActivity.class);
        startingIntent.putExtra(KEY_DEBTOR_ADDRESS,debtorAddress);
        caller.startActivity(startingIntent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container_floating_toolbar;
    }

    private void launchOcrScanner() {
        ActivityNavigator nav = getActivityNavigator();
        Intent i = nav.createIntent(this, OCRCameraXLivePreviewActivity.class);

        // The address is forwarded only when this activity has extras; the OCR activity gets it
        // under the same key.
        if(getIntent().getExtras() != null) {
            i.putExtra(KEY_DEBTOR_ADDRESS, (DebtorAddress) getIntent().getExtras().get(KEY_DEBTOR_ADDRESS));
        }
        // Started for a result, so the slip comes back through onActivityResult with OCR_CODE.
        nav.startActivityForResultWithIntent(this,i,OCR_CODE);
    }


    @Override
    public void onOcrRequested() {
        launchOcrScanner();
    }

    private void showWrongQrDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must press OK, which resumes the barcode view paused in
        // barcodeResult; without that, scanning would stay stopped.
        builder.setMessage(R.string.error_wrong_qr_payment_slip_message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ScanActivity.this.qrFragment.getBarcodeView().resume();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onQrResult(QRSlipPaymentModel paymentSlip) {
        // A null model means the QR code could not be used; the dialog lets the user scan again.
        if (paymentSlip == null) {
            showWrongQrDialog();
            return;
        }

        // The address given to start is copied onto the slip when present.
        DebtorAddress debtorAddress = getIntent().getParcelableExtra(KEY_DEBTOR_ADDRESS);

        if(debtorAddress != null) {
            paymentSlip.setDebtorAddress(debtorAddress);
        }

        // Checking reuses the OCR-line parser: the slip's OCR line is parsed and the result tested
        // with isValidSlip, while the QR model itself is what gets passed on.
        PaymentSlipInfo scanInfo = ocrLineParser.parse(paymentSlip.getOcrGrNumber());

        if(isValidSlip(scanInfo)) {
            // When started for a result, the QR model goes back to the caller; otherwise the
            // add-payment screen opens and this one closes.
            if(getCallingActivity() != null) {
                Intent data = new Intent();
                data.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                data.putExtra(QR_SCAN_RESULT, paymentSlip);
                getActivityNavigator().finishWithResultData(this, Activity.RESULT_OK, data);
            }
            else {
                AddPaymentActivity.startWithQrSlip(this, paymentSlip);
                finish();
            }
        }else
            showWrongQrDialog();
    }

    /**
     * Builds the wrapper for manual entry: a new FTPWrapper whose slip address is made from the
     * debtor-address extra.
     */
    protected PaymentWrapper buildPaymentWrapper() {
        DebtorAddress debtorAddress = (DebtorAddress) getIntent().getExtras().get(KEY_DEBTOR_ADDRESS);

        PaymentWrapper paymentWrapper = new FTPWrapper();
        paymentWrapper.setPaymentSlipAddress(new PaymentSlipAddress(debtorAddress));
        return paymentWrapper;
    }

    public void handleOcrResult(PaymentSlipInfo paymentSlipInfo) {
        // For-result callers get the slip back only if it passes isValidSlip; otherwise an error
        // dialog is shown and the screen stays open.
        if(getCallingActivity() != null) {
            Intent data = new Intent();
            data.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            data.putExtra(OCR_LINE_SCAN_RESULT, paymentSlipInfo);

            if (isValidSlip(paymentSlipInfo)){
                getActivityNavigator().finishWithResultData(this, Activity.RESULT_OK, data);
            }
            else {
                dialogFactory.simpleDialog(stringProvider.generalErrorMessage(R.string.error_wrong_ocr_line_payment_slip_message)).loadView(getFragmentManager());
            }
        }
        else {
            // When not started for a result, the slip goes to AddPaymentActivity as is, with the
            // address when one was given, and this screen closes.
            DebtorAddress debtorAddress = getIntent().getParcelableExtra(KEY_DEBTOR_ADDRESS);
            if(debtorAddress != null)
                AddPaymentActivity.startWithSlipAndAddress(this, paymentSlipInfo, debtorAddress);
            else
                AddPaymentActivity.startWithSlip(this, paymentSlipInfo);
            finish();
        }

    }

    @Override
    public void onManualEntry() {
        // When not started for a result, manual entry opens the add-payment screen with a prepared
        // wrapper; a for-result caller just sees this screen close, with no result set here.
        if(getCallingActivity() == null) {
            AddPaymentActivity.startWithWrapper(this, buildPaymentWrapper());
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    public void onEntity(final IconTextItem entity) {
        // The action bar always shows a close icon here, overriding whatever icon the entity
        // carried.
        entity.setIconResId(R.drawable.ic_close);
        configureActionBar(getSupportActionBar(), entity);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on a successful OCR_CODE result that carries extras; other results, including
        // cancels, are ignored.
        if(requestCode == OCR_CODE && resultCode == RESULT_OK && intent.getExtras() != null) {
            handleOcrResult((PaymentSlipInfo) intent.getParcelableExtra(OCR_LINE_SCAN_RESULT));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the camera scans.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A new fragment replaces the container on every creation, and the reference is kept for
        // the wrong-QR dialog.
        qrFragment = QRCodeFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, qrFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
