/*
 * Runs the shared prerequisites flow on the debtor data from PaymentFlowBase and, once every check
 * passes, either opens the scanner or finishes with a payment. startWithScan and startWithoutScan
 * set scanAfterPrerequisites before calling start, and processState reads it on AllPassed. Because
 * the class is a singleton, the flag keeps whatever the last start set. createPaymentWrapper and
 * finishAndScan use debtorAddress when it is set and otherwise the address from the debtor address
 * response.
 */
package com.quamera.betalingsservice.card.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.flow.prerequisites.BasePrerequisitesFlow;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;
import com.quamera.betalingsservice.modules.scanners.ScanActivity;

@Singleton
public class ScanPaymentFlow extends BasePrerequisitesFlow {

    @Inject
    protected PaymentFlowBase debtorFlow;

    /**
     * Set on each start; true sends AllPassed to finishAndScan instead of finishWithPayment.
     */
    private boolean scanAfterPrerequisites = false;

    @Inject
    public ScanPaymentFlow() {
    }

    public void startWithoutScan(PrerequisitesView host) {
        scanAfterPrerequisites = false;
        start(host);
    }

    @Override
    protected PaymentWrapper createPaymentWrapper() throws PaymentFlowBase.MissingDataException {
        PaymentWrapper paymentWrapper = new FTPWrapper();
        // Without an address already set, the fetched debtor address is used; if no address
        // response was stored, MissingDataException propagates to the caller.
        if (debtorAddress == null) {
            paymentWrapper.setPaymentSlipAddress(
                    new PaymentSlipAddress(debtorFlow.getDebtorAddressResponse().getAddress()));
        } else {
            paymentWrapper.setPaymentSlipAddress(new PaymentSlipAddress(debtorAddress));
        }

        return paymentWrapper;
    }

    @Override
    public PaymentFlowBase getPrerequisites() {
        return debtorFlow;
    }

    @Override
    protected void processState(PrerequisiteState newState) {
        // Every exception, including MissingDataException, is reported to the host as a general
        // error, as the other flows do.
        try {
            switch (newState) {
                case AllPassed:
                    if (scanAfterPrerequisites) {
                        finishAndScan();
                    } else {
                        finishWithPayment();
                    }
                    break;
                default:
                    super.processState(newState);
                    break;
            }
        } catch (Exception ignored) {
            host.onDismiss();
        }
    }

    protected void finishAndScan() throws PaymentFlowBase.MissingDataException {
        // Closes the container's activity when there is one and otherwise reports success to the
        // host. The scanner is then started from the host's activity with the same address choice
        // as createPaymentWrapper.
        if (container != null) {
            container.getHostActivity().finish();
        } else {
            host.onSaveSuccess();
        }
        if (debtorAddress != null) {
            ScanActivity.start(host.getHostActivity(), debtorAddress);
        } else {
            ScanActivity.start(host.getHostActivity(), debtorFlow.getDebtorAddressResponse().getAddress());
        }
    }

    public void start(PrerequisitesView host) {
        this.host = host;
        processState(PrerequisiteState.Start);
    }

    public void startWithScan(PrerequisitesView host) {
        scanAfterPrerequisites = true;
        start(host);
    }

}
