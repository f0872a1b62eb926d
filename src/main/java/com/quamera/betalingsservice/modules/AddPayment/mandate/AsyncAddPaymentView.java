/*
 * Wraps an AddPaymentView so a presenter working on another thread can report to it: the two
 * result callbacks are packaged as Runnables and passed to the HandlerExecutor created in the
 * constructor, while getPayment stays a plain synchronous call.
 */
package com.quamera.betalingsservice.modules.AddPayment.mandate;

import com.quamera.betalingsservice.flow.executor.ExecutorHolder;
import com.quamera.betalingsservice.flow.executor.HandlerExecutor;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * Wrapper that forwards the callbacks to the wrapped view through its executor
 */
public class AsyncAddPaymentView extends ExecutorHolder implements AddPaymentView {

    private AddPaymentView view;

    public AsyncAddPaymentView(AddPaymentView aAddPaymentView) {
        super(new HandlerExecutor());
        // Wrapping an existing wrapper is refused with ExecutorException, so a callback is never
        // forwarded through two executors.
        if (aAddPaymentView instanceof AsyncAddPaymentView)
            throw new ExecutorHolder.ExecutorException();
        this.view = aAddPaymentView;
    }

    @Override
    public PaymentWrapper getPayment() {
        // Runs on the caller's thread, since a value must be returned immediately.
        return view.getPayment();
    }

    @Override
    public void onError2(final ErrorEvent aError) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onError2(aError);
            }
        });
    }

    @Override
    public void showConfirmation(final PaymentConfirmationConfiguration aConfirmationModel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showConfirmation(aConfirmationModel);
            }
        });
    }
}
