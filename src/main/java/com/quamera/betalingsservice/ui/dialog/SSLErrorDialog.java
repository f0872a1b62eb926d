/*
 * Gives the host the choice to continue or cancel, with the caller's message and Continue and
 * Cancel buttons. The dialog cannot be cancelled, so one of the two callbacks decides the outcome.
 * The listener can come from the host Activity on attach or from setListener.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * Upon SSL certificate error this dialog is displayed giving option to continue or cancel.
 */
public class SSLErrorDialog extends BaseAlertDialogFragment {

    private Listener listener;

    public interface Listener {
        void onSslContinue();
        void onSslCancelled();
    }

    public static SSLErrorDialog newInstance(DialogMessage sslDialogMessage) {
        final SSLErrorDialog dialog = new SSLErrorDialog();
        final Builder builder = new Builder();

        builder.setMessage(sslDialogMessage);
        builder.setPositiveButton(R.string.label_continue);
        builder.setNegativeButton(R.string.label_cancel);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This runs after setListener if the dialog is configured before being shown, so a host
        // Activity that implements Listener replaces a listener set through setListener.
        if (activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    protected void onNegativeClick() {
        // Neither handler calls the base implementation, so the listener alone decides what
        // happens after a tap.
        if (listener != null) {
            listener.onSslCancelled();
        }
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onSslContinue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Lets a caller that is not the host Activity receive the callbacks. The value is lost in
     * onDestroy and is not kept in the arguments, so it has to be set again on a recreated
     * instance.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
