/*
 * Camera screen that continuously decodes QR codes and hands each payment slip it reads to the
 * host activity. The host must implement ScanActions and QrResultListener, since bindHostCallbacks
 * casts the activity to both. Scanning is restarted on every resume and paused on pause. After a
 * hit, the scanner stays paused until the host resumes it through getBarcodeView. Buttons switch
 * to OCR, open manual entry, cancel or toggle the torch, and the cancel, OCR and torch taps are
 * tracked.
 */
package com.quamera.betalingsservice.modules.scanners;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.annotations.AnalyticsBinding;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.util.QrCodeParser;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;

import java.util.List;

import roboguice.inject.InjectView;

public class QRCodeFragment extends BaseFragment implements BarcodeCallback {

    @InjectView(R.id.tv_invoice_manually) private TextView invoiceManualButton;
    @InjectView(R.id.tv_switch_to_ocr) private TextView ocrButton;
    @InjectView(R.id.cancel_btn) private TextView cancelButton;
    @InjectView(R.id.flash_btn) private TextView flashButton;
    @Inject private QrCodeParser qrParser;
    @Inject private TrackingDataFactory analyticsFactory;
    @Inject @AnalyticsBinding private AnalyticsTracker analyticsTracker;

    /**
     * Set in startScanning from the first onResume; the lifecycle runs onResume before onPause, so
     * onPause finds it set.
     */
    private CompoundBarcodeView barcodeView;
    private ScanActions scanListener;
    private QrResultListener qrResultListener;

    /**
     * Torch state is kept only here and is never read back from the view, so this flag and the
     * icon must be flipped together.
     */
    private boolean torchOn;

    private void startScanning() {
        // Needs the fragment's view, so this can only run after onViewCreated; calling it from
        // onResume meets that.
        this.barcodeView = (CompoundBarcodeView) getView().findViewById(R.id.zxing_barcode_scanner);
        this.barcodeView.setStatusText(getStringResolver().getFormattedString(R.string.label_empty_string));
        // Registers this fragment as the callback; results keep arriving through barcodeResult
        // until the view is paused.
        this.barcodeView.decodeContinuous(this);
    }

    public static QRCodeFragment newInstance() {
        return new QRCodeFragment();
    }

    @Override
    public TrackingDataFactory getScreenFactory() {
        return analyticsFactory;
    }

    @Override
    public AnalyticsTracker getAnalytics() {
        return analyticsTracker;
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        // Both casts throw ClassCastException unless the host implements the interface;
        // ScanActivity implements both.
        scanListener = (ScanActions) getActivity();
        qrResultListener = (QrResultListener) getActivity();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Pausing first stops further decodes while the host handles this one; the host resumes
        // the view if it rejects the slip. The raw text is parsed into a QRSlipPaymentModel and
        // passed on.
        getBarcodeView().pause();
        qrResultListener.onQrResult(getQrParser().parseSlipQrCode(result.getText()));
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) { }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume looks the view up again and re-registers continuous decoding before the
        // camera resumes, then logs the scan screen.
        restartScanner();
        barcodeView.resume();
        analyticsTracker.trackEvent(analyticsFactory.createEmptyData(R.string.state_qr_scan));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qr_scanner;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invoiceManualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onManualEntry();
            }
        });

        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackOcr();
                scanListener.onOcrRequested();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCancel();
                // Cancel closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        // The icon starts in the off state, matching torchOn's default of false.
        updateFlashIcon(false);

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is computed as !torchOn for tracking and for the torch call, and
                // only then stored. For example, from off, "on" is tracked, the torch is lit,
                // torchOn becomes true and the on icon is shown.
                trackFlashlight(!torchOn);
                barcodeView.getBarcodeView().setTorch(!torchOn);
                torchOn = !torchOn;
                updateFlashIcon(torchOn);
            }
        });
    }

    private void updateFlashIcon(boolean on) {
        if(on) {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flash_on, 0, 0, 0);
        } else {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flash_off, 0, 0, 0);
        }
    }
    private void trackCancel() {
        StringMapPair data = getScreenFactory().createPageData(R.string.bts_scanpayment_cancel_ction, R.string.state_scan_payment);
        getAnalytics().trackState(data);
    }

    private void trackFlashlight(boolean isOn) {
        StringMapPair data = getScreenFactory().createPageData(R.string.bts_scanpayment_flashlight_action, R.string.state_scan_payment);
        // Adds the flashlight option, on or off, for the state being switched to.
        data.getValue().put(getString(R.string.prop_flashlight_option), getString(isOn ? R.string.prop_flashlight_option_on : R.string.prop_flashlight_option_off));
        getAnalytics().trackState(data);
    }

    private void trackOcr() {
        StringMapPair data = getScreenFactory().createPageData(R.string.bts_scanpayment_ocr_action, R.string.state_scan_payment);
        getAnalytics().trackState(data);
    }

    /**
     * Exposed so the host can resume scanning after rejecting a result.
     */
    public CompoundBarcodeView getBarcodeView() { return barcodeView; }

    public QrCodeParser getQrParser() {
        return qrParser;
    }

    /**
     * A hook for subclasses; by default it just starts scanning again.
     */
    protected void restartScanner() {
        startScanning();
    }

    /**
     * Implemented by the host to receive each decoded slip; scanning is paused when it is called.
     */
    public interface QrResultListener {
        void onQrResult(QRSlipPaymentModel result);
    }
}
