/*
 * Carries the settings for an empty-state view: seven int ids for its image, title, text, button
 * title, button icon and two analytics values, plus an ActivityLifeModifier named starterEvent.
 * The object is filled through setters after the no-argument constructor, is sent between
 * components as a Parcelable, and compares by value over all eight fields. The Parcel constructor
 * must read the ints and the nested Parcelable in the exact order writeToParcel writes them, or
 * values would land in the wrong fields. equals splits the comparison into groups for the UI ids,
 * the analytics ids and the starter event, and hashCode combines the same eight fields.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;

public class OverviewEmptyViewConfigurator extends BaseEntity {

    public static final Parcelable.Creator<OverviewEmptyViewConfigurator> CREATOR = new Parcelable.Creator<OverviewEmptyViewConfigurator>() {
        @Override
        public OverviewEmptyViewConfigurator createFromParcel(Parcel in) {
            return new OverviewEmptyViewConfigurator(in);
        }

        @Override
        public OverviewEmptyViewConfigurator[] newArray(int size) {
            return new OverviewEmptyViewConfigurator[size];
        }
    };

    private int imageId;

    private int titleId;

    private int textId;

    private int btnTitleId;

    private int btnIconId;

    private int analyticsPageId;

    private int analyticsActionId;

    private ActivityLifeModifier starterEvent;

    public int getImageId() {
        return imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getBtnTitleId() {
        return btnTitleId;
    }

    public int getBtnIconId() {
        return btnIconId;
    }

    public int getAnalyticsPageId() {
        return analyticsPageId;
    }

    public int getAnalyticsActionId() {
        return analyticsActionId;
    }

    public ActivityLifeModifier getStarterEvent() {
        return starterEvent;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public void setBtnTitleId(int btnTitleId) {
        this.btnTitleId = btnTitleId;
    }

    public void setBtnIconId(int btnIconId) {
        this.btnIconId = btnIconId;
    }

    public void setAnalyticsPageId(int analyticsPageId) {
        this.analyticsPageId = analyticsPageId;
    }

    public void setAnalyticsActionId(int analyticsActionId) {
        this.analyticsActionId = analyticsActionId;
    }

    public void setStarterEvent(ActivityLifeModifier starterEvent) {
        this.starterEvent = starterEvent;
    }

    /**
     * Leaves every int id at 0 and starterEvent null, so callers fill the fields through the
     * setters.
     */
    public OverviewEmptyViewConfigurator() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageId);
        dest.writeInt(titleId);
        dest.writeInt(textId);
        dest.writeInt(btnTitleId);
        dest.writeInt(btnIconId);
        dest.writeInt(analyticsPageId);
        dest.writeInt(analyticsActionId);
        // Passes the caller's flags through to the nested ActivityLifeModifier. A null
        // starterEvent is written as a null marker and read back as null.
        dest.writeParcelable(starterEvent, flags);
    }

    protected OverviewEmptyViewConfigurator(Parcel in) {
        imageId = in.readInt();
        titleId = in.readInt();
        textId = in.readInt();
        btnTitleId = in.readInt();
        btnIconId = in.readInt();
        analyticsPageId = in.readInt();
        analyticsActionId = in.readInt();
        // Uses the class loader of ActivityLifeModifier so the nested object's CREATOR can be
        // found when unparcelling.
        starterEvent = in.readParcelable(ActivityLifeModifier.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OverviewEmptyViewConfigurator.class != o.getClass()) return false;

        // The class check above guarantees the cast is valid. checkEqualsObjects stops at the
        // first group that differs.
        return checkEqualsObjects((OverviewEmptyViewConfigurator) o);
    }

    private boolean checkEqualsObjects(OverviewEmptyViewConfigurator configurator) {
        // The && chain short-circuits, so the analytics ids and the starter event are compared
        // only when the UI ids already match.
        return isEqualUiComponentsConfigration(configurator) && isEqualAnalyticsConfiguration(configurator)
                && isEqualStarterEvent(configurator);
    }

    private boolean isEqualStarterEvent(OverviewEmptyViewConfigurator configurator) {
        return isEqualObjects(starterEvent, configurator.starterEvent);
    }

    private boolean isEqualUiComponentsConfigration(OverviewEmptyViewConfigurator configurator) {
        // Compares the image id first, then title and text, then button title and icon, and stops
        // at the first difference.
        return isEqualObjects(imageId, configurator.imageId) && isEqualTextLabelsConfiguration(configurator) && isEqualButtonConfiguration(configurator);
    }

    private boolean isEqualTextLabelsConfiguration(OverviewEmptyViewConfigurator configurator) {
        return isEqualObjects(titleId, configurator.titleId) && isEqualObjects(textId, configurator.textId);
    }

    private boolean isEqualButtonConfiguration(OverviewEmptyViewConfigurator configurator) {
        return isEqualObjects(btnTitleId, configurator.btnTitleId) && isEqualObjects(btnIconId, configurator.btnIconId);
    }

    private boolean isEqualAnalyticsConfiguration(OverviewEmptyViewConfigurator configurator) {
        return isEqualObjects(analyticsPageId, configurator.analyticsPageId) && isEqualObjects(analyticsActionId, configurator.analyticsActionId);
    }

    @Override
    public int hashCode() {
        // Starts from imageId and multiplies by 31 before adding each next field, in the order
        // equals walks them. With imageId 1 and every other field 0 or null, the value is 31^7 =
        // 27512614111, which wraps in int arithmetic to 1742810335.
        int result = imageId;
        result = 31 * result + titleId;
        result = 31 * result + textId;
        result = 31 * result + btnTitleId;
        result = 31 * result + btnIconId;
        result = 31 * result + analyticsPageId;
        result = 31 * result + analyticsActionId;
        // A null starterEvent contributes 0 to the hash.
        result = 31 * result + (starterEvent != null ? starterEvent.hashCode() : 0);
        return result;
    }
}
