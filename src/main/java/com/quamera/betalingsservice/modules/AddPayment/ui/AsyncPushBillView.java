/*
 * Lets a presenter drive a PushBillView from its worker thread. The two methods that must hand a
 * value back, getPaymentWrapper and handleError, call the wrapped view directly on the calling
 * thread. Every other method wraps its call in a Runnable and gives it to the executor that the
 * constructor creates and passes to ExecutorHolder, which exposes it as executor. Arguments are
 * declared final so the anonymous Runnable can carry them to the view unchanged.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import com.quamera.betalingsservice.flow.executor.ExecutorHolder;
import com.quamera.betalingsservice.flow.executor.HandlerExecutor;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;

/**
 * Wrapper that forwards the callbacks to the wrapped view through its executor
 */
public class AsyncPushBillView extends ExecutorHolder implements PushBillView {

    /**
     * The wrapped view, set once in the constructor; every method here ends in a call on it,
     * whether directly or through the executor.
     */
    private PushBillView view;

    public AsyncPushBillView(PushBillView aPushBillView) {
        // Each wrapper gets a new HandlerExecutor of its own.
        super(new HandlerExecutor());
        // Nesting one async wrapper directly in another is refused with ExecutorException.
        if (aPushBillView instanceof AsyncPushBillView)
            throw new ExecutorHolder.ExecutorException();
        // A null view passes the instanceof check, since instanceof is false for null, and is
        // stored; the first call on it then throws NullPointerException.
        this.view = aPushBillView;
    }

    @Override
    public PaymentWrapper getPaymentWrapper() {
        // Not posted to the executor, because the value has to be returned synchronously on the
        // calling thread.
        return view.getPaymentWrapper();
    }

    @Override
    public boolean handleError(ErrorEvent event) {
        // Not posted to the executor, because the answer has to be returned synchronously.
        return view.handleError(event);
    }

    @Override
    public void onPendingBillAgain() {
        // The view's method runs whenever and wherever the executor runs this Runnable; the same
        // pattern holds for each one-way callback below.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onPendingBillAgain();
            }
        });
    }

    @Override
    public void onPaidBillAgain() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onPaidBillAgain();
            }
        });
    }

    @Override
    public void showAmountAboveMaximum(final double maxAmount) {
        // maxAmount is captured as a final double, so the view gets the value as it was when the
        // presenter called.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showAmountAboveMaximum(maxAmount);
            }
        });
    }

    @Override
    public void onAmountExceeded(final double maxAmount) {
        // Captures maxAmount the same way as showAmountAboveMaximum and forwards it to a separate
        // view method.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onAmountExceeded(maxAmount);
            }
        });
    }

    @Override
    public void showNemIdCancelled() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showNemIdCancelled();
            }
        });
    }

    @Override
    public void startPaymentFlow() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.startPaymentFlow();
            }
        });
    }

    @Override
    public void onGenericError() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onGenericError();
            }
        });
    }

    @Override
    public void showError(final ErrorEvent event) {
        // The ErrorEvent reference is passed on as it is; the wrapper does not inspect it or
        // decide whether the view handles it, which is what handleError answers synchronously.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showError(event);
            }
        });
    }

    @Override
    public void showConfirmation(final PaymentConfirmationConfiguration configuration) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showConfirmation(configuration);
            }
        });
    }

    @Override
    public void setSelectedCard(final Card card) {
        // card may be null, as the interface allows for setSelectedCard, and the null is forwarded
        // unchanged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.setSelectedCard(card);
            }
        });
    }

    @Override
    public void showCard(final Card card) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showCard(card);
            }
        });
    }

    @Override
    public void showPayingWithCard(final Card card) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showPayingWithCard(card);
            }
        });
    }

    @Override
    public void showNoCard() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showNoCard();
            }
        });
    }

    @Override
    public void showInactiveCreditorError() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.showInactiveCreditorError();
            }
        });
    }

    @Override
    public void startNemIdFlow(final String nemIdParameters) {
        // The NemID parameter string is forwarded unchanged; this call and
        // onAccountSubmitRequested differ only in the view method they reach.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.startNemIdFlow(nemIdParameters);
            }
        });
    }

    @Override
    public void onAccountSubmitRequested(final String nemIdParameters) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                view.onAccountSubmitRequested(nemIdParameters);
            }
        });
    }
}
