package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;

import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

/**
 * Starts {@link com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity} with payload gotten from {@link PaymentDetailsStarter#getPaymentToPass()}, which should be implemented by subclasses.
 * Nothing is started if the payload is null
 */
public abstract class PaymentDetailsStarter implements ActivityLifeModifier {

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        // The payload is fetched from the subclass on every call. When it is null, nothing is
        // started.
        PaymentView paymentView = getPaymentToPass();
        if (paymentView != null) {
            PaymentDetailsActivity.startForPayment(activity, paymentView);
        }
    }

    protected abstract PaymentView getPaymentToPass();
    protected abstract String getIntentEventKey();

    /**
     * Subclasses supply writeToParcel and CREATOR. The parcel holds no file descriptors, so this
     * returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
