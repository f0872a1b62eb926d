/*
 * Asks the user to confirm reopening a bill, with the caller's message and Reopen and Cancel
 * buttons and no title. A tap on Reopen calls onReopenBillConfirmed on the host and then the base
 * positive handling. Cancel only runs the base negative handling. The host Activity is taken as
 * listener on attach if it implements Listener and released in onDestroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class ReopenBillConfirmationDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onReopenBillConfirmed();
    }

    private Listener listener;

    public static final String TAG = "ReopenBill";

    public static ReopenBillConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final ReopenBillConfirmationDialog dialog = new ReopenBillConfirmationDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.action_reopen_bill);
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
        if (listener != null) {
            // Callback first, base handling second, the same order as the other confirmation
            // dialogs in this package.
            listener.onReopenBillConfirmed();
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
        listener = null;
    }

}
