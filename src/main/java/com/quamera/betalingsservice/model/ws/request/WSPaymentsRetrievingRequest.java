/*
 * Holds a list of date ranges for a payments retrieval request and copies it through an Android
 * Parcel as a typed list. It implements Parcelable directly and has no SerializedName annotations,
 * so if Gson serializes it, the key is the field name dateRanges. The no-argument constructor
 * starts with an empty list that addDateRange appends to. setDateRanges replaces the list
 * reference, and getDateRanges returns the held list itself, so changes made through it alter the
 * request.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DateRange;

import java.util.ArrayList;
import java.util.List;

public class WSPaymentsRetrievingRequest implements Parcelable
{

    public static final Creator<WSPaymentsRetrievingRequest> CREATOR = new Creator<WSPaymentsRetrievingRequest>()
    {
        @Override
        public WSPaymentsRetrievingRequest createFromParcel(final Parcel source) {
            return new WSPaymentsRetrievingRequest(source);
        }

        @Override
        public WSPaymentsRetrievingRequest[] newArray(final int size) {
            return new WSPaymentsRetrievingRequest[size];
        }
    };

    private List<DateRange> dateRanges;

    /**
     * Constructor.
     *
     */
    public WSPaymentsRetrievingRequest() {
        dateRanges = new ArrayList<>();
    }

    /**
     * Appends to whatever list is currently held, so after setDateRanges(null) this throws
     * NullPointerException.
     */
    public void addDateRange(final DateRange dateRanges) {
        this.dateRanges.add(dateRanges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (another == null || (WSPaymentsRetrievingRequest.class != another.getClass())) {
            result = false;
        } else {
            WSPaymentsRetrievingRequest anotherObject = (WSPaymentsRetrievingRequest) another;
            // Null-safe: two requests with null lists are equal. Otherwise List.equals compares
            // the ranges element by element, in order.
            result =
              dateRanges != null ? dateRanges.equals(anotherObject.dateRanges) : anotherObject.dateRanges == null;
        }
        return result;
    }

    /**
     * @return a value of instance variable <code>dateRanges</code>.
     */
    public List<DateRange> getDateRanges() {
        return dateRanges;
    }

    @Override
    public int hashCode() {
        return dateRanges != null ? dateRanges.hashCode() : 0;
    }

    /**
     *
     * @param dateRanges new value of instance variable <code>dateRanges</code>.
     */
    public void setDateRanges(final List<DateRange> dateRanges) {
        this.dateRanges = dateRanges;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(dateRanges);
    }

    protected WSPaymentsRetrievingRequest(final Parcel in) {

        // Gives null if a null list was written, so an instance rebuilt from a Parcel can hold a
        // null list, unlike one from the public constructor.
        this.dateRanges = in.createTypedArrayList(DateRange.CREATOR);
    }
}
