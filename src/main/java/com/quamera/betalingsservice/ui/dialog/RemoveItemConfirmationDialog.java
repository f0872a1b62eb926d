/*
 * Asks the user to confirm removing an item, with the caller's message and Confirm and Cancel
 * buttons. Only Confirm calls back to the host, through onRemoveItemConfirmed, before the base
 * positive handling. Cancel uses the base negative handling unchanged. The host Activity is the
 * listener if it implements Listener, and is released in onDestroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class RemoveItemConfirmationDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onRemoveItemConfirmed();
    }

    private Listener listener;

    public final static String TAG = "RemoveItemConfirmationDialog";

    public static RemoveItemConfirmationDialog newInstance(DialogMessage dialogMessage) {
        RemoveItemConfirmationDialog removeItemConfirmationDialog = new RemoveItemConfirmationDialog();
        Builder builder = new Builder();
        builder.setMessage(dialogMessage);

        builder.setPositiveButton(R.string.label_confirm);
        builder.setNegativeButton(R.string.label_cancel);
        removeItemConfirmationDialog.setArguments(builder.toBundle());
        return removeItemConfirmationDialog;
    }

    @Override
    protected void onPositiveClick() {
        // A host that does not implement Listener still sees the dialog close through the base
        // handler but gets no callback.
        if (listener != null) {
            listener.onRemoveItemConfirmed();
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
