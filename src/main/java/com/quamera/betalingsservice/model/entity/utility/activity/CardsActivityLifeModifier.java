/*
 * Opens the card-management screen, passing a parent-flow value as an extra under
 * "parent_flow_key". That value is the whole state: it is written and read back as a Serializable,
 * and it is what equals and hashCode compare.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.ui.activity.CardManagementActivity;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

/**
 * Starts {@link com.quamera.betalingsservice.ui.activity.CardManagementActivity} with parent flow
 * of {@link com.quamera.betalingsservice.ui.fragment.AddCardFragment.ParentFlow}
 */
public class CardsActivityLifeModifier implements ActivityLifeModifier{

    private AddCardFragment.ParentFlow parentFlow;

    /**
     * Leaves parentFlow null, so the extra put on the intent is null.
     */
    public CardsActivityLifeModifier() {}

    public CardsActivityLifeModifier(AddCardFragment.ParentFlow parentFlow) {
        this.parentFlow = parentFlow;
    }

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        Intent intent = navigator.createIntent(activity, CardManagementActivity.class);
        // The cast makes putExtra pick the Parcelable overload; the value must also implement
        // Parcelable for the cast to succeed.
        intent.putExtra("parent_flow_key", (Parcelable) parentFlow);
        navigator.startActivityWithIntent(activity, intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a Serializable even though the intent extra uses Parcelable; the Parcel
        // constructor reads it back the same way, and a null parentFlow round-trips as null.
        dest.writeSerializable(this.parentFlow);
    }

    protected CardsActivityLifeModifier(Parcel in) {
        this.parentFlow = (AddCardFragment.ParentFlow) in.readSerializable();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof lets subclass instances compare equal when their flows match.
        if (!(obj instanceof CardsActivityLifeModifier)) return false;

        CardsActivityLifeModifier that = (CardsActivityLifeModifier) obj;

        // Reference comparison; two null flows count as equal, matching the 0 hash given to null
        // in hashCode.
        return parentFlow == that.parentFlow;

    }

    @Override
    public int hashCode() {
        return parentFlow != null ? parentFlow.hashCode() : 0;
    }

    public static final Parcelable.Creator<CardsActivityLifeModifier> CREATOR = new Parcelable.Creator<CardsActivityLifeModifier>() {
        @Override
        public CardsActivityLifeModifier createFromParcel(Parcel source) {
            return new CardsActivityLifeModifier(source);
        }

        @Override
        public CardsActivityLifeModifier[] newArray(int size) {
            return new CardsActivityLifeModifier[size];
        }
    };
}
