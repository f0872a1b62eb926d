/*
 * Holds six configuration values, namely footer id, elevation, maximum loaded items, empty-view
 * background colour, a LoadBillStrategy and a profile flag, and passes them between Android
 * components as a Parcelable. equals compares all six fields, hashCode uses five of them, and the
 * parcel layout follows its own order, which the Parcel constructor mirrors.
 */
package com.quamera.betalingsservice.model.entity.utility;

import android.os.Parcel;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.LoadBillStrategy;

public class BillsFragmentConfiguration extends BaseEntity {
    //region Fields
    private int footerId;
    private float elevation;
    private int maxLoadedItems;
    private int emptyViewBackgroundColor;
    private LoadBillStrategy loadBillStrategy;
    private boolean isProfile;
    //endregion

    //region Public Constructors
    public BillsFragmentConfiguration() {
        // Default constructor
    }
    //endregion

    //region Public Override Methods
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || BillsFragmentConfiguration.class != obj.getClass()) {
            return false;
        }

        final BillsFragmentConfiguration configuration = (BillsFragmentConfiguration)obj;
        // Primitives are compared with ==, and loadBillStrategy is compared by reference rather
        // than through equals, so two configurations match only if they hold the same strategy
        // instance.
        return (this.footerId == configuration.footerId)
                && (this.maxLoadedItems == configuration.maxLoadedItems)
                && (this.loadBillStrategy == configuration.loadBillStrategy)
                && (this.elevation == configuration.elevation)
                && (this.emptyViewBackgroundColor == configuration.emptyViewBackgroundColor)
                && (this.isProfile == configuration.isProfile);
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode boxes the five values and combines them like Arrays.hashCode.
        // isProfile is left out, which still keeps the contract: configurations differing only in
        // isProfile share a hash but are unequal.
        return Objects.hashCode(this.footerId, this.elevation, this.maxLoadedItems, this.emptyViewBackgroundColor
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

    public int getFooterId() {
        return this.footerId;
    }

    public LoadBillStrategy getLoadBillStrategy() {
        return this.loadBillStrategy;
    }

    public int getMaxLoadedItems() {
        return this.maxLoadedItems;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setEmptyViewBackgroundColor(int emptyViewBackgroundColor) {
        this.emptyViewBackgroundColor = emptyViewBackgroundColor;
    }

    public void setFooterId(int footerId) {
        this.footerId = footerId;
    }

    public void setLoadBillStrategy(LoadBillStrategy loadBillStrategy) {
        this.loadBillStrategy = loadBillStrategy;
    }

    public void setMaxLoadedItems(int maxLoadedItems) {
        this.maxLoadedItems = maxLoadedItems;
    }

    public boolean isProfile() {
        return this.isProfile;
    }

    public void setProfile(boolean profile) {
        this.isProfile = profile;
    }

    //endregion

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is footerId, maxLoadedItems, emptyViewBackgroundColor, elevation, strategy,
        // profile byte; it differs from declaration order, and the Parcel constructor must read in
        // exactly this sequence.
        dest.writeInt(this.footerId);
        dest.writeInt(this.maxLoadedItems);
        dest.writeInt(this.emptyViewBackgroundColor);
        dest.writeFloat(this.elevation);
        // A null strategy is written too and comes back as null.
        dest.writeParcelable(this.loadBillStrategy, flags);
        // The boolean travels as one byte, 1 or 0.
        dest.writeByte((byte) (isProfile ? 1 : 0));
    }

    protected BillsFragmentConfiguration(Parcel in) {
        this.footerId = in.readInt();
        this.maxLoadedItems = in.readInt();
        this.emptyViewBackgroundColor = in.readInt();
        this.elevation = in.readFloat();
        // Passes LoadBillStrategy's class loader so Android can find the class when rebuilding the
        // nested object.
        this.loadBillStrategy = in.readParcelable(LoadBillStrategy.class.getClassLoader());
        // Any nonzero byte reads as true.
        this.isProfile = in.readByte() != 0;
    }

    public static final Creator<BillsFragmentConfiguration> CREATOR = new Creator<BillsFragmentConfiguration>() {
        @Override
        public BillsFragmentConfiguration createFromParcel(Parcel source) {
            return new BillsFragmentConfiguration(source);
        }

        @Override
        public BillsFragmentConfiguration[] newArray(int size) {
            return new BillsFragmentConfiguration[size];
        }
    };
    //endregion

}
