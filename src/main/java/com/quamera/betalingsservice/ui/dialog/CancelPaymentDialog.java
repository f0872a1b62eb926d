/*
 * Modal dialog that relays a payment-cancellation choice to a CancelPaymentListener taken from the
 * host activity, then dismisses through the base class. The button mapping is inverted relative to
 * the labels one might expect: the negative button confirms the cancellation and the positive
 * button rejects it. Content comes from arguments the caller supplies.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

/**
 * Modal dialog for confirming or rejecting a payment cancellation.
 */
public class CancelPaymentDialog extends BaseAlertDialogFragment {

    /**
     * A callback interface for {@link CancelPaymentDialog}.
     */
    public interface CancelPaymentListener {
        void onPaymentCancelConfirmed();

        void onPaymentCancelRejected();
    }

    /**
     * Null when the activity lacks the interface, and after onDestroy.
     */
    private CancelPaymentListener listener;

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onPaymentCancelConfirmed();
        }
        super.onNegativeClick();
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onPaymentCancelRejected();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CancelPaymentListener) {
            listener = (CancelPaymentListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }
}
