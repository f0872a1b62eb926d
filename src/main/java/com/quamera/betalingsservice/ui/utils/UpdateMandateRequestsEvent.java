/*
 * Parcelable event carrying no data, whose identity is just its EventContext. getEventKey returns
 * that context, and equals and hashCode are computed from it with Guava's Objects.
 */
package com.quamera.betalingsservice.ui.utils;

import android.os.Parcel;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

import com.google.common.base.Objects;

public class UpdateMandateRequestsEvent implements Event {
    private EventContext eventContext;

    public UpdateMandateRequestsEvent(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    @Override
    public Object getData() {
        // Returns null in every case; the class and the key make up the whole event.
        return null;
    }

    @Override
    public EventContext getEventKey() {
        return eventContext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means another Event type holding the same context is never equal.
        if (o == null || UpdateMandateRequestsEvent.class != o.getClass()) return false;
        UpdateMandateRequestsEvent that = (UpdateMandateRequestsEvent) o;
        return Objects.equal(eventContext, that.eventContext);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode hashes a one-element array, so equal contexts give equal hashes, which
        // keeps hashCode consistent with equals.
        return Objects.hashCode(eventContext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One field is written, so the Parcel constructor must read exactly that one field.
        dest.writeParcelable(this.eventContext, 0);
    }

    protected UpdateMandateRequestsEvent(Parcel in) {
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Creator<UpdateMandateRequestsEvent> CREATOR = new Creator<UpdateMandateRequestsEvent>() {
        @Override
        public UpdateMandateRequestsEvent createFromParcel(Parcel source) {
            return new UpdateMandateRequestsEvent(source);
        }

        @Override
        public UpdateMandateRequestsEvent[] newArray(int size) {
            return new UpdateMandateRequestsEvent[size];
        }
    };
}
