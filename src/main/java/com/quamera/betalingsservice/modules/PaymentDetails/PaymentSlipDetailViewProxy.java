/*
 * Wraps a PaymentDetailsView so that each show or hide callback is not called directly. The call
 * is wrapped in a Runnable and handed to a HandlerExecutor's postIfActive together with the
 * wrapped view, and runs when and if the executor runs it. The id getters and isActive are
 * forwarded straight to the view on the caller's thread. Wrapping one proxy inside another is
 * rejected in the constructor.
 */
package com.quamera.betalingsservice.modules.PaymentDetails;

import com.quamera.betalingsservice.flow.executor.ExecutorHolder;
import com.quamera.betalingsservice.flow.executor.HandlerExecutor;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.rest.ErrorEvent;

import java.util.Date;

public class PaymentSlipDetailViewProxy extends ExecutorHolder implements PaymentDetailsView {

    /**
     * The wrapped target, which the constructor guarantees is not itself a proxy.
     */
    private PaymentDetailsView view;

    /**
     * Each proxy gets its own HandlerExecutor. Passing a proxy in throws ExecutorException, so
     * calls are never posted twice.
     */
    public PaymentSlipDetailViewProxy(PaymentDetailsView view) {
        super(new HandlerExecutor());
        if (view instanceof PaymentSlipDetailViewProxy)
            throw new ExecutorHolder.ExecutorException();
        this.view = view;
    }

    @Override
    public void showNoMandate() {
        // Each show and hide method follows this pattern: the arguments are final so the Runnable
        // can capture them, and the view is passed along so postIfActive can check it.
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showNoMandate();
            }
        });
    }

    /**
     * Answered at once, because the presenter needs the id while it is loading.
     */
    @Override
    public String getPaymentSlipId() {
        return view.getPaymentSlipId();
    }

    @Override
    public void showMandate(final Mandate mandate) {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showMandate(mandate);
            }
        });
    }

    @Override
    public void showBillDetails(final BillDetailsModel billDetails) {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showBillDetails(billDetails);
            }
        });
    }

    @Override
    public String getBillId() {
        return view.getBillId();
    }

    @Override
    public void showNoDebtorAccount() {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showNoDebtorAccount();
            }
        });
    }

    @Override
    public void showReopenOptions(final BillDetailStatus status, final boolean canReopen, final Date date) {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showReopenOptions(status, canReopen, date);
            }
        });
    }

    @Override
    public void showLoading() {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showLoading();
            }
        });
    }

    @Override
    public void hideLoading() {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void showMandateWaiting() {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showMandateWaiting();
            }
        });
    }

    /**
     * Delegated directly, without posting, so it gives the view's answer at the time of the call.
     */
    @Override
    public boolean isActive() {
        return view.isActive();
    }


    @Override
    public void showUnavailable() {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showUnavailable();
            }
        });
    }

    @Override
    public void showError(final ErrorEvent error) {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showError(error);
            }
        });
    }

    @Override
    public void showPaymentSlip(final PaymentSlip paymentSlip) {
        executor.postIfActive(view, new Runnable() {
            @Override
            public void run() {
                view.showPaymentSlip(paymentSlip);
            }
        });
    }
}
