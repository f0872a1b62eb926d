/*
 * Drives the payment of a pushed bill through a chain of states after BillDetailsFlow has fetched
 * debtor, address, bill details and mandate data. A start method stores the host and bill key and
 * enters Start. From APICallsDone the chain checks, in order, whether the bill is closed, the
 * isDebtorBlocked2 check, and whether the bill is already processed or a duplicate, before handing
 * CheckAddress and the other states to BasePrerequisitesFlow. On failure it separates forbidden
 * bill access and a down CPR registry from other errors, and createPaymentWrapper packs the
 * fetched data for payment.
 */
package com.quamera.betalingsservice.payment.bill;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.flow.prerequisites.BasePrerequisitesFlow;
import com.quamera.betalingsservice.card.service.PaymentFlowBase;
import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;

@Singleton
public class PushBillPaymentFlow extends BasePrerequisitesFlow {

    @Inject
    protected BillDetailsFlow billDetailsFlow;
    /**
     * When true, an already paid bill skips the remaining checks and opens its payment details.
     */
    private boolean autoPay = false;

    @Inject
    public PushBillPaymentFlow() {
    }

    private boolean hasDuplicateStatus() throws PaymentFlowBase.MissingDataException {
        BillDetailsModel billDetails = billDetailsFlow.getBillDetails();
        // Compares by string form, so it matches the PENDING and PAID names whatever type
        // getDuplicateStatus returns. A null duplicate status throws here, and processState turns
        // that into onDismiss.
        return (billDetails.getDuplicateStatus().toString().equals(DuplicateBillStatus.PENDING.toString())
                || billDetails.getDuplicateStatus().toString().equals(DuplicateBillStatus.PAID.toString()));
    }

    private void openPaymentDetails() {
        host.onSaveSuccess();
        PaymentDetailsActivity.startForBill(host.getHostActivity(), billDetailsFlow.getBillKey());
    }

    private void saveDuplicateStatus() throws PaymentFlowBase.MissingDataException {
        BillDetailsModel billDetails = billDetailsFlow.getBillDetails();
        host.onDuplicateBillStatus(billDetails.getDuplicateStatus());
    }

    /**
     * Only a communication failure of the debtor address call counts as the CPR registry being
     * down.
     */
    private boolean isCprRegistryDown() {
        return getPrerequisites().getFailureReason() == PaymentFlowBase.FailureReason.CprRegistryDown;
    }

    private boolean hasErrorOnPrerequisites() throws PaymentFlowBase.MissingDataException {
        return billDetailsFlow.hasBillDetailsError();
    }

    private boolean isBillAlreadyPaid() {
        return billDetailsFlow.hasNonUnpaidStatus();
    }

    private boolean isSentOrPaid() throws PaymentFlowBase.MissingDataException {
        BillDetailsModel billDetails = billDetailsFlow.getBillDetails();
        return billDetails.getStatus() == BillDetailStatus.SENT_TO_PAYMENT
                || billDetails.getStatus() == BillDetailStatus.PAID;
    }

    /**
     * Resets autoPay because the singleton otherwise keeps the value from a previous autoPay
     * start.
     */
    public void startWithNumber(PrerequisitesView host, String number) {
        autoPay = false;
        this.host = host;
        billDetailsFlow.setBillKey(number);
        processState(PrerequisiteState.Start);
    }

    public void startWithNumberAndAutoPay(PrerequisitesView host, String number, boolean autoPay) {
        this.host = host;
        billDetailsFlow.setBillKey(number);
        this.autoPay = autoPay;
        processState(PrerequisiteState.Start);
    }

    /**
     * A host implementing this interface supplies the notification type set on the payment
     * wrapper.
     */
    public interface NotificationTypeSource {
        String getNotificationType();
    }

    @Override
    protected PaymentWrapper createPaymentWrapper() throws PaymentFlowBase.MissingDataException {
        PushBillWrapper paymentWrapper = new PushBillWrapper();
        paymentWrapper.setBillDetailsModel(billDetailsFlow.getBillDetails());
        if (debtorAddress == null) {
            paymentWrapper.setPaymentSlipAddress(
                    new PaymentSlipAddress(billDetailsFlow.getDebtorAddressResponse().getAddress()));
        } else {
            paymentWrapper.setPaymentSlipAddress(new PaymentSlipAddress(debtorAddress));
        }
        // The mandate is set only when BillDetailsFlow found a stored one, while the mandate
        // status is set even when it is null.
        if (billDetailsFlow.getMandate() != null) {
            paymentWrapper.setMandate(billDetailsFlow.getMandate());
        }
        paymentWrapper.setStatus(billDetailsFlow.getMandateStatus());
        if (host instanceof NotificationTypeSource) {
            paymentWrapper.setNotificationType(((NotificationTypeSource) host).getNotificationType());
        }
        return paymentWrapper;
    }

    @Override
    public PaymentFlowBase getPrerequisites() {
        return billDetailsFlow;
    }

    @Override
    protected void processState(PrerequisiteState newState) {
        try {
            switch (newState) {
                case APICallsDone:
                    processState(PrerequisiteState.CheckClosedBill);
                    break;
                case CheckClosedBill:
                    // Without autoPay, an already paid bill goes on to the debtor check, and
                    // CheckPushBill then reports it as processed when its status is
                    // SENT_TO_PAYMENT or PAID.
                    if (isBillAlreadyPaid() && autoPay) {
                        openPaymentDetails();
                    } else {
                        processState(PrerequisiteState.CheckDebtor);
                    }
                    break;
                case CheckDebtor:
                    if (isDebtorBlocked2()) {
                        host.onRetry();
                    } else {
                        processState(PrerequisiteState.CheckPushBill);
                    }
                    break;
                case CheckPushBill:
                    // A bill sent to payment or paid stops the chain before the duplicate check. A
                    // duplicate only reports its status to the host, which also ends the chain.
                    if (isSentOrPaid()) {
                        host.onPaymentAlreadyProcessed();
                    } else if (hasDuplicateStatus()) {
                        saveDuplicateStatus();
                    } else {
                        processState(PrerequisiteState.CheckAddress);
                    }
                    break;
                case ErrorOnGetPrerequsitesRequest:
                    // Forbidden bill access is checked first, so it wins over a down CPR registry;
                    // any other error falls back to the base handling.
                    if (hasErrorOnPrerequisites()) {
                        host.onBillAccessForbidden();
                    } else if (isCprRegistryDown()) {
                        host.showErrorCode(R.string.cpr_registry_down_text);
                    } else {
                        super.processState(newState);
                    }
                    break;
                default:
                    super.processState(newState);
                    break;
            }
        } catch (Exception e) {
            // Any exception, including MissingDataException from missing bill data, dismisses the
            // host.
            host.onDismiss();
            e.printStackTrace();
        }
    }

    @Override
    public boolean isResourceNotFound() {
        return getPrerequisites().getFailureReason() == PaymentFlowBase.FailureReason.ResourceNotFound;
    }
}
