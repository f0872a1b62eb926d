/*
 * Routes a bill either back to the calling activity or into the add-payment screen. If the caller
 * is a PrerequisitesListener, it reports failure for the wrapper's bill id and starts nothing.
 * Otherwise it opens AddPaymentActivity with the wrapper under "paymentWrapper". The wrapper is
 * the only state: it is parceled with the caller's flags, restored with the PaymentSlip class
 * loader, and compared through Guava's null-tolerant helpers.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.utils.wrapper.SlipPaymentWrapper;

/**
 * Starts {@link com.quamera.betalingsservice.ui.activity.AddPaymentActivity} with
 * given {@link PushBillStarter#slipPaymentWrapper} as payload
 */
public class PushBillStarter implements ActivityLifeModifier {

    private SlipPaymentWrapper slipPaymentWrapper;

    public PushBillStarter(SlipPaymentWrapper slipPaymentWrapper) {
        this.slipPaymentWrapper = slipPaymentWrapper;
    }

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        // The listener branch calls getBillId on the wrapper, so the wrapper must be non-null
        // there or a NullPointerException is thrown. The other branch only puts the wrapper, null
        // or not, on the intent.
        if (activity instanceof PrerequisitesCoordinator.PrerequisitesListener) {
            ((PrerequisitesCoordinator.PrerequisitesListener)activity).onFailure(slipPaymentWrapper.getBillId());
        } else  {
            final Intent intent = navigator.createIntent(activity, AddPaymentActivity.class);
            intent.putExtra("paymentWrapper", slipPaymentWrapper);
            navigator.startActivityWithIntent(activity, intent);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards the caller's flags; the Parcel constructor must read this one value back.
        dest.writeParcelable(this.slipPaymentWrapper, flags);
    }

    public SlipPaymentWrapper getSlipPaymentWrapper() {
        return slipPaymentWrapper;
    }

    public void setSlipPaymentWrapper(SlipPaymentWrapper slipPaymentWrapper) {
        this.slipPaymentWrapper = slipPaymentWrapper;
    }

    protected PushBillStarter(Parcel in) {
        this.slipPaymentWrapper = in.readParcelable(PaymentSlip.class.getClassLoader());
    }

    public static final Creator<PushBillStarter> CREATOR = new Creator<PushBillStarter>() {
        @Override
        public PushBillStarter createFromParcel(Parcel source) {
            return new PushBillStarter(source);
        }

        @Override
        public PushBillStarter[] newArray(int size) {
            return new PushBillStarter[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof lets a subclass with an equal wrapper compare equal.
        if (!(obj instanceof PushBillStarter)) return false;

        PushBillStarter that = (PushBillStarter) obj;

        return Objects.equal(getSlipPaymentWrapper(), that.getSlipPaymentWrapper());

    }

    @Override
    public int hashCode() {
        // Uses the same getter and helper as equals, so equal starters hash alike, and a null
        // wrapper gives a fixed hash instead of throwing.
        return Objects.hashCode(getSlipPaymentWrapper());
    }
}
