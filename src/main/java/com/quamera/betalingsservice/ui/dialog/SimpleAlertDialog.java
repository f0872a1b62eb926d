/*
 * Forwards positive and negative taps to a host Activity that implements Listener. There is no
 * factory, so any message and buttons come from the arguments set by whoever creates the instance.
 * The click handlers skip the base implementation, so only the listener reacts.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

/**
 * Custom dialog for showing simple alerts in binary form: positive and negative option,
 * including listener for click event.
 */
public class SimpleAlertDialog extends BaseAlertDialogFragment {

    public interface Listener {
        void onAlertNegativeClicked();
        void onAlertPositiveClicked();
    }

    private Listener listener;

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onAlertPositiveClicked();
        }
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onAlertNegativeClicked();
        }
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
        // Cleared so the destroyed fragment keeps no reference to the host Activity.
        listener = null;
    }

}
