/*
 * Shows the too-many-codes message with a single OK button, and reports OK to the hosting activity
 * through onAcknowledged. No negative button is set, so OK is the only button.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Tells the user that too many SMS codes were sent. OK is reported to the host.
 */
public class ExceededSmsDialog extends BaseAlertDialogFragment {

    public static final String TAG = "ExceededSmsDialog";

    /**
     * Callback interface for {@link ExceededSmsDialog}.
     */
    public interface ExceededSmsListener {
        void onAcknowledged();
    }

    /**
     * Taken from the activity in onAttach only when it implements ExceededSmsListener, and cleared
     * in onDestroy.
     */
    private ExceededSmsListener listener;

    public static ExceededSmsDialog newInstance(DialogMessage dialogMessage) {
        final ExceededSmsDialog dialog = new ExceededSmsDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        // Skipped when no listener is attached; the base class still handles the tap.
        if (listener != null) {
            listener.onAcknowledged();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ExceededSmsListener) {
            listener = (ExceededSmsListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
