/*
 * Shows a caller-supplied message with a single OK button and tells the host when the positive
 * button is tapped. The static factory builds the message and button with the base Builder and
 * stores them as fragment arguments, so they go with the fragment rather than living in fields.
 * The host becomes the listener in either onAttach overload if it implements Listener, and is
 * released in onDestroy.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

public class PermissionsDialog extends BaseAlertDialogFragment {

    private Listener listener;

    /**
     * doRemoveCancel only decides which slot holds the OK label. With true it is the positive
     * button, so a tap reaches onOkClicked; with false it is the negative button, which this class
     * does not override, so a tap never notifies the listener.
     */
    public static PermissionsDialog newInstance(DialogMessage dialogMessage, boolean doRemoveCancel) {
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setMessage(dialogMessage);

        if (doRemoveCancel) {
            builder.setPositiveButton(R.string.label_ok);
        } else {
            builder.setNegativeButton(R.string.label_ok);
        }

        final PermissionsDialog dialog = new PermissionsDialog();
        dialog.setArguments(builder.toBundle());

        return dialog;
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onOkClicked();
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

    /**
     * Both onAttach overloads may run for one attach; each assigns the same host, so running both
     * leaves the same listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    public interface Listener {
        void onOkClicked();
    }
}
