/*
 * Opens the main screen in a new task and tells it, through the "should_request_data" boolean
 * extra, whether to load data. That boolean is the whole state: it is parceled as an int, compared
 * in equals and hashed in hashCode.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

import java.util.Objects;

/**
 * Changes activity life state to {@link MainActivity} with flag that should request data
 */
public class MainActivityLifeModifier implements ActivityLifeModifier {
    private boolean shouldRequestData;

    /**
     * Leaves shouldRequestData false, so the started screen is told not to request data.
     */
    public MainActivityLifeModifier() {

    }

    public MainActivityLifeModifier(boolean shouldRequestData) {
        this.shouldRequestData = shouldRequestData;
    }

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        Intent toMainActivity =  navigator.createIntent(activity, MainActivity.class);
        toMainActivity.putExtra("should_request_data", shouldRequestData);
        navigator.startActivityNewTask(activity, toMainActivity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as 1 or 0.
        dest.writeInt(this.shouldRequestData ? 1 : 0);
    }

    protected MainActivityLifeModifier(Parcel in) {
        // Only 1 reads as true: a parcel holding 1 gives true, while 0 or any other int gives
        // false.
        this.shouldRequestData = in.readInt() == 1;
    }

    public static final Parcelable.Creator<MainActivityLifeModifier> CREATOR = new Parcelable.Creator<MainActivityLifeModifier>() {
        @Override
        public MainActivityLifeModifier createFromParcel(Parcel source) {
            return new MainActivityLifeModifier(source);
        }

        @Override
        public MainActivityLifeModifier[] newArray(int size) {
            return new MainActivityLifeModifier[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        MainActivityLifeModifier that = (MainActivityLifeModifier) obj;

        // Both booleans are boxed before comparison; the result is the same as comparing them with
        // ==.
        return Objects.equals(this.shouldRequestData, that.shouldRequestData);
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array: true gives 31 + 1231 = 1262, and false gives 31 + 1237 =
        // 1268.
        return Objects.hash(shouldRequestData);
    }
}
