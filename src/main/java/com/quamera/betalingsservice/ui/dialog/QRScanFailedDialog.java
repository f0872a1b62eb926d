/*
 * Shows a fixed invalid-QR-code error with Rescan and Close buttons and passes each choice to a
 * host Activity that implements Listener. Title, message and labels all come from resources, so
 * the factory takes no input. The dialog is made non-cancelable, so the user has to press one of
 * the two buttons.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;

import androidx.core.util.Pair;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;

/**
 * To show QR scan failed dialog message.
 */

public class QRScanFailedDialog extends BaseAlertDialogFragment {

    private Listener listener;

    public interface Listener {
        void onRescanRequested();
        void onCloseRequested();
    }

    public static QRScanFailedDialog newInstance() {

        final QRScanFailedDialog dialog = new QRScanFailedDialog();
        final BaseAlertDialogFragment.Builder builder = new BaseAlertDialogFragment.Builder();
        builder.setTitle(R.string.error_invalid_bs_qr_code);
        // The message is given as a resource id with null as its accompanying string.
        builder.setMessage(new DialogMessage(new Pair<Integer, String>(R.string.error_invalid_qr_code, null)));
        builder.setPositiveButton(R.string.label_rescan);
        builder.setNegativeButton(R.string.label_close);
        dialog.setArguments(builder.toBundle());
        // Set on the instance before it is shown, so the back key and outside taps do not close
        // it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onCloseRequested();
        }
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onRescanRequested();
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
        // Cleared so the fragment keeps no reference to the host Activity once destroyed.
        listener = null;
    }
}
