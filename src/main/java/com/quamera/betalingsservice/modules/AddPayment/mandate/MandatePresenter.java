package com.quamera.betalingsservice.modules.AddPayment.mandate;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.flow.result.Result;
import com.quamera.betalingsservice.modules.AddPayment.presenter.PaymentOperationFactory;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.rest.operation.impl.NewMandateAddingOperation;

/**
 * Representing addition of new payment
 * use <b>{@code setView}</b> to assign view to put callbacks on
 */
public class MandatePresenter {

    private AddPaymentView view;

    @Inject PaymentOperationFactory operationFactory;

    @Inject
    private ErrorHelper errorHelper;

    @Inject
    public MandatePresenter() {}

    /**
     * Only meaningful when the result has no value, since the error alone decides whether the
     * failure was a duplicate.
     */
    private boolean isMandateDuplicated(Result<Mandate> aMandateResult) {
        return errorHelper.isDuplicateEntity(aMandateResult.getError());
    }

    /**
     * Payments that are not push bills need no follow-up call, so anything else is left alone.
     */
    private void removePushBillIfPresent() {
        if (view.getPayment() instanceof PushBillWrapper)
            removePushBill((PushBillWrapper) view.getPayment());
    }

    /**
     * Assign view
     * @param aAddPaymentView view that receives the callbacks
     */
    public void setView(AddPaymentView aAddPaymentView) {
        this.view = aAddPaymentView;
    }

    /**
     * Construct confirmation object from result
     * @param aResult Result to get confirmation from
     * @return Confirmation model built from result
     */
    PaymentConfirmationConfiguration buildConfirmation(Result<Mandate> aResult) {
        PaymentConfirmationConfiguration lModel = new PaymentConfirmationConfiguration();
        lModel.setIsJustEnroll(true);
        lModel.setIsMandateToogled(true);
        lModel.setIsMandateCreated(aResult.hasValue());
        if (!aResult.hasValue())
            lModel.setIsMandateDuplicated(isMandateDuplicated(aResult));
        return lModel;
    }

    /**
     * Synchronously create mandate
     */
    Result<Mandate> createMandate() {
        // Blocks the calling thread until the operation finishes. A ServiceException is turned
        // into an error result keyed by the operation's event key instead of propagating.
        NewMandateAddingOperation lOperation = operationFactory.createNewMandateAdding(view.getPayment());
        try {
            lOperation.execute();
            return new Result<>(lOperation.getData());
        } catch (ServiceException e) {
            ErrorEvent lError = new ErrorEvent(e.getErrorResponse(), lOperation.getEventKey());
            return new Result<>(lError);
        }
    }

    public void executeInBackground() {
        // Starts a new thread per call. The view must be set first, and callbacks arrive on this
        // worker thread, so the view should hand them to the UI thread, as AsyncAddPaymentView
        // does.
        new Thread() {
            @Override
            public void run() {
                processAddPayment();
            }
        }.start();
    }

    /**
     * Create mandate on caller thread.<br>
     * If successful or the mandate is a duplicate, a pending push bill is handled and the confirmation is shown.<br>
     * On any other error the error is passed to the view.
     */
    public void processAddPayment() {
        Result<Mandate> lMandate = createMandate();
        // A duplicate mandate counts as success here. Only other errors stop the flow before the
        // push bill is handled.
        if (!lMandate.hasValue() && !errorHelper.isDuplicateEntity(lMandate.getError())) {
            view.onError2(lMandate.getError());
            return;
        }

        // Runs before the confirmation is shown, including when the mandate already existed.
        removePushBillIfPresent();

        PaymentConfirmationConfiguration lConfirmation = buildConfirmation(lMandate);
        view.showConfirmation(lConfirmation);
    }

    /**
     * Synchronously executes the bill operation for the given push bill; failures are only printed
     * @param aPushBillWrapper wrapper of the push bill
     */
    void removePushBill(PushBillWrapper aPushBillWrapper) {
        // Failures here are only printed, so the confirmation is still shown.
        String lBillDetailId = aPushBillWrapper.getBillDetailsModel().getId();
        BaseRestOperation lOperation = operationFactory.createGetBillDetails(lBillDetailId);
        try {
            lOperation.execute();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }
}
