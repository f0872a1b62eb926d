package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Asks the user to approve removing a card and reports either answer to the host. The factory sets
 * the caller's message and the two button labels as arguments. Each click handler notifies the
 * listener and then calls the base handler. The dialog cannot be cancelled, so the host always
 * gets a positive or a negative callback rather than a silent close.
 */
public class RemoveCardApprovalDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onRemoveCardApprovalNegative();
        void onRemoveCardApprovalPositive();
    }

    private Listener listener;

    public final static String TAG = "RemoveCardApprovalDialog";

    public static RemoveCardApprovalDialog newInstance(DialogMessage dialogMessage) {
        RemoveCardApprovalDialog removeCardApprovalDialog = new RemoveCardApprovalDialog();
        Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_dialog_positive_button_remove_card_approval);
        builder.setNegativeButton(R.string.label_dialog_negative_button_remove_card_approval);
        removeCardApprovalDialog.setArguments(builder.toBundle());
        return removeCardApprovalDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Listener) {
            listener = (Listener) (activity);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, so it is set again each time the fragment is created, including
        // when it is rebuilt from its saved arguments.
        setCancelable(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so the destroyed fragment holds no reference to its host Activity.
        listener = null;
    }

    @Override
    protected void onNegativeClick() {
        // The negative choice is reported too, unlike the single-callback confirmation dialogs, so
        // the host can react to a refusal.
        if (listener != null) {
            listener.onRemoveCardApprovalNegative();
        }
        super.onNegativeClick();
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onRemoveCardApprovalPositive();
        }
        super.onPositiveClick();
    }
}
