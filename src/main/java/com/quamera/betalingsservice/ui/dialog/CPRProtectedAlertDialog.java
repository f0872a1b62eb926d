/*
 * Alert that reports analytics and forwards the user's choice to a CprProtectedListener. onAttach
 * casts the host activity to AnalyticsTracker unconditionally, so the host must implement it.
 * onCreate logs a popup event once injection in the base onCreate has run. A negative click
 * records a cancel state, notifies the listener and dismisses. A positive click only notifies and
 * does not call the base handler, so the dialog is not dismissed here.
 */
package com.quamera.betalingsservice.ui.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.utils.wrapper.AnalyticsTracker;

public class CPRProtectedAlertDialog extends BaseAlertDialogFragment {

    public static final String TAG = "CPRProtectedAlertDialog";

    @Inject
    private TrackingDataFactory resourceFactory;

    private AnalyticsTracker trackerWrapper;

    /**
     * Callback interface for {@link CPRProtectedAlertDialog}.
     */
    public interface CprProtectedListener {

        void onCprConfirmed();

        void onCprCancelled();
    }

    private CprProtectedListener listener;

    private void trackAddPaymentCancel() {
        trackerWrapper.trackState(resourceFactory.createPageData(R.string.bts_addpayment_cancel_action,
                R.string.state_payment_add_address_popup));
    }

    @Override
    protected void onNegativeClick() {
        // The cancel is tracked before the listener runs and before the dismissal.
        trackAddPaymentCancel();
        listener.onCprCancelled();
        super.onNegativeClick();
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onCprConfirmed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CprProtectedListener) {
            this.listener = (CprProtectedListener) activity;
        }

        // A host that is not an AnalyticsTracker makes this cast throw ClassCastException.
        trackerWrapper = (AnalyticsTracker) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs resourceFactory, injected in super.onCreate, and trackerWrapper, set in onAttach,
        // so it must follow both.
        trackerWrapper.trackEvent(resourceFactory.createEmptyData(R.string.state_payment_add_address_popup));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener = null;
    }
}
