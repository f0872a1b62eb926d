/*
 * Asks the user to confirm an edit with Confirm and Cancel buttons, and reports Confirm to the
 * hosting activity through onEditConfirmed. newInstance stores the message and labels in the
 * arguments. The listener comes from the activity in onAttach and is cleared in onDestroy, and
 * Cancel gets only the base class handling.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class EditItemConfirmationDialog extends BaseAlertDialogFragment {

    /**
     * Callback interface for {@link EditItemConfirmationDialog}.
     */
    public interface EditItemConfirmationListener {
        void onEditConfirmed();
    }

    /**
     * Not kept in the arguments; after recreation it is found again in onAttach.
     */
    private EditItemConfirmationListener listener;

    public final static String TAG = "EditItemConfirmationDialog";

    public static EditItemConfirmationDialog newInstance(DialogMessage dialogMessage) {
        EditItemConfirmationDialog editItemConfirmationDialog = new EditItemConfirmationDialog();
        Builder builder = new Builder();
        builder.setMessage(dialogMessage);

        builder.setPositiveButton(R.string.label_confirm);
        builder.setNegativeButton(R.string.label_cancel);
        editItemConfirmationDialog.setArguments(builder.toBundle());
        return editItemConfirmationDialog;
    }

    @Override
    protected void onPositiveClick() {
        // With no listener the confirmation is dropped and only the base click handling runs.
        if (listener != null) {
            listener.onEditConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host Activity does not implement the listener, the listener stays null.
        if (activity instanceof EditItemConfirmationListener) {
            listener = (EditItemConfirmationListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
