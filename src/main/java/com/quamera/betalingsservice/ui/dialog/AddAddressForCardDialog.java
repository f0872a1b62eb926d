/*
 * Non-cancelable alert that forwards positive and negative clicks to a listener taken from the
 * host activity, then lets the base class dismiss. Title, message and buttons come from arguments
 * the caller sets, for example with Builder.toBundle(), because this class has no factory method.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

public class AddAddressForCardDialog extends BaseAlertDialogFragment {

    public static final String TAG = "AddAddressForCardDialog";

    public interface AddAddressForCardListener {
        void onEnterAddressCard();
        void onAddressForCardCancel();
    }

    private AddAddressForCardListener listener;

    /**
     * The listener is null when the activity lacks the interface, and after onDestroy; the dialog
     * still dismisses in that case.
     */
    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onAddressForCardCancel();
        }
        super.onNegativeClick();
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onEnterAddressCard();
        }
        super.onPositiveClick();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof AddAddressForCardListener) {
            listener = (AddAddressForCardListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
