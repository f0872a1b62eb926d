/*
 * Asks the user to confirm removing a bank account, using the caller's message under a fixed title
 * with Remove and Cancel buttons. Remove calls onRemoveBankAccountConfirmed on the host and then
 * the base positive handling. Cancel only runs the base negative handling. The listener is the
 * host Activity if it implements Listener, set on attach and cleared on destroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class RemoveBankAccountConfirmationDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onRemoveBankAccountConfirmed();
    }

    private Listener listener;

    public static final String TAG = "RemoveBankAccountDialog";


    public static RemoveBankAccountConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final RemoveBankAccountConfirmationDialog dialog = new RemoveBankAccountConfirmationDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);
        builder.setTitle(R.string.message_confirm_remove_bank_account_title);
        builder.setPositiveButton(R.string.label_remove);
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
        // With no listener, because the host does not implement Listener, the tap still reaches
        // the base handler, but nothing is removed from here.
        if (listener != null) {
            listener.onRemoveBankAccountConfirmed();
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
