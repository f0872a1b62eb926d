/*
 * Pairs a WSErrorResponse with its EventContext as an event for the cacheable-observer library,
 * exposing the response as the data and the context as the event key. Equality and hashing combine
 * both fields and accept nulls in either, and the event can be written to a Parcel and rebuilt
 * from one through CREATOR.
 */
package com.quamera.betalingsservice.rest;

import android.os.Parcel;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;

public class ErrorEvent implements Event<WSErrorResponse> {

    /**
     * Multiplier applied to the response hash before the context hash is added.
     */
    public static final int HASH_CODE_CONSTANT = 31;

    private final WSErrorResponse wsErrorResponse;
    private final EventContext eventContext;

    public ErrorEvent(WSErrorResponse wsErrorResponse, EventContext eventContext) {
        this.wsErrorResponse = wsErrorResponse;
        this.eventContext = eventContext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Requires an exact class match, so an instance of a subclass never equals an ErrorEvent.
        if (o == null || ErrorEvent.class != o.getClass()) return false;

        ErrorEvent that = (ErrorEvent) o;

        if (wsErrorResponse != null ? !wsErrorResponse.equals(that.wsErrorResponse) : that.wsErrorResponse != null)
            return false;
        return !(eventContext != null ? !eventContext.equals(that.eventContext) : that.eventContext != null);
    }

    @Override
    public EventContext getEventKey() {
        return eventContext;
    }

    @Override
    public int hashCode() {
        int result = wsErrorResponse != null ? wsErrorResponse.hashCode() : 0;
        // Example: a response hash of 5 and a context hash of 7 give 31 * 5 + 7 = 162; a null
        // field counts as 0.
        result = HASH_CODE_CONSTANT * result + (eventContext != null ? eventContext.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them back; swapping
        // the order on either side would read the response slot as the context.
        dest.writeParcelable(wsErrorResponse, 0);
        dest.writeParcelable(eventContext, 0);
    }

    @Override
    public WSErrorResponse getData() {
        return wsErrorResponse;
    }

    /**
     * Each readParcelable gets its own class loader so both types can be rebuilt from the parcel.
     */
    protected ErrorEvent(Parcel in) {
        this.wsErrorResponse = in.readParcelable(WSErrorResponse.class.getClassLoader());
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Parcelable.Creator<ErrorEvent> CREATOR = new Parcelable.Creator<ErrorEvent>() {
        public ErrorEvent createFromParcel(Parcel source) {
            return new ErrorEvent(source);
        }

        public ErrorEvent[] newArray(int size) {
            return new ErrorEvent[size];
        }
    };
}
