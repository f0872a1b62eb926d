/*
 * Shows an error message with a single OK button and tells the host when the user dismisses it.
 * Two factories build the same dialog, one with a title and one without, both through the base
 * Builder and fragment arguments. A tap on OK calls onErrorDismissed on a host Activity that
 * implements Listener and then the base positive handling.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Simplest representation of error messages in form of dialog.
 */
public class SimpleErrorDialog extends BaseAlertDialogFragment {

    public static final String TAG = "SimpleErrorDialog";

    public interface Listener {
        void onErrorDismissed();
    }

    private Listener listener;

    /**
     * Main factory method for constructing {@link SimpleErrorDialog} instance.
     */
    public static SimpleErrorDialog newInstance(final DialogMessage dialogMessage) {
        final SimpleErrorDialog dialog = new SimpleErrorDialog();
        final Builder builder = new Builder();

        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    /**
     * title is a resource id, the same kind the other dialogs pass to setTitle as R.string values.
     * Otherwise this matches newInstance, so newInstanceWithTitle(message, R.string.x) differs
     * from newInstance(message) only by the title.
     */
    public static SimpleErrorDialog newInstanceWithTitle(final DialogMessage dialogMessage, final int title) {
        final SimpleErrorDialog dialog = new SimpleErrorDialog();
        final Builder builder = new Builder();

        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);
        builder.setTitle(title);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        // Without a listener, OK still reaches the base handler, so the dialog can close with
        // nothing told.
        if (listener != null) {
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
        // Released here so the host Activity is not referenced after destruction.
        listener = null;
    }
}
