/*
 * Base activity for QR code screens that run a continuous ZXing barcode scan and hand a parsed
 * result back to the caller. Each onResume sets the layout again, finds the barcode view, clears
 * its status text, starts continuous decoding with the activity as callback, resumes the view and
 * records the scan screen state. onPause pauses that view. Concrete subclasses supply the
 * remaining BarcodeCallback method that receives decoded results and call returnScanResult to
 * finish with RESULT_OK. They can log analytics through trackScreenState and trackInvalidQrCode.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.google.zxing.ResultPoint;

import com.google.inject.Inject;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.ui.dialog.BaseAlertDialogFragment;
import com.quamera.betalingsservice.util.QrCodeParser;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;

import java.util.List;
import java.util.Map;

public abstract class AbstractQRCodeScannerActivity<T extends Parcelable> extends BaseActivity implements BarcodeCallback {
    /**
     * Intent extra key under which returnScanResult stores the result for the calling activity.
     */
    public final static String SCAN_RESULT = "SCAN_RESULT";

    private CompoundBarcodeView barcodeView;
    @Inject
    private QrCodeParser scanHelper;
    @Inject
    private TrackingDataFactory stateFactory;
    @Inject @AnalyticsBinding
    private AnalyticsTracker analyticsWrapper;

    protected void dismissDialog(BaseAlertDialogFragment dialog) {
        // Skips null dialogs and ones not currently showing, so callers can invoke it
        // unconditionally.
        if (dialog != null && dialog.isDialogShowing()) {
            dialog.dismiss();
        }
    }

    protected void startScanner() {
        initBarcodeView();
    }

    private void initBarcodeView() {
        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setStatusText(getResourceHelper().getFormattedString(R.string.label_empty_string));
        // Continuous mode keeps decoding after each hit and delivers results to this activity's
        // BarcodeCallback methods.
        barcodeView.decodeContinuous(this);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
        //Do Nothing;
    }

    public CompoundBarcodeView getBarcodeView() {
        return barcodeView;
    }

    public QrCodeParser getScanHelper() {
        return scanHelper;
    }

    protected void returnScanResult(T result) {
        Intent resultData = new Intent();
        resultData.putExtra(SCAN_RESULT, result);
        // The result travels in a fresh Intent with RESULT_OK. No path here returns a cancel code.
        getActivityNavigator().finishWithResultData(this, Activity.RESULT_OK, resultData);
    }

    @Override
    public TrackingDataFactory getTrackingDataFactory() {
        return stateFactory;
    }

    public void trackScreenState(int state) {
        // The empty data for the given state gets one extra entry, mapping the page-name key to
        // the QR scan state label, before it is sent as an event.
        StringMapPair stringStringMapPair = stateFactory.createEmptyData(state);
        Map<String, Object> trackingMap = stringStringMapPair.getValue();
        trackingMap.put(getString(R.string.page_name), getString(R.string.state_qr_scan));
        analyticsWrapper.trackEvent(stringStringMapPair);
    }

    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsWrapper;
    }

    protected void trackInvalidQrCode() {
        String message = getResourceHelper().getFormattedString(R.string.error_invalid_bs_qr_code);
        StringMapPair errorMessageMap = stateFactory.createErrorData(R.string.state_qr_scan, message);
        analyticsWrapper.trackEvent(errorMessageMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // barcodeView is assigned in onResume, which the activity lifecycle always runs before
        // onPause.
        barcodeView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The content view is replaced on every resume, so startScanner must follow it to bind
        // barcodeView to the new view before resume is called on it.
        setContentView(getContentLayoutId());
        startScanner();
        barcodeView.resume();
        analyticsWrapper.trackState(stateFactory.createEmptyData(R.string.state_qr_scan));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mandate_scan_qr;
    }

}
