/*
 * Wraps a CreditorFiNumberView so that its two show callbacks run through a HandlerExecutor, while
 * getCreditorId is answered at once on the caller's thread. Wrapping a view that is itself an
 * AsyncCreditorFiNumberView throws ExecutorException.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import com.quamera.betalingsservice.flow.executor.ExecutorHolder;
import com.quamera.betalingsservice.flow.executor.HandlerExecutor;
import com.quamera.betalingsservice.model.entity.CreditorFiNumber;

/**
 * Wrapper that forwards the callbacks to the wrapped view through its executor
 */
public class AsyncCreditorFiNumberView extends ExecutorHolder implements CreditorFiNumberView {

    private CreditorFiNumberView view;

    public AsyncCreditorFiNumberView(CreditorFiNumberView aCreditorFiNumberView) {
        super(new HandlerExecutor());
        // Refusing a wrapped view keeps callbacks from passing through two executors.
        if (aCreditorFiNumberView instanceof AsyncCreditorFiNumberView)
            throw new ExecutorHolder.ExecutorException();
        this.view = aCreditorFiNumberView;
    }

    @Override
    public String getCreditorId() {
        // Not sent through the executor, because the caller needs the returned value right away.
        return view.getCreditorId();
    }

    @Override
    public void showInvalidCreditor() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showInvalidCreditor();
            }
        });
    }

    @Override
    public void showCreditorFiNumber(final CreditorFiNumber creditorFiNumber) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showCreditorFiNumber(creditorFiNumber);
            }
        });
    }
}
