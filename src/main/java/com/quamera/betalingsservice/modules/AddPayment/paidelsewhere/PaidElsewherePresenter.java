/*
 * Marks the pending push bill as paid elsewhere: markPaidElsewhere runs an
 * UpdateBillStatusOperation synchronously and folds any ServiceException into a Result, and
 * processPaidElsewhere turns that Result into onSuccess or onError3 on the view. setView must come
 * before processing, because the bill id is read from the view; executeInBackground runs the same
 * steps on a new thread.
 */
package com.quamera.betalingsservice.modules.AddPayment.paidelsewhere;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.flow.result.Result;
import com.quamera.betalingsservice.modules.AddPayment.presenter.PaymentOperationFactory;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.UpdateBillStatusOperation;

public class PaidElsewherePresenter {

    @Inject PaymentOperationFactory operations;

    private PaidElsewhereView view;

    @Inject
    public PaidElsewherePresenter() {}

    public void setView(PaidElsewhereView view) {
        this.view = view;
    }

    /**
     * Returns at once; the outcome reaches the view only through its callbacks.
     */
    public void executeInBackground() {
        new Thread() {
            @Override
            public void run() {
                processPaidElsewhere();
            }
        }.start();
    }

    public void processPaidElsewhere() {
        Result<BillDetailsModel> lResult = markPaidElsewhere();
        if (lResult.hasValue())
            view.onSuccess();
        else view.onError3(lResult.getError());
    }

    Result<BillDetailsModel> markPaidElsewhere() {
        // Throws NullPointerException if setView was never called.
        String lBillId = view.getPushBillWrapper().getBillDetailsModel().getId();
        UpdateBillStatusOperation lOperation = operations.createUpdateBillStatus(lBillId, BillDetailStatus.PAID_ELSEWHERE);
        try {
            lOperation.execute();
            return new Result<>(lOperation.getData());
        } catch (ServiceException e) {
            // Pairs the server's error response with the operation's event key.
            ErrorEvent lError = new ErrorEvent(e.getErrorResponse(), lOperation.getEventKey());
            return new Result<>(lError);
        }
    }
}
