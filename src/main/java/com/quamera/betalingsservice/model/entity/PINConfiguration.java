/*
 * Describes one PIN entry screen: a label resource id, an analytics page-name resource id, the
 * entered PIN value, an ActivityLifeModifier and a flag for disabling focus on the PIN view. It
 * travels between components as a Parcelable. The Parcel constructor reads the five fields in the
 * same order writeToParcel writes them, with the boolean stored as one byte. Two comparisons
 * exist: equals checks every field directly, while isEqual checks only the label and hands the two
 * PIN values to SessionManager.verifyPin.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.util.SessionManager;

public class PINConfiguration extends BaseEntity {

    public static final Parcelable.Creator<PINConfiguration> CREATOR = new Parcelable.Creator<PINConfiguration>() {
        @Override
        public PINConfiguration createFromParcel(Parcel in) {
            return new PINConfiguration(in);
        }

        @Override
        public PINConfiguration[] newArray(int size) {
            return new PINConfiguration[size];
        }
    };

    private int pinLabelResId;

    private int analyticsPageNameResId;

    private String pinValue;

    private ActivityLifeModifier activityLifeModifier;

    private boolean isFocusDisabledOnPinView;

    public PINConfiguration(int pinLabelResId, int analyticsPageNameResId, String pinValue) {
        this.pinLabelResId = pinLabelResId;
        this.analyticsPageNameResId = analyticsPageNameResId;
        this.pinValue = pinValue;
    }

    /**
     * Leaves pinValue and activityLifeModifier null and the focus flag false until their setters
     * run.
     */
    public PINConfiguration(int pinLabelResId, int analyticsPageNameResId) {
        this.pinLabelResId = pinLabelResId;
        this.analyticsPageNameResId = analyticsPageNameResId;
    }

    protected PINConfiguration(Parcel in) {
        pinValue = in.readString();
        pinLabelResId = in.readInt();
        analyticsPageNameResId = in.readInt();
        activityLifeModifier = in.readParcelable(ActivityLifeModifier.class.getClassLoader());
        // Any non-zero byte reads back as true, and writeToParcel writes only 1 or 0.
        isFocusDisabledOnPinView = in.readByte() != 0;
    }

    public int getPinLabelResId() {
        return pinLabelResId;
    }

    public int getAnalyticsPageNameResId() {
        return analyticsPageNameResId;
    }

    public ActivityLifeModifier getActivityLifeModifier() {
        return activityLifeModifier;
    }

    public String getPinValue() {
        return pinValue;
    }

    public boolean isFocusDisabledOnPinView() {
        return isFocusDisabledOnPinView;
    }

    public void setPinValue(String pinValue) {
        this.pinValue = pinValue;
    }

    public void setPinLabelResId(int pinLabelResId) {
        this.pinLabelResId = pinLabelResId;
    }

    public void setAnalyticsPageNameResId(int analyticsPageNameResId) {
        this.analyticsPageNameResId = analyticsPageNameResId;
    }


    public void setActivityLifeModifier(ActivityLifeModifier activityLifeModifier) {
        this.activityLifeModifier = activityLifeModifier;
    }

    public void setIsFocusDisabledOnPinView(boolean isFocusDisabledOnPinView) {
        this.isFocusDisabledOnPinView = isFocusDisabledOnPinView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pinValue);
        dest.writeInt(pinLabelResId);
        dest.writeInt(analyticsPageNameResId);
        dest.writeParcelable(activityLifeModifier, 0);
        dest.writeByte((byte) (isFocusDisabledOnPinView ? 1 : 0));
    }

    /**
     * Returns false for a null argument or a different label before sessionManager is used.
     * Otherwise the result is whatever verifyPin returns for the two PIN values, and the analytics
     * id, the modifier and the focus flag are never looked at. A null sessionManager reached at
     * that point throws NullPointerException.
     */
    public boolean isEqual(PINConfiguration pinConfiguration, SessionManager sessionManager) {
        return pinConfiguration != null && pinLabelResId == pinConfiguration.pinLabelResId && sessionManager.verifyPin(pinValue, pinConfiguration.pinValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PINConfiguration.class != o.getClass()) return false;

        PINConfiguration that = (PINConfiguration) o;

        // Negating the OR of negated checks is the same as requiring all five fields to match, and
        // the first mismatch ends the evaluation.
        return !(!isEqualObjects(pinLabelResId, that.pinLabelResId)
                || !isEqualObjects(analyticsPageNameResId, that.analyticsPageNameResId)
                || !isEqualObjects(pinValue, that.pinValue)
                || !isEqualObjects(activityLifeModifier, that.activityLifeModifier)
                || !isEqualObjects(isFocusDisabledOnPinView, that.isFocusDisabledOnPinView));
    }

    @Override
    public int hashCode() {
        int result = getObjectHashCode(pinValue);
        result = 31 * result + pinLabelResId;
        result = 31 * result + analyticsPageNameResId;
        result = 31 * result + getObjectHashCode(pinValue);
        result = 31 * result + (isFocusDisabledOnPinView ? 1 : 0);
        return result;
    }
}
