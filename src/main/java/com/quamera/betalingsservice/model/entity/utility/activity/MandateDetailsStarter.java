/*
 * Opens the mandate-details screen with the held mandate under the "payload" extra, or does
 * nothing when the mandate is null. The mandate is the only state. It is parceled as one nested
 * parcelable, restored with the Mandate class loader, and drives equals and hashCode, where two
 * null mandates count as equal.
 */
package com.quamera.betalingsservice.model.entity.utility.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.ui.activity.MandateDetailsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

/**
 * Starts {@link com.quamera.betalingsservice.ui.activity.MandateDetailsActivity} with {@link MandateDetailsStarter#mandate} as payload.
 * Doesn't work if {@link MandateDetailsStarter#mandate} is null
 */
public class MandateDetailsStarter implements ActivityLifeModifier {
    private Mandate mandate;

    public MandateDetailsStarter(Mandate mandate) {
        this.mandate = mandate;
    }

    @Override
    public void changeActivityLifeState(Activity activity, ActivityNavigator navigator) {
        // The null check guards the whole launch, so no intent is created without a mandate.
        if (this.mandate != null) {
            Intent intent = navigator.createIntent(activity, MandateDetailsActivity.class);
            intent.putExtra("payload", this.mandate);
            navigator.startActivityWithIntent(activity, intent);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes with flags 0 whatever flags the caller passes; the Parcel constructor must read
        // back this single value.
        dest.writeParcelable(this.mandate, 0);
    }

    protected MandateDetailsStarter(Parcel in) {
        this.mandate = in.readParcelable(Mandate.class.getClassLoader());
    }

    public static final Creator<MandateDetailsStarter> CREATOR = new Creator<MandateDetailsStarter>() {
        @Override
        public MandateDetailsStarter createFromParcel(Parcel source) {
            return new MandateDetailsStarter(source);
        }

        @Override
        public MandateDetailsStarter[] newArray(int size) {
            return new MandateDetailsStarter[size];
        }
    };

    public Mandate getMandate() {
        return mandate;
    }

    public void setMandate(Mandate mandate) {
        this.mandate = mandate;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass check means only exact MandateDetailsStarter instances can be equal.
        if (obj == null || getClass() != obj.getClass()) return false;

        MandateDetailsStarter that = (MandateDetailsStarter) obj;

        return mandate != null ? mandate.equals(that.mandate) : that.mandate == null;

    }

    @Override
    public int hashCode() {
        // A null mandate hashes to 0, consistent with equals treating two nulls as equal.
        return mandate != null ? mandate.hashCode() : 0;
    }
}
