/*
 * Drives a payment details screen: it reads a bill and its payment slip from the local database
 * and fetches a slip remotely when none is stored. It then decides which mandate and reopen views
 * to show, and can cancel the payment of the current slip. The two start methods each run their
 * load on a new thread, and that thread calls back into the view, so setView must be called first.
 * Each load fills the billDetails and paymentSlip fields, which the public getters read, and
 * cancelling uses the slip an earlier load stored. Every remote call returns a Result that holds
 * either the data or an ErrorEvent.
 */
package com.quamera.betalingsservice.modules.PaymentDetails;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.flow.result.Result;
import com.quamera.betalingsservice.modules.AddPayment.presenter.PaymentOperationFactory;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.MandateRequestStatusEntity;
import com.quamera.betalingsservice.model.entity.MandateRequestStatus;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.CancelInvoicePaymentOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetMandateStatusOperation;
import com.quamera.betalingsservice.rest.operation.impl.PaymentSlipDetailsRetrievingOperation;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.Date;

public class PaymentDetailsPresenter {

    @Inject PaymentOperationFactory operationProvider;
    @Inject private AppDao database;

    private PaymentDetailsView view;
    /**
     * Read from the database by the view's bill id; it stays unset on the slip-only path of
     * loadPaymentSlip.
     */
    private BillDetailsModel billDetails;
    /**
     * Set by either load; loadBillDetails builds its cancel request from this slip and rereads it
     * by its id, so a load must have stored it beforehand.
     */
    private PaymentSlip paymentSlip;

    @Inject
    public PaymentDetailsPresenter() {}

    public void setView(PaymentDetailsView view) {
        this.view = view;
    }

    /**
     * Starts a new thread on each call, so loadBillDetails and its view calls run off the calling
     * thread.
     */
    public void startLoadBillDetails() {
        new Thread() {
            @Override
            public void run() {
                loadBillDetails();
            }
        }.start();
    }

    public void startLoadPaymentSlip() {
        new Thread() {
            @Override
            public void run() {
                loadPaymentSlip();
            }
        }.start();
    }

    /**
     * Cancels the payment of the current slip. On success it rereads the bill (only when the view
     * has a bill id) and the slip from the database and shows them; on failure it shows only the
     * error. Loading is hidden in both cases.
     */
    void loadBillDetails() {

        view.showLoading();

        Result<Integer> result = cancelInvoice();

        if (result.hasValue()) {
            if (!StringHelper.isNullOrEmpty(view.getBillId()))
                billDetails = database.getBillDetails(view.getBillId());
            // Rereads the slip by the id of the slip that was just cancelled, so the view shows
            // the stored state after the operation.
            paymentSlip = database.getPaymentSlip(paymentSlip.getId());
            view.showPaymentSlip(paymentSlip);
            // The status row is shown only when a bill was loaded; a slip-only screen skips it.
            if (billDetails != null) {
               showBillStatus();
            }

        } else {
            view.showError(result.getError());
        }

        view.hideLoading();
    }

    /**
     * Takes its path from whether the view has a bill id. With one, it reads the bill from the
     * database: a paid or pending bill shows its slip, looked up by invoice id, and any other bill
     * shows the bill itself; the mandate and reopen state follow. Without one, it looks up the
     * slip by the view's slip id. In both paths a slip missing from the database is fetched
     * remotely, and a failed fetch shows the error and returns at once.
     */
    void loadPaymentSlip() {
        view.showLoading();
        if (hasBillId()) {
            billDetails = database.getBillDetails(view.getBillId());
            if (isPaid()) {
                paymentSlip = database.getPaymentSlip(billDetails.getInvoiceId());
                if (paymentSlip == null) {
                    Result<PaymentSlip> result = fetchPaymentSlipByInvoice();
                    if (!result.hasValue()) {
                        view.showError(result.getError());
                        return;
                    }
                    paymentSlip = result.getValue();
                }
                view.showPaymentSlip(paymentSlip);
            } else {
                view.showBillDetails(billDetails);
            }

            // Runs for paid and unpaid bills alike; checkMandate may hide loading and return on
            // its own before the status row is shown.
            checkMandate();
            showBillStatus();
        } else {
            paymentSlip = database.getPaymentSlip(view.getPaymentSlipId());
            if (paymentSlip == null) {
                Result<PaymentSlip> result = fetchPaymentSlipById();
                if (!result.hasValue()) {
                    view.showError(result.getError());
                    return;
                }
                paymentSlip = result.getValue();
            }
            view.showPaymentSlip(paymentSlip);
        }

        view.hideLoading();
    }

    /**
     * Return amount from payment slip, if not available, then from bill data
     */
    public double getAmount3() {
        if (hasPaymentSlip())
            return getPaymentSlip().getAmount();
        return getBillDetails().getAmount();
    }

