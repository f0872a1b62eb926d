/*
 * Forwards confirm and cancel clicks to the host activity after the base class has dismissed the
 * dialog. The host must implement ProfilePictureListener; otherwise onAttach logs the cast failure
 * and rethrows it.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.util.Log;

public class ChooseProfilePictureDialog extends BaseAlertDialogFragment {

    public interface ProfilePictureListener {
        void onDialogConfirmed();

        void onDialogCancelled();
    }

    private ProfilePictureListener listener;

    @Override
    protected void onNegativeClick() {
        // Dismisses first, then notifies the listener.
        super.onNegativeClick();
        listener.onDialogCancelled();
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        listener.onDialogConfirmed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (ProfilePictureListener) activity;
        } catch (ClassCastException e) {
            Log.e("Robin", e.getLocalizedMessage());
            // Rethrown so an incompatible host fails at attach time.
            throw e;
        }
    }
}
