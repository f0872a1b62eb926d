/*
 * Holds eight configuration values, namely header and footer ids, elevation, a cap on loaded
 * items, a swipe-to-refresh flag, an empty-view background colour, an event key and a
 * LoadBillStrategy, and passes them between Android components as a Parcelable. equals and
 * hashCode both cover all eight, and the parcel follows declaration order, which the Parcel
 * constructor mirrors field by field.
 */
package com.quamera.betalingsservice.model.entity.utility;

import android.os.Parcel;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.LoadBillStrategy;

public class NotificationFragmentConfiguration extends BaseEntity {
    //region Fields
    private int headerId;
    private int footerId;
    private float elevation;
    private int maxLoadedItems;
    private boolean isEnabledSwipeToRefresh;
    private int emptyViewBackgroundColor;
    private int eventKey;
    private LoadBillStrategy loadBillStrategy;
    //endregion

    //region Public Constructors
    public NotificationFragmentConfiguration() {
        /* Default constructor. */
    }
    //endregion

    //region Public Override Methods
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || NotificationFragmentConfiguration.class != obj.getClass()) {
            return false;
        }

        final NotificationFragmentConfiguration configuration = (NotificationFragmentConfiguration)obj;
        // Primitives compare with ==, and loadBillStrategy is compared by reference, not through
        // equals, so only the same strategy instance matches; all eight fields must agree.
        return (this.headerId == configuration.headerId)
                && (this.footerId == configuration.footerId)
                && (this.maxLoadedItems == configuration.maxLoadedItems)
                && (this.eventKey == configuration.eventKey)
                && (this.emptyViewBackgroundColor == configuration.emptyViewBackgroundColor)
                && (this.isEnabledSwipeToRefresh == configuration.isEnabledSwipeToRefresh)
                && (this.loadBillStrategy == configuration.loadBillStrategy)
                && (this.elevation == configuration.elevation);
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode boxes the eight values and combines them like Arrays.hashCode,
        // covering the same fields as equals so equal configurations always hash alike.
        return Objects.hashCode(this.headerId, this.footerId, this.elevation, this.maxLoadedItems
                , this.isEnabledSwipeToRefresh, this.emptyViewBackgroundColor, this.eventKey
                , this.loadBillStrategy);
    }
    //endregion

    //region Public Methods
    public float getElevation() {
        return this.elevation;
    }

    public int getEmptyViewBackgroundColor() {
        return this.emptyViewBackgroundColor;
    }

    public int getEventKey() {
        return this.eventKey;
    }

    public int getFooterId() {
        return this.footerId;
    }

    public int getHeaderId() {
        return this.headerId;
    }

    public LoadBillStrategy getLoadBillStrategy() {
        return this.loadBillStrategy;
    }

    public int getMaxLoadedItems() {
        return this.maxLoadedItems;
    }

    public boolean isEnabledSwipeToRefresh() {
        return this.isEnabledSwipeToRefresh;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setEmptyViewBackgroundColor(int emptyViewBackgroundColor) {
        this.emptyViewBackgroundColor = emptyViewBackgroundColor;
    }

    /**
     * This setter and setIsEnabledSwipeToRefresh write the same field; either can be used, and
     * isEnabledSwipeToRefresh reads the result.
     */
    public void setEnabledSwipeToRefresh(boolean isEnabledSwipeToRefresh) {
        this.isEnabledSwipeToRefresh = isEnabledSwipeToRefresh;
    }

    public void setEventKey(int eventKey) {
        this.eventKey = eventKey;
    }

    public void setFooterId(int footerId) {
        this.footerId = footerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setIsEnabledSwipeToRefresh(boolean isEnabledSwipeToRefresh) {
        this.isEnabledSwipeToRefresh = isEnabledSwipeToRefresh;
    }

    public void setLoadBillStrategy(LoadBillStrategy loadBillStrategy) {
        this.loadBillStrategy = loadBillStrategy;
    }

    public void setMaxLoadedItems(int maxLoadedItems) {
        this.maxLoadedItems = maxLoadedItems;
    }
    //endregion

    //region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the eight fields in declaration order: ints, a float, the swipe flag as one byte,
        // more ints, then the strategy. A new field must take the same position in the Parcel
        // constructor, or every later value is read into the wrong field.
        dest.writeInt(this.headerId);
        dest.writeInt(this.footerId);
        dest.writeFloat(this.elevation);
        dest.writeInt(this.maxLoadedItems);
        dest.writeByte(this.isEnabledSwipeToRefresh ? (byte) 1 : (byte) 0);
        dest.writeInt(this.emptyViewBackgroundColor);
        dest.writeInt(this.eventKey);
        // A null strategy is written as well and reads back as null.
        dest.writeParcelable(this.loadBillStrategy, flags);
    }

    protected NotificationFragmentConfiguration(Parcel in) {
        this.headerId = in.readInt();
        this.footerId = in.readInt();
        this.elevation = in.readFloat();
        this.maxLoadedItems = in.readInt();
        // Any nonzero byte reads as true.
        this.isEnabledSwipeToRefresh = in.readByte() != 0;
        this.emptyViewBackgroundColor = in.readInt();
        this.eventKey = in.readInt();
        // Passes LoadBillStrategy's class loader so Android can find the class when rebuilding the
        // nested object.
        this.loadBillStrategy = in.readParcelable(LoadBillStrategy.class.getClassLoader());
    }

    public static final Creator<NotificationFragmentConfiguration> CREATOR = new Creator<NotificationFragmentConfiguration>() {
        @Override
        public NotificationFragmentConfiguration createFromParcel(Parcel source) {
            return new NotificationFragmentConfiguration(source);
        }

        @Override
        public NotificationFragmentConfiguration[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new NotificationFragmentConfiguration[size];
        }
    };
    //endregion
}
