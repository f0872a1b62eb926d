/*
 * Opens the category screen with no extras. Holding no state, it parcels to nothing, and every
 * instance stands in for any other.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.activity.CategoryActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

import java.util.Objects;

/**
 * changes activity life state to {@link CategoryActivity}
 * without any parameters
 */
public class BudgetActivityLifeModifier implements ActivityLifeModifier{
    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        navigator.startNewActivity(activity, CategoryActivity.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances are equal because there is no field to compare; null or any other
        // class, subclasses included, gives false.
        return null != obj
                ? BudgetActivityLifeModifier.class == obj.getClass()
                : false;
    }

    @Override
    public int hashCode() {
        // Objects.hash with no arguments hashes an empty array, giving the constant 1 for every
        // instance, consistent with equals.
        return Objects.hash();
    }

    public static final Parcelable.Creator<BudgetActivityLifeModifier> CREATOR = new Parcelable.Creator<BudgetActivityLifeModifier>() {
        @Override
        public BudgetActivityLifeModifier createFromParcel(Parcel source) {
            // Nothing was written, so a fresh instance is built without reading the parcel.
            return new BudgetActivityLifeModifier();
        }

        @Override
        public BudgetActivityLifeModifier[] newArray(int size) {
            return new BudgetActivityLifeModifier[size];
        }
    };
}
