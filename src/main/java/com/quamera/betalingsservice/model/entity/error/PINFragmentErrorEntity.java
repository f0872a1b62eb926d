/*
 * Holds the error details for a PIN screen: two analytics resource ids, a message and an
 * ActivityLifeModifier. It is built with the no-argument constructor and setters, and it travels
 * between Android components as a Parcelable. equals and hashCode cover all four fields.
 * writeToParcel and the Parcel constructor must stay in the same order.
 */
package com.quamera.betalingsservice.model.entity.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;

public class PINFragmentErrorEntity implements Parcelable {
    private int analyticsChannelResId;
    private int analyticsPageNameResId;
    private String errorMessage;
    private ActivityLifeModifier activityLifeModifier;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PINFragmentErrorEntity.class != obj.getClass()) {
            return false;
        }
        PINFragmentErrorEntity that = (PINFragmentErrorEntity) obj;
        // The int fields are checked first because they are cheap; the reference fields follow
        // with null-safe comparisons.
        if (analyticsChannelResId != that.analyticsChannelResId) {
            return false;
        }
        if (analyticsPageNameResId != that.analyticsPageNameResId) {
            return false;
        }
        // Two null messages count as equal, while null against non-null does not.
        if (errorMessage != null ? !errorMessage.equals(that.errorMessage) : that.errorMessage != null) {
            return false;
        }
        // Equality here depends on ActivityLifeModifier's own equals.
        return activityLifeModifier != null ? activityLifeModifier.equals(that.activityLifeModifier) : that.activityLifeModifier == null;
    }

    public ActivityLifeModifier getActivityLifeModifier() {
        return activityLifeModifier;
    }

    public int getAnalyticsChannelResId() {
        return analyticsChannelResId;
    }

    public int getAnalyticsPageNameResId() {
        return analyticsPageNameResId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int hashCode() {
        // Fields are combined with the multiplier 31 and int overflow wraps silently. For example,
        // channel 1, page 2 and both references null give 1, then 31*1+2=33, then 31*33=1023, then
        // 31*1023=31713.
        int result = analyticsChannelResId;
        result = 31 * result + analyticsPageNameResId;
        result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        result = 31 * result + (activityLifeModifier != null ? activityLifeModifier.hashCode() : 0);
        return result;
    }

    public void setActivityLifeModifier(ActivityLifeModifier activityLifeModifier) {
        this.activityLifeModifier = activityLifeModifier;
    }

    public void setAnalyticsChannelResId(int analyticsChannelResId) {
        this.analyticsChannelResId = analyticsChannelResId;
    }

    public void setAnalyticsPageNameResId(int analyticsPageNameResId) {
        this.analyticsPageNameResId = analyticsPageNameResId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // PARCEL PART
    public static final Parcelable.Creator<PINFragmentErrorEntity> CREATOR = new Parcelable.Creator<PINFragmentErrorEntity>() {
        @Override
        public PINFragmentErrorEntity createFromParcel(Parcel source) {
            return new PINFragmentErrorEntity(source);
        }

        @Override
        public PINFragmentErrorEntity[] newArray(int size) {
            return new PINFragmentErrorEntity[size];
        }
    };

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so it has to be
     * written out for callers that build instances with setters.
     */
    public PINFragmentErrorEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.analyticsChannelResId);
        dest.writeInt(this.analyticsPageNameResId);
        dest.writeString(this.errorMessage);
        // writeParcelable records the concrete class name before the contents and also accepts
        // null, which lets the reader restore the exact ActivityLifeModifier type.
        dest.writeParcelable(this.activityLifeModifier,0);
    }

    protected PINFragmentErrorEntity(Parcel in) {
        this.analyticsChannelResId = in.readInt();
        this.analyticsPageNameResId = in.readInt();
        this.errorMessage = in.readString();
        // readParcelable uses this class loader to find the class named in the parcel. The order
        // of reads matches writeToParcel exactly.
        this.activityLifeModifier = in.readParcelable(ActivityLifeModifier.class.getClassLoader());
    }
}
