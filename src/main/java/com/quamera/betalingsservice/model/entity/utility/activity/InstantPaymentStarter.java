/*
 * Opens the bank-accounts screen in a new task through the navigator, adding no data to the
 * intent. The held wrapper only travels with the object through parceling and decides equality.
 * writeToParcel forwards the caller's flags to the nested parcelable, and the Parcel constructor
 * reads it back with the PaymentSlip class loader. equals and hashCode both go through the getter,
 * using Guava's null-tolerant Objects helpers.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.ui.activity.BankAccountsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.utils.wrapper.SlipPaymentWrapper;

/**
 * Starts {@link com.quamera.betalingsservice.ui.activity.BankAccountsActivity}
 * as a new task; {@link InstantPaymentStarter#slipPaymentWrapper} is only kept for comparison and parceling
 */
public class InstantPaymentStarter implements ActivityLifeModifier{

    private SlipPaymentWrapper slipPaymentWrapper;

    public InstantPaymentStarter(SlipPaymentWrapper slipPaymentWrapper) {
        this.slipPaymentWrapper = slipPaymentWrapper;
    }

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        // createIntent runs first as the argument to startActivityNewTask, and no extras are added
        // between the two.
        navigator.startActivityNewTask(activity, navigator.createIntent(activity, BankAccountsActivity.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the detail starters, the incoming flags are passed through to the nested write.
        dest.writeParcelable(this.slipPaymentWrapper, flags);
    }

    public SlipPaymentWrapper getSlipPaymentWrapper() {
        return slipPaymentWrapper;
    }

    public void setSlipPaymentWrapper(SlipPaymentWrapper slipPaymentWrapper) {
        this.slipPaymentWrapper = slipPaymentWrapper;
    }
    protected InstantPaymentStarter(Parcel in) {
        // Must read exactly what writeToParcel wrote: one nullable parcelable.
        this.slipPaymentWrapper = in.readParcelable(PaymentSlip.class.getClassLoader());
    }

    public static final Parcelable.Creator<InstantPaymentStarter> CREATOR = new Parcelable.Creator<InstantPaymentStarter>() {
        @Override
        public InstantPaymentStarter createFromParcel(Parcel source) {
            return new InstantPaymentStarter(source);
        }

        @Override
        public InstantPaymentStarter[] newArray(int size) {
            return new InstantPaymentStarter[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof, not getClass, so a subclass with an equal wrapper compares equal.
        if (!(obj instanceof InstantPaymentStarter)) return false;

        InstantPaymentStarter that = (InstantPaymentStarter) obj;

        return Objects.equal(getSlipPaymentWrapper(), that.getSlipPaymentWrapper());

    }

    @Override
    public int hashCode() {
        // Guava hashes the single value inside an array, so a null wrapper gives a fixed value
        // rather than throwing.
        return Objects.hashCode(getSlipPaymentWrapper());
    }
}