    public BillDetailsModel getBillDetails() {
        return billDetails;
    }

    /**
     * Return creditor from payment slip, if not available, then from bill data
     */
    public Creditor getCreditor2() {
        if (hasPaymentSlip())
            return getPaymentSlip().getCreditor();
        return getBillDetails().getCreditor();
    }

    /**
     * Return due date from payment slip, if not available, then from bill data
     */
    public Date getDueDate3() {
        if (hasPaymentSlip())
            return getPaymentSlip().getDueDate();
        return getBillDetails().getDueDate();
    }

    public PaymentSlip getPaymentSlip() {
        return paymentSlip;
    }

    /**
     * Prefers the slip's own state. Without a slip, the bill status is mapped: ONLY_ENROLLED,
     * PAID_ELSEWHERE and CANCELLED map to the state of the same name, REFUSED also maps to
     * CANCELLED, and every other status (for example PAID, PENDING or FAILED) gives NOT_PAID.
     */
    public CollectionPaymentState getPaymentStatus2() {
        if (hasPaymentSlip())
            return getPaymentSlip().getPaymentStatus();

        if (BillDetailStatus.ONLY_ENROLLED.equals(getBillDetails().getStatus()))
            return CollectionPaymentState.ONLY_ENROLLED;

        if (BillDetailStatus.PAID_ELSEWHERE.equals(getBillDetails().getStatus()))
            return CollectionPaymentState.PAID_ELSEWHERE;

        if (BillDetailStatus.CANCELLED.equals(getBillDetails().getStatus()))
            return CollectionPaymentState.CANCELLED;

        if (BillDetailStatus.REFUSED.equals(getBillDetails().getStatus()))
            return CollectionPaymentState.CANCELLED;

        return CollectionPaymentState.NOT_PAID;
    }

    public boolean hasPaymentSlip() {
        return paymentSlip != null;
    }

    /**
     * PENDING counts as paid here, so a pending bill also takes the payment-slip path in
     * loadPaymentSlip.
     */
    public boolean isPaid() {
        return BillDetailStatus.PAID.equals(getBillDetails().getStatus()) ||
               BillDetailStatus.PENDING.equals(getBillDetails().getStatus());
    }

    /**
     * Builds the cancel operation for the current slip and runs it on the caller's thread. The
     * operation's integer data becomes the success value, and a ServiceException becomes an
     * ErrorEvent keyed by the operation's event key, so callers only need to check hasValue.
     */
    private Result<Integer> cancelInvoice() {
        CancelInvoicePaymentOperation operation = operationProvider.createCancelInvoicePayment(paymentSlip);

        try {
            operation.execute();
            return new Result<Integer>(operation.getData());
        } catch (ServiceException e) {
            ErrorEvent errorEvent = new ErrorEvent(e.getErrorResponse(), operation.getEventKey());
            return new Result<Integer>(errorEvent);
        }
    }
    /**
     * Six statuses (ONLY_ENROLLED, PAID_ELSEWHERE, FAILED, REFUSED, NOT_PAID and CANCELLED) get
     * reopen options, passed with the bill's reopen flag and its last reopen day. Any other
     * status, such as PAID or PENDING, shows the row as unavailable.
     */
    private void showBillStatus() {
        if (billDetails == null) view.showUnavailable();

        if (BillDetailStatus.ONLY_ENROLLED.equals(billDetails.getStatus()) ||
                BillDetailStatus.PAID_ELSEWHERE.equals(billDetails.getStatus()) ||
                BillDetailStatus.FAILED.equals(billDetails.getStatus()) ||
                BillDetailStatus.REFUSED.equals(billDetails.getStatus()) ||
                BillDetailStatus.NOT_PAID.equals(billDetails.getStatus()) ||
                BillDetailStatus.CANCELLED.equals(billDetails.getStatus())) {
            view.showReopenOptions(billDetails.getStatus(), billDetails.isAbleToReopen(), billDetails.getLastReopenDay());
        } else {
            view.showUnavailable();
        }
    }
    /**
     * Asks the server for the mandate request status, keyed by the creditor's PBS number and
     * debtor group number plus the bill's customer id.
     */
    private Result<PaginatedList<MandateRequestStatusEntity>> fetchMandateStatus() {
        GetMandateStatusOperation operation = operationProvider.createGetMandateStatus(billDetails.getCreditor().getPbsNumber(),
                billDetails.getCreditor().getDebtorGroupNumber(),
                billDetails.getCustomerId());
        try {
            operation.execute();
            return new Result<PaginatedList<MandateRequestStatusEntity>>(operation.getData());
        } catch (ServiceException e) {
            ErrorEvent errorEvent = new ErrorEvent(e.getErrorResponse(), operation.getEventKey());
            return new Result<PaginatedList<MandateRequestStatusEntity>>(errorEvent);
        }
    }

