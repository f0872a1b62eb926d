/*
 * Adapts a PaidElsewhereView for PaidElsewherePresenter's background thread: onSuccess and
 * onError3 are wrapped in Runnables and handed to a HandlerExecutor, whereas getPushBillWrapper is
 * read straight from the wrapped view on the calling thread.
 */
package com.quamera.betalingsservice.modules.AddPayment.paidelsewhere;

import com.quamera.betalingsservice.flow.executor.ExecutorHolder;
import com.quamera.betalingsservice.flow.executor.HandlerExecutor;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * Wrapper that forwards the callbacks to the wrapped view through its executor
 */
public class AsyncPaidElsewhereView extends ExecutorHolder implements PaidElsewhereView {

    private PaidElsewhereView view;

    public AsyncPaidElsewhereView(PaidElsewhereView aPaidElsewhereView) {
        super(new HandlerExecutor());
        // Passing another AsyncPaidElsewhereView throws ExecutorException, keeping a single
        // executor between presenter and view.
        if (aPaidElsewhereView instanceof AsyncPaidElsewhereView)
            throw new ExecutorHolder.ExecutorException();
        this.view = aPaidElsewhereView;
    }

    @Override
    public void onError3(final ErrorEvent aError) {
        // aError is final so the Runnable can capture it for later delivery.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onError3(aError);
            }
        });
    }

    @Override
    public void onSuccess() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onSuccess();
            }
        });
    }

    @Override
    public PushBillWrapper getPushBillWrapper() {
        return view.getPushBillWrapper();
    }
}
