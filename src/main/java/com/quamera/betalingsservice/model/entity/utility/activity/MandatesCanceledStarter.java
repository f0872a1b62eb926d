/*
 * Opens the canceled-mandates screen with a plain intent and no extras. With no fields, it writes
 * nothing to the parcel, and the creator builds a fresh instance without reading. Since equals is
 * not overridden, two instances are equal only when they are the same object.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.os.Parcel;

import com.quamera.betalingsservice.ui.activity.CanceledMandatesActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

public class MandatesCanceledStarter implements ActivityLifeModifier {

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        navigator.startActivityWithIntent(activity, navigator.createIntent(activity, CanceledMandatesActivity.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MandatesCanceledStarter> CREATOR = new Creator<MandatesCanceledStarter>() {
        @Override
        public MandatesCanceledStarter createFromParcel(Parcel source) {
            return new MandatesCanceledStarter();
        }

        @Override
        public MandatesCanceledStarter[] newArray(int size) {
            return new MandatesCanceledStarter[size];
        }
    };
}
