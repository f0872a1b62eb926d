/*
 * Parcelable event with no payload whose identity is its EventContext alone. getEventKey returns
 * that context, and equals and hashCode use only it, so two instances built with equal contexts
 * compare equal and hash alike. Parceling writes and reads that single field.
 */
package com.quamera.betalingsservice.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

import java.util.Objects;

public class LogoutEvent implements Event {
    private EventContext eventContext;

    public LogoutEvent(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class match means an instance of a subclass never equals a LogoutEvent.
        if (o == null || LogoutEvent.class != o.getClass()) return false;
        LogoutEvent that = (LogoutEvent) o;
        return Objects.equals(eventContext, that.eventContext);
    }

    @Override
    public EventContext getEventKey() {
        return eventContext;
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventContext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the context is written, and the Parcel constructor reads it back as the single
        // field.
        dest.writeParcelable(this.eventContext, 0);
    }

    protected LogoutEvent(Parcel in) {
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild LogoutEvent instances from a Parcel.
     */
    public static final Parcelable.Creator<LogoutEvent> CREATOR = new Parcelable.Creator<LogoutEvent>() {
        @Override
        public LogoutEvent createFromParcel(Parcel source) {
            return new LogoutEvent(source);
        }

        @Override
        public LogoutEvent[] newArray(int size) {
            return new LogoutEvent[size];
        }
    };
}
