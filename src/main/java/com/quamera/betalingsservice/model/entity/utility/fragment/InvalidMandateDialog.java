/*
 * Alert dialog whose arguments hold a message, a title resource id and a close label for the
 * positive button. InvalidMandateDialogLoader creates it with newInstance and then passes in a
 * Refreshable that, when present, takes over the positive click.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.Activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.BaseAlertDialogFragment;
import com.quamera.betalingsservice.ui.utils.Refreshable;

public class InvalidMandateDialog extends BaseAlertDialogFragment {

    public static final String TAG = "InvalidMandateDialog";
    private Refreshable okListener;

    public static InvalidMandateDialog newInstance(DialogMessage msg, int titleResId) {
        InvalidMandateDialog frag = new InvalidMandateDialog();
        Builder builder = new Builder();
        builder.setMessage(msg);
        builder.setTitle(titleResId);
        builder.setPositiveButton(R.string.label_close);
        frag.setArguments(builder.toBundle());
        return frag;
    }

    public InvalidMandateDialog() {

    }

    @Override
    protected void onPositiveClick() {
        // With a listener set, refresh runs and the dialog then dismisses itself. With none, as
        // after the loader was restored from a parcel, the base class handles the click.
        if (okListener != null) {
            okListener.refresh();
            dismiss();
        } else {
            super.onPositiveClick();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOkListener(Refreshable listener) {
        this.okListener = listener;
    }
}
