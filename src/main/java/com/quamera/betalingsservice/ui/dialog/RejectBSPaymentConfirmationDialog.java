/*
 * Asks the user to confirm rejecting a payment, showing a caller-supplied message under a fixed
 * title with Yes and Cancel buttons. Only Yes reaches the host, through onRejectConfirmed, and
 * then the base positive handling runs. Cancel passes straight to the base class. A host Activity
 * that implements Listener becomes the listener on attach, and the reference is dropped in
 * onDestroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * To confirm Reject of BS payment
 */

public class RejectBSPaymentConfirmationDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onRejectConfirmed();
    }

    private Listener listener;

    public static final String TAG = "RejectBSDialog";

    public static RejectBSPaymentConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final RejectBSPaymentConfirmationDialog dialog = new RejectBSPaymentConfirmationDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);
        builder.setTitle(R.string.message_confirm_reject_BS_payment_title);
        builder.setPositiveButton(R.string.label_yes);
        builder.setNegativeButton(R.string.label_cancel);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onNegativeClick() {
        super.onNegativeClick();
    }

    @Override
    protected void onPositiveClick() {
        // The host is told first and super runs after, so the confirmation is delivered before any
        // base handling of the tap.
        if (listener != null) {
            listener.onRejectConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference here ends any hold on the host Activity.
        listener = null;
    }
}
