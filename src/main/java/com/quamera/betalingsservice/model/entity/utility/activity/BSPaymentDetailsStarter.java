/*
 * Supplies a fixed PaymentView to the inherited payment-details launch, which skips the launch
 * when that view is null. It also makes the starter parcelable and comparable by that view. The
 * parcel holds just one nested parcelable, so writeToParcel and the Parcel constructor must stay
 * in step. equals and hashCode both key on paymentView alone and treat two null views as equal.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.ui.PaymentView;

/**
 * Starts {@link com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity} for given payment. In case if {@link BSPaymentDetailsStarter#paymentView} is null then {@link com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity} won't be started
 */
public class BSPaymentDetailsStarter extends PaymentDetailsStarter {
    /**
     * The only state: it is the payload handed to the superclass and the identity used by equals
     * and hashCode.
     */
    private PaymentView paymentView;
    @Override
    protected PaymentView getPaymentToPass() {
        return paymentView;
    }

    @Override
    protected String getIntentEventKey() {
        return "bs_payment_id";
    }

    public BSPaymentDetailsStarter(PaymentView paymentView) {
        this.paymentView = paymentView;
    }



    public PaymentView getPaymentView() {
        return paymentView;
    }

    public void setPaymentView(PaymentView paymentView) {
        this.paymentView = paymentView;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass comparison rather than instanceof means a subclass instance is never equal to
        // this one, even with the same view.
        if (obj == null || getClass() != obj.getClass()) return false;

        BSPaymentDetailsStarter that = (BSPaymentDetailsStarter) obj;

        return paymentView != null ? paymentView.equals(that.paymentView) : that.paymentView == null;

    }

    @Override
    public int hashCode() {
        return paymentView != null ? paymentView.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are not forwarded; the nested view is always written with 0.
        dest.writeParcelable(this.paymentView, 0);
    }

    protected BSPaymentDetailsStarter(Parcel in) {
        // Must mirror the single writeParcelable in writeToParcel; the value is read back with the
        // Payment class loader.
        this.paymentView = in.readParcelable(Payment.class.getClassLoader());
    }

    public static final Parcelable.Creator<BSPaymentDetailsStarter> CREATOR = new Parcelable.Creator<BSPaymentDetailsStarter>() {
        @Override
        public BSPaymentDetailsStarter createFromParcel(Parcel source) {
            return new BSPaymentDetailsStarter(source);
        }

        @Override
        public BSPaymentDetailsStarter[] newArray(int size) {
            return new BSPaymentDetailsStarter[size];
        }
    };
}
