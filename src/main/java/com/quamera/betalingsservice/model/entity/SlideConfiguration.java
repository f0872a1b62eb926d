/*
 * Groups four int identifiers that describe one slide; they are set at construction and can be
 * changed through setters. Instances compare and hash by all four values and travel through an
 * Android Parcel as four ints in a fixed order.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents configuration of one slide
 */

public class SlideConfiguration implements Parcelable {

    private int slideTitleId;
    private int slideInfoId;
    private int backgroundImageId;
    private int fragmentLayout;

    /**
     * The only public constructor takes all four values; the protected Parcel constructor is the
     * other way to build one.
     */
    public SlideConfiguration(
            int slideTitleId,
            int slideInfoId,
            int backgroundImageId,
            int fragmentLayout)
    {
        this.slideTitleId = slideTitleId;
        this.slideInfoId = slideInfoId;
        this.backgroundImageId = backgroundImageId;
        this.fragmentLayout = fragmentLayout;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Exact class comparison means a subclass instance never equals a SlideConfiguration.
        if (obj == null || SlideConfiguration.class != obj.getClass())
        {
            return false;
        }

        final SlideConfiguration other = (SlideConfiguration) obj;

        return this.slideTitleId == other.slideTitleId
                && this.slideInfoId == other.slideInfoId
                && this.backgroundImageId == other.backgroundImageId
                && this.fragmentLayout == other.fragmentLayout;
    }

    public int getBackgroundImageId()
    {
        return backgroundImageId;
    }

    public int getFragmentLayout()
    {
        return fragmentLayout;
    }

    public int getSlideInfoId()
    {
        return slideInfoId;
    }

    public int getSlideTitleId()
    {
        return slideTitleId;
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in declaration order with the factor 31. For the values 1, 2, 3 and 4
        // the result goes 1, 33, 1026 and then 31810; int overflow simply wraps.
        int result;

        result = slideTitleId;

        result = 31 * result + slideInfoId;

        result = 31 * result + backgroundImageId;

        result = 31 * result + fragmentLayout;

        return result;
    }

    public void setBackgroundImageId(final int backgroundImageId)
    {
        this.backgroundImageId = backgroundImageId;
    }

    public void setFragmentLayout(final int fragmentLayout)
    {
        this.fragmentLayout = fragmentLayout;
    }

    public void setSlideInfoId(final int slideInfoId)
    {
        this.slideInfoId = slideInfoId;
    }

    public void setSlideTitleId(final int slideTitleId)
    {
        this.slideTitleId = slideTitleId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The four ints are written in declaration order and read back in the same order by the
        // Parcel constructor. Because all four share the int type, swapping the order on either
        // side would mix up the values without any error.
        dest.writeInt(this.slideTitleId);
        dest.writeInt(this.slideInfoId);
        dest.writeInt(this.backgroundImageId);
        dest.writeInt(this.fragmentLayout);
    }

    protected SlideConfiguration(final Parcel in)
    {
        this.slideTitleId = in.readInt();
        this.slideInfoId = in.readInt();
        this.backgroundImageId = in.readInt();
        this.fragmentLayout = in.readInt();
    }

    public static final Parcelable.Creator<SlideConfiguration> CREATOR = new Parcelable.Creator<SlideConfiguration>()
    {
        @Override
        public SlideConfiguration createFromParcel(final Parcel source)
        {
            return new SlideConfiguration(source);
        }

        @Override
        public SlideConfiguration[] newArray(final int size)
        {
            // Used by Android to allocate arrays of this type; the entries start as null.
            return new SlideConfiguration[size];
        }
    };
}
