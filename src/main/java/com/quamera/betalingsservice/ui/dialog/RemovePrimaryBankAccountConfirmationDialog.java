/*
 * Warns that the account being removed is the primary one and offers to set a new primary account
 * or cancel. The factory fixes the title and button labels and takes the message from the caller.
 * Only the positive button reaches the host, through onSetNewPrimaryConfirmed, followed by the
 * base handling. The listener comes from the host Activity on attach and is cleared on destroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class RemovePrimaryBankAccountConfirmationDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onSetNewPrimaryConfirmed();
    }

    private Listener listener;

    public static final String TAG = "RemovePrimaryBankAccountDialog";

    public static RemovePrimaryBankAccountConfirmationDialog newInstance(DialogMessage dialogMessage) {
        final RemovePrimaryBankAccountConfirmationDialog dialog = new RemovePrimaryBankAccountConfirmationDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);
        builder.setTitle(R.string.message_confirm_remove_primary_bank_account_title);
        // The positive button is labelled for choosing a new primary account, and its tap is
        // reported as onSetNewPrimaryConfirmed.
        builder.setPositiveButton(R.string.label_set_new_primary_bank_account);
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
            // The host is notified before super runs, so the callback happens ahead of the base
            // handling of the tap.
            listener.onSetNewPrimaryConfirmed();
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
