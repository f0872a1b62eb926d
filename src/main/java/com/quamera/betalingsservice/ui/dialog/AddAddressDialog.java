/*
 * Shows a non-cancelable alert with a fixed title and button labels around a caller-supplied
 * message, and forwards the two button clicks to an AddAddressListener. The listener comes from
 * the host activity when it implements the interface, or from setListener, and is cleared in
 * onDestroy. Each click handler notifies the listener first and then calls the base handler, which
 * dismisses the dialog.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class AddAddressDialog extends BaseAlertDialogFragment {

    public interface AddAddressListener {
        void onEnterAddressCard();
        void onAddressDialogCancel(AddAddressDialog dialog);
    }

    public static final String TAG = "AddAddressDialog";

    private AddAddressListener listener;

    /**
     * Only the message varies. Every value goes into the arguments bundle so the base class can
     * read it back in onCreate, and the values survive fragment recreation.
     */
    public static AddAddressDialog newInstance(DialogMessage message) {
        AddAddressDialog dialog = new AddAddressDialog();

        Builder builder = new Builder();
        builder.setTitle(R.string.dialog_arizona_missing_address_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.label_dialog_positive_button_enter_address_card);
        builder.setNegativeButton(R.string.label_cancel);

        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            // Passes this instance so the listener can tell which dialog was cancelled.
            listener.onAddressDialogCancel(this);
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

        if (activity instanceof AddAddressListener) {
            listener = (AddAddressListener) activity;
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

    /**
     * A listener set here before attach is replaced in onAttach if the activity implements the
     * interface.
     */
    public void setListener(AddAddressListener listener) {
        this.listener = listener;
    }
}
