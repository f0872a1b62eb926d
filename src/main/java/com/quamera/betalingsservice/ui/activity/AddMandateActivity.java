/*
 * Routes the agreement screens through one fragment container. The entry fragment's three listener
 * callbacks either open a scanner for a result or go straight to the empty form. onActivityResult
 * turns a QR result or an OCR slip into an AddMandateConfiguration for the confirmation form, and
 * passes a NemID signature to that form. ScaController's calls reach the same form through
 * getConfirmationFragment, so each forwarding step does nothing when the container holds something
 * else.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Fragment;
import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.AddMandateConfiguration;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.ocr.OCRCameraXLivePreviewActivity;
import com.quamera.betalingsservice.ui.fragment.AddMandateConfirmationFragment;
import com.quamera.betalingsservice.ui.fragment.AddMandateFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Adds an agreement: the choice between QR code, OCR line and manual entry
 * (AddMandateFragment), then the form to confirm (AddMandateConfirmationFragment), signed with
 * NemID (DebtorRegistrationActivity) or biometrics (ScaController), and the sent confirmation.
 */
public class AddMandateActivity extends BaseActivity implements EntityCallback, AddMandateFragment.AddMandateListener {

    /**
     * The two scanner request codes let onActivityResult tell the results apart; the NemID request
     * code comes from an integer resource instead.
     */
    private static final int REQUEST_CODE_SCAN_QR = 200;
    private static final int REQUEST_CODE_SCAN_OCR = 201;
    /**
     * Must match the extra under which the OCR screen returns its parsed slip.
     */
    private static final String OCR_LINE_SCAN_RESULT = "ocr_line_scan_result";

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        // Only an empty container gets the entry fragment, so a fragment restored after recreation
        // is kept.
        if (getFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            replaceFragment(AddMandateFragment.newInstance());
        }
    }

    @Override
    public void onScanQrCodeRequested() {
        getActivityNavigator().startActivityClassForResult(this, QRScanActivity.class, REQUEST_CODE_SCAN_QR);
    }

    @Override
    public void onOcrScanRequested() {
        getActivityNavigator().startActivityClassForResult(this, OCRCameraXLivePreviewActivity.class, REQUEST_CODE_SCAN_OCR);
    }

    @Override
    public void onAddManuallyRequested() {
        showConfirmation(null);
    }

    /**
     * A null configuration shows the empty form.
     */
    private void showConfirmation(AddMandateConfiguration configuration) {
        replaceWithBackStack(AddMandateConfirmationFragment.newInstance(configuration));
    }

    /**
     * The OCR line of a +71 slip gives the creditor number and the customer number; the debtor
     * group is typed in the form.
     */
    private AddMandateConfiguration buildConfiguration(PaymentSlipInfo paymentSlipInfo) {
        AddMandateConfiguration configuration = new AddMandateConfiguration();
        // The slip's creditor identifier and payment identifier fill these two fields; only four
        // fields of the configuration are set here.
        configuration.setNetsNr(paymentSlipInfo.getCreditorIdentifier());
        configuration.setKundeNr(paymentSlipInfo.getPaymentIdentifier());
        configuration.setBtnTitle(getString(R.string.label_add_mandate));
        configuration.setTitle(getString(R.string.confirm_scanned_code_caption));
        return configuration;
    }

    private AddMandateConfirmationFragment getConfirmationFragment() {
        // Returns null while the entry fragment or nothing is shown, which every caller treats as
        // no form to forward to.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof AddMandateConfirmationFragment ? (AddMandateConfirmationFragment) fragment : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is dropped for all three request codes, so a cancelled NemID
        // signing changes nothing here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_QR) {
            // A missing QR extra makes getParcelableExtra return null, and showConfirmation(null)
            // then opens the empty form rather than nothing.
            showConfirmation((AddMandateConfiguration) data.getParcelableExtra(AbstractQRCodeScannerActivity.SCAN_RESULT));
        } else if (requestCode == REQUEST_CODE_SCAN_OCR) {
            PaymentSlipInfo paymentSlipInfo = data.getParcelableExtra(OCR_LINE_SCAN_RESULT);
            // Unlike the QR branch, a missing OCR slip opens no form at all.
            if (paymentSlipInfo != null) {
                showConfirmation(buildConfiguration(paymentSlipInfo));
            }
        } else if (requestCode == getResourceHelper().getIntegerValue(R.integer.request_code_debtor_registration)) {
            // The form started NemID signing; the signature comes back here.
            AddMandateConfirmationFragment confirmationFragment = getConfirmationFragment();
            NemIdSignature nemIdSignature = data.getParcelableExtra(DebtorRegistrationActivity.NEM_ID_SIGNATURE);
            // Both are required: a signature that arrives while another fragment holds the
            // container, or an answer without a signature, is dropped.
            if (confirmationFragment != null && nemIdSignature != null) {
                confirmationFragment.submitWithSignature(nemIdSignature);
            }
        }
    }

    /**
     * Called by ScaController with the biometric signature of the agreement's parameters.
     */
    public void showMandateDetails(String signature, String signedPayload) {
        AddMandateConfirmationFragment confirmationFragment = getConfirmationFragment();
        if (confirmationFragment != null) {
            // The biometric path hands the form the signature together with the payload that was
            // signed, instead of a NemIdSignature.
            confirmationFragment.submitNewMandate(signature, signedPayload);
        }
    }

    /**
     * Called by ScaController once the app is unlocked again: the form is rebuilt on its own
     * arguments and state.
     */
    public void refreshConfirmation() {
        AddMandateConfirmationFragment confirmationFragment = getConfirmationFragment();
        if (confirmationFragment != null) {
            // Detaching and attaching tears down and recreates the fragment's view while keeping
            // the instance; commitAllowingStateLoss lets this run even after the activity state is
            // saved, where commit would throw.
            getFragmentManager().beginTransaction()
                    .detach(confirmationFragment)
                    .attach(confirmationFragment)
                    .commitAllowingStateLoss();
        }
    }
}
