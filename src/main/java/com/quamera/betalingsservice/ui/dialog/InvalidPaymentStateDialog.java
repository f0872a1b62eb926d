package com.quamera.betalingsservice.ui.dialog;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.utils.NavigationCallbacks;

/**
 * Tells the user a payment is in a state that does not allow the action. OK moves on through the
 * state handler's onNext; a second button, when a label is given, goes back through onCancel
 * (for example to try again).
 */
public class InvalidPaymentStateDialog extends BaseAlertDialogFragment {

    public static final String TAG = "InvalidPaymentStateDialog";

    /**
     * Set through setStateHandler only; it is not kept when the framework recreates the dialog.
     */
    private NavigationCallbacks stateHandler;

    /**
     * A button label of 0 leaves out the second button.
     */
    public static InvalidPaymentStateDialog newInstance(DialogMessage dialogMessage, int buttonResId) {
        return create(new Builder(), dialogMessage, buttonResId);
    }

    public static InvalidPaymentStateDialog newInstanceWithTitle(DialogMessage dialogMessage, int titleResId,
                                                                 int buttonResId) {
        Builder builder = new Builder();
        builder.setTitle(titleResId);
        return create(builder, dialogMessage, buttonResId);
    }

    private static InvalidPaymentStateDialog create(Builder builder, DialogMessage dialogMessage, int buttonResId) {
        InvalidPaymentStateDialog dialog = new InvalidPaymentStateDialog();
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.label_ok);
        builder.setNegativeButton(buttonResId);
        Bundle arguments = builder.toBundle();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setStateHandler(NavigationCallbacks stateHandler) {
        this.stateHandler = stateHandler;
    }

    @Override
    protected void onPositiveClick() {
        if (stateHandler != null) {
            stateHandler.onNext();
        }
        super.onPositiveClick();
    }

    @Override
    protected void onNegativeClick() {
        if (stateHandler != null) {
            stateHandler.onCancel();
        }
        super.onNegativeClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stateHandler = null;
    }
}
