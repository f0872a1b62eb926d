/*
 * Parcelable event without data, identified solely by its EventContext. equals, hashCode and
 * getEventKey all rely on that single field, and parceling writes and reads only that field.
 */
package com.quamera.betalingsservice.ui.utils;

import android.os.Parcel;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

import com.google.common.base.Objects;

public class UpdateProfileEvent implements Event {

    /**
     * The only state; it may be null, since every use here accepts null.
     */
    private EventContext eventContext;

    public UpdateProfileEvent(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    @Override
    public Object getData() {
        // Always null, because the event carries no payload beyond its type and key.
        return null;
    }

    @Override
    public EventContext getEventKey() {
        return eventContext;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || UpdateProfileEvent.class != other.getClass()) return false;
        UpdateProfileEvent that = (UpdateProfileEvent) other;
        // Guava's Objects.equal treats two null contexts as equal.
        return Objects.equal(eventContext, that.eventContext);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(eventContext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.eventContext, 0);
    }

    protected UpdateProfileEvent(Parcel in) {
        // Reads the context with EventContext's class loader, mirroring the single write in
        // writeToParcel.
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Creator<UpdateProfileEvent> CREATOR = new Creator<UpdateProfileEvent>() {
        @Override
        public UpdateProfileEvent createFromParcel(Parcel source) {
            return new UpdateProfileEvent(source);
        }

        @Override
        public UpdateProfileEvent[] newArray(int size) {
            return new UpdateProfileEvent[size];
        }
    };
}
