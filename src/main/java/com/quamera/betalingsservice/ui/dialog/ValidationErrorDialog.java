/*
 * Shows a validation error with the caller's message and a single OK button. Pressing OK calls
 * onValidationErrorDismissed on a host Activity that implements Listener, then runs the base
 * positive handling. The listener is picked up in onAttach and released in onDestroy, so callbacks
 * go only to the host the fragment is attached to.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Simplest representation of error messages in form of dialog.
 */
public class ValidationErrorDialog extends BaseAlertDialogFragment {

    public static final String TAG = "ValidationErrorDialog";

    public interface Listener {
        void onValidationErrorDismissed();
    }

    private Listener listener;

    /**
     * Main factory method for constructing {@link ValidationErrorDialog} instance.
     */
    public static ValidationErrorDialog newInstance(final DialogMessage dialogMessage) {
        final ValidationErrorDialog dialog = new ValidationErrorDialog();
        final Builder builder = new Builder();

        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // The callback runs before super, so the host reacts to the dismissal ahead of the
            // base handling of the tap.
            listener.onValidationErrorDismissed();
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
