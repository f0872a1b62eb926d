/*
 * Stand-in for the CacheableObserver library (not served by any registry), written from the app's
 * callers: the key an event is delivered under, an event name and the context (session) it belongs to.
 */
package com.croitorivan.cacheableobserver.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class EventContext implements Parcelable {

    private final String eventKey;
    private final String context;

    public EventContext(String eventKey, String context) {
        this.eventKey = eventKey;
        this.context = context;
    }

    protected EventContext(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getContext() {
        return context;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventContext)) return false;
        EventContext that = (EventContext) o;
        return Objects.equals(eventKey, that.eventKey) && Objects.equals(context, that.context);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventKey, context);
    }

    @Override
    public String toString() {
        return eventKey + "@" + context;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventKey);
        dest.writeString(context);
    }

    public static final Creator<EventContext> CREATOR = new Creator<EventContext>() {
        @Override
        public EventContext createFromParcel(Parcel in) {
            return new EventContext(in);
        }

        @Override
        public EventContext[] newArray(int size) {
            return new EventContext[size];
        }
    };
}
