package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * A modal dialog asking the user to confirm a cancellation.
 */
public class CancelConfirmationDialog extends BaseAlertDialogFragment {
    public static final String TAG  = "CancelConfirmationDialog";

    /**
     * A callback interface for {@link CancelConfirmationDialog}.
     */
    public interface CancelConfirmationListener {
        void onCancelConfirmed();
    }

    private CancelConfirmationListener listener;

    /**
     * Factory method for creating a new instance of the dialog.
     *
     * @param message dialog message
     * @return fully initialized dialog.
     */
    public static CancelConfirmationDialog newInstance(DialogMessage message) {
        CancelConfirmationDialog dialog = new CancelConfirmationDialog();

        Builder builder = new Builder();
        builder.setMessage(message);
        builder.setPositiveButton(R.string.label_yes);
        // The No button only dismisses; the listener is told about confirmations only.
        builder.setNegativeButton(R.string.label_no);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        // Without a host activity that implements the listener, the confirmation is dropped, but
        // the dialog still closes.
        if (listener != null) {
            listener.onCancelConfirmed();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CancelConfirmationListener) {
            listener = (CancelConfirmationListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }
}
