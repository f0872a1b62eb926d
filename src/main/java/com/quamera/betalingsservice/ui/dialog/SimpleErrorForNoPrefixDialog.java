/*
 * Shows an error message with one OK button and notifies the host when it is pressed. The factory
 * stores the caller's message and the OK label as arguments. A tap calls onErrorDismissed on a
 * host Activity that implements Listener, then runs the base positive handling. The listener
 * reference is taken on attach and cleared in onDestroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Simplest representation of error messages in form of dialog.
 */
public class SimpleErrorForNoPrefixDialog extends BaseAlertDialogFragment {

    public static final String TAG = "SimpleErrorDialog";

    public interface Listener {
        void onErrorDismissed();
    }

    private Listener listener;

    /**
     * Main factory method for constructing {@link SimpleErrorForNoPrefixDialog} instance.
     */
    public static SimpleErrorForNoPrefixDialog newInstance(final DialogMessage dialogMessage) {
        final SimpleErrorForNoPrefixDialog dialog = new SimpleErrorForNoPrefixDialog();
        final Builder builder = new Builder();

        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // The host is told before super runs, so it sees the dismissal ahead of the base
            // handling of the tap.
            listener.onErrorDismissed();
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