    /**
     * Stores the agreements fetched from the server, then reads the bill's agreement again. A
     * failed request leaves the stored agreements as they were.
     */
    private Mandate fetchMandate() {
        try {
            operationProvider.createMandatesRetrieving().execute();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return database.getMandateByIds(billDetails.getPbsNumber(),
                billDetails.getDebtorGroupNumber(),
                billDetails.getCustomerId());
    }

    /**
     * Fetches the slip by the id the view supplies; it is called only when the database has no
     * slip for that id.
     */
    private Result<PaymentSlip> fetchPaymentSlipById() {
        PaymentSlipDetailsRetrievingOperation operation = operationProvider.createPaymentSlipDetailsRetrieving(view.getPaymentSlipId());

        try {
            operation.execute();
            return new Result<PaymentSlip>(operation.getData());
        } catch (ServiceException e) {
            ErrorEvent errorEvent = new ErrorEvent(e.getErrorResponse(), operation.getEventKey());
            return new Result<PaymentSlip>(errorEvent);
        }
    }
    /**
     * Does the same as fetchPaymentSlipById, but keyed by the bill's invoice id, for paid or
     * pending bills whose slip is not stored.
     */
    private Result<PaymentSlip> fetchPaymentSlipByInvoice() {
        PaymentSlipDetailsRetrievingOperation operation = operationProvider.createPaymentSlipDetailsRetrieving(billDetails.getInvoiceId());

        try {
            operation.execute();
            return new Result<PaymentSlip>(operation.getData());
        } catch (ServiceException e) {
            ErrorEvent errorEvent = new ErrorEvent(e.getErrorResponse(), operation.getEventKey());
            return new Result<PaymentSlip>(errorEvent);
        }
    }

    private boolean hasBillId() {
        return !StringHelper.isNullOrEmpty(view.getBillId());
    }
    private boolean hasCustomerId() {
        return !StringHelper.isNullOrEmpty(billDetails.getCustomerId());
    }

    /**
     * Looks only at the first entry of the status list. Any exception on the way counts as false
     * after it is printed: for example, a Result with no value after a failed request, or an empty
     * list where get(0) throws.
     */
    private boolean isMandateProcessed(Result<PaginatedList<MandateRequestStatusEntity>> result) {
        try {
            return result
                    .getValue()
                    .getResults()
                    .get(0)
                    .getStatus()
                    .equals(MandateRequestStatus.PROCESSED);
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes the same first-entry check as isMandateProcessed, but for WAITING_FOR_PROCESSING; a
     * missing or empty list gives false.
     */
    private boolean isMandateWaiting(Result<PaginatedList<MandateRequestStatusEntity>> result) {
        try {
            return result
                    .getValue()
                    .getResults()
                    .get(0)
                    .getStatus()
                    .equals(MandateRequestStatus.WAITING_FOR_PROCESSING);
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing bill counts as not enrolled, so checkMandate then shows no mandate.
     */
    private boolean isOnlyEnrolled() {
        if (billDetails == null) {
            return false;
        }
        return BillDetailStatus.ONLY_ENROLLED.equals(billDetails.getStatus());
    }

    /**
     * Picks which mandate view to show. Only ONLY_ENROLLED bills are checked further; every other
     * status shows no mandate. The order is: customer id, then the stored mandate, then the remote
     * status, and for a processed one the fetched agreements.
     */
    private void checkMandate() {

        if (!isOnlyEnrolled()) {

            view.showNoMandate();
            return;
        }

        // The mandate lookups below are keyed by the customer id, so a bill without one ends here.
        if (!hasCustomerId()) {

            view.hideLoading();
            view.showNoDebtorAccount();
            return;
        }

        // A mandate already stored for this creditor, debtor group and customer is shown without
        // contacting the server.
        Mandate mandate = database.getMandateByIds(billDetails.getPbsNumber(),
                billDetails.getDebtorGroupNumber(),
                billDetails.getCustomerId());

        if (mandate != null) {
            view.showMandate(mandate);
            return;
        }

        Result<PaginatedList<MandateRequestStatusEntity>> result = fetchMandateStatus();

        // A failed status request is treated as having no mandate, and its error is not shown.
        if (!result.hasValue()) {

            view.hideLoading();
            view.showNoMandate();
            return;
        }

        // Processed is tested before waiting. A processed agreement is not stored yet, so the
        // agreements are fetched first. Any other status, an empty list, or an agreement that is
        // still not found falls through to showNoMandate.
        if (isMandateProcessed(result) && (mandate = fetchMandate()) != null) {

            view.hideLoading();
            view.showMandate(mandate);
        } else if (isMandateWaiting(result)) {

            view.hideLoading();
            view.showMandateWaiting();
        } else {
            view.showNoMandate();
        }
    }

}
