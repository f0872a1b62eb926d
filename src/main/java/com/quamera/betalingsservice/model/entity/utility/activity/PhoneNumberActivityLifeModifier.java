/*
 * Opens the add-phone screen with the back-supported flag set to true. Carrying no state, it
 * writes nothing to the parcel and its Parcel constructor reads nothing. equals is not overridden,
 * so instances compare by identity.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity;
import com.quamera.betalingsservice.ui.sms_validation.add_phone.view.AddPhoneActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

public class PhoneNumberActivityLifeModifier implements ActivityLifeModifier{

    public PhoneNumberActivityLifeModifier() {}

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        final Intent intentToAddPhone = navigator.createIntent(activity,AddPhoneActivity.class);
        // Always true here, so the add-phone screen opened through this path is told back
        // navigation is allowed.
        intentToAddPhone.putExtra(BasePhoneValidationActivity.KEY_IS_BACK_SUPPORTED,true);
        navigator.startActivityWithIntent(activity,intentToAddPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    /**
     * Reads nothing, mirroring the empty writeToParcel; both must change together if a field is
     * added.
     */
    protected PhoneNumberActivityLifeModifier(Parcel in) {}

    public static final Parcelable.Creator<PhoneNumberActivityLifeModifier> CREATOR = new Parcelable.Creator<PhoneNumberActivityLifeModifier>() {
        @Override
        public PhoneNumberActivityLifeModifier createFromParcel(Parcel source) {
            return new PhoneNumberActivityLifeModifier(source);
        }

        @Override
        public PhoneNumberActivityLifeModifier[] newArray(int size) {
            return new PhoneNumberActivityLifeModifier[size];
        }
    };
}
