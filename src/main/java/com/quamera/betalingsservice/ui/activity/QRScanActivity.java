/*
 * Scans QR codes and turns a readable one into an AddMandateConfiguration that is returned to the
 * caller. Each result pauses the camera and tries three parsers in turn: three-parameter, then
 * two-parameter, then payment slip. If one matches, button and title captions are added and the
 * result is returned. If none matches, a failure dialog is shown, and its listener callbacks
 * either resume scanning or finish with RESULT_CANCELED.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.AddMandateConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.ui.dialog.BaseAlertDialogFragment;
import com.quamera.betalingsservice.ui.dialog.QRScanFailedDialog;

/**
 * Activity that scans a QR code and turns its content into a mandate configuration.
 */
public class QRScanActivity extends AbstractQRCodeScannerActivity<AddMandateConfiguration> implements QRScanFailedDialog.Listener {

    /**
     * Most recent failure dialog, kept so onPause can dismiss it; stays null until a scan fails.
     */
    private BaseAlertDialogFragment failedDialog;

    /**
     * Null in gives null out, so a slip that cannot be parsed leaves findConfiguration with null
     * and counts as a failed scan.
     */
    private AddMandateConfiguration buildConfiguration(final QRSlipPaymentModel paymentModel) {
        AddMandateConfiguration addMandateConfiguration = null;
        if (paymentModel != null) {
            addMandateConfiguration = new AddMandateConfiguration();
            addMandateConfiguration.setDebtorNr(paymentModel.getDebtorGrNumber());
            addMandateConfiguration.setKundeNr(paymentModel.getCustomerGrNumber());
            addMandateConfiguration.setNetsNr(paymentModel.getPbsNumber());
        }
        return addMandateConfiguration;
    }

    /**
     * The first parser that returns non-null wins, so a string matching the three-parameter format
     * never reaches the two-parameter or slip parsers; null means no format matched.
     */
    private AddMandateConfiguration findConfiguration(final String qrStr) {
        AddMandateConfiguration addMandateConfiguration = getScanHelper().parseThreeParamQr(qrStr);
        if (addMandateConfiguration == null) {
            addMandateConfiguration = getScanHelper().parseTwoParamQr(qrStr);
        }
        // Last resort: read the code as a payment slip
        if (addMandateConfiguration == null) {
            final QRSlipPaymentModel paymentModel = getScanHelper().parseSlipQrCode(qrStr);
            addMandateConfiguration = buildConfiguration(paymentModel);
        }
        return addMandateConfiguration;
    }

    @Override
    protected void startScanner() {
        final IconTextItem item = getModelEntityFactory().createEntityFromResource(R.string.label_scan_qr, true);
        configureActionBar(getSupportActionBar(), item);
        super.startScanner();
    }

    @Override
    public void onRescanRequested() {
        getBarcodeView().resume();
    }

    @Override
    public void onCloseRequested() {
        getActivityNavigator().finishWithResult(this, Activity.RESULT_CANCELED);
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Pausing first stops further results while the dialog is up or the result is returned;
        // onRescanRequested resumes the view.
        getBarcodeView().pause();
        final AddMandateConfiguration configuration = findConfiguration(result.getText());
        if (configuration != null) {
            // Captions are added only on success, because the parsers build the configuration
            // without them.
            configuration.setBtnTitle(getResourceHelper().getFormattedString(R.string.label_add_mandate));
            configuration.setTitle(getResourceHelper().getFormattedString(R.string.confirm_scanned_code_caption));
            trackScreenState(R.string.bts_success_action);
            returnScanResult(configuration);
        } else {
            trackInvalidQrCode();
            failedDialog = QRScanFailedDialog.newInstance();
            failedDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on every pause so the failure dialog does not outlive the visible scanner.
        dismissDialog(failedDialog);
    }
}
