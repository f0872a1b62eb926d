/*
 * Confirms removal of a category budget with Remove and Cancel buttons. newInstance stores the
 * message and labels in the fragment arguments, and onAttach takes the host activity as listener.
 * A Remove tap reaches that listener before the base class handles the click, while Cancel gets
 * only the base class handling.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Asks before a category budget is removed. Remove is reported to the host, which passes it on to
 * BudgetSetterFragment.onDeleteRequested.
 */
public class DeleteBudgetDialog extends BaseAlertDialogFragment {

    public static final String TAG = "DeleteBudgetDialog";

    /**
     * Callback interface for {@link DeleteBudgetDialog}.
     */
    public interface DeleteBudgetListener {
        void onDeleteBudgetConfirmed();
    }

    /**
     * Not saved with the fragment; onAttach sets it again each time the dialog is attached to an
     * activity.
     */
    private DeleteBudgetListener listener;

    public static DeleteBudgetDialog newInstance(DialogMessage dialogMessage) {
        final DeleteBudgetDialog dialog = new DeleteBudgetDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_remove);
        builder.setNegativeButton(R.string.label_cancel);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onDeleteBudgetConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DeleteBudgetListener) {
            listener = (DeleteBudgetListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps the destroyed dialog from holding on to its activity.
        listener = null;
    }
}
