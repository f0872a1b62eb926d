/*
 * Wraps a payment statistics response: a Link object under the "_links" JSON key and a list of
 * PaymentSummary entries under "statistics". It parcels both fields, rebuilds the list with
 * PaymentSummary.CREATOR, and bases equals and hashCode on the same two fields.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.Link;

import java.util.List;

/**
 * Payment summaries response class
 */
public class PaymentSummaryResponse extends BaseEntity {

    // Constants
    private static final String GSON_SRIALIZED_NAME_STATISTICS = "statistics";

    // Attributes
    @SerializedName("_links")
    private Link link;
    @SerializedName(GSON_SRIALIZED_NAME_STATISTICS)
    private List< PaymentSummary> statistics;

    // Constructor
    public PaymentSummaryResponse() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Requires an exact class match, so subclasses never compare equal. The links are compared
        // first, and the statistics only when the links match.
        if(this == o) {
            return true;
        } else if(o != null && PaymentSummaryResponse.class == o.getClass()) {
            PaymentSummaryResponse that = (PaymentSummaryResponse)o;
            return !this.isEqualObjects( this.link, that.link) ? false : this.isEqualObjects( this.statistics, that.statistics);
        } else {
            return false;
        }
    }

    /* getters methods */
    public Link getLink() {
        return this.link;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this response.
     */
    public List< PaymentSummary> getStatistics() {
        return this.statistics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = this.getObjectHashCode( this.link);
        result = 31 * result + this.getObjectHashCode( this.statistics);
        return result;
    }

    /* setters methods */
    public void setLink( Link link) {
        this.link = link;
    }

    public void setStatistics( List< PaymentSummary> statistics) {
        this.statistics = statistics;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // writeParcelable records the object's class together with its contents, and the flags are
        // 0. The constructor reads it back with Link's class loader.
        dest.writeParcelable( this.link, 0);
        dest.writeTypedList( this.statistics);
    }

    /* Parcelable */
    protected PaymentSummaryResponse( Parcel in) {
        this.link = (Link) in.readParcelable( Link.class.getClassLoader());
        // writeTypedList stores only element contents without class names, so the reader must
        // supply PaymentSummary.CREATOR for the same element type.
        this.statistics = in.createTypedArrayList( PaymentSummary.CREATOR);
    }
    public static final Parcelable.Creator< PaymentSummaryResponse> CREATOR = new Parcelable.Creator< PaymentSummaryResponse>() {
        @Override
        public PaymentSummaryResponse createFromParcel(Parcel in) {
            return new PaymentSummaryResponse( in);
        }

        @Override
        public PaymentSummaryResponse[] newArray(int size) {
            return new PaymentSummaryResponse[size];
        }
    };
}
