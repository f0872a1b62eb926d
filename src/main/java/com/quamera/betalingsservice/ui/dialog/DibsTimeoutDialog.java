/*
 * Offers Try again or Close after the card form times out, and forwards each choice to the hosting
 * activity. The activity becomes the listener in onAttach only if it implements
 * DibsTimeoutListener. Each click override calls the listener first and then the base handling,
 * and onDestroy drops the reference.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Shown when the card form times out. Try again asks the host to reload the form; Close asks it
 * to leave the card flow.
 */
public class DibsTimeoutDialog extends BaseAlertDialogFragment {

    public static final String TAG = "DibsTimeoutDialog";

    /**
     * Callback interface for {@link DibsTimeoutDialog}.
     */
    public interface DibsTimeoutListener {
        void onRefreshRequested();

        void onExitRequested();
    }

    /**
     * Null when the host does not implement the interface; both buttons then run only the base
     * handling.
     */
    private DibsTimeoutListener listener;

    public static DibsTimeoutDialog newInstance(DialogMessage dialogMessage) {
        final DibsTimeoutDialog dialog = new DibsTimeoutDialog();
        final Builder builder = new Builder();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_retry);
        builder.setNegativeButton(R.string.label_close);
        dialog.setArguments(builder.toBundle());
        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onRefreshRequested();
        }
        super.onPositiveClick();
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onExitRequested();
        }
        super.onNegativeClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DibsTimeoutListener) {
            listener = (DibsTimeoutListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that nothing calls into an activity after the dialog is destroyed.
        listener = null;
    }
}
