/*
 * Parcelable event that carries a text message next to its EventContext key, and getData hands out
 * that message. equals and hashCode cover both fields, so events with the same context but
 * different messages are not equal. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.quamera.betalingsservice.ui.utils;

import android.os.Parcel;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

import java.util.Objects;

/**
 * {@link Event} implementation for event of type message to phone validation activity
 */
public class PhoneValidationMessageEvent implements Event {
    private EventContext eventContext;
    /**
     * May be null: Objects.equals and Objects.hash accept null, and writeString and readString
     * carry null through a Parcel.
     */
    private String message;


    public PhoneValidationMessageEvent(EventContext eventContext, String message) {
        this.eventContext = eventContext;
        this.message = message;
    }

    @Override
    public Object getData() {
        return message;
    }

    @Override
    public EventContext getEventKey() {
        return eventContext;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || PhoneValidationMessageEvent.class != other.getClass()) return false;
        PhoneValidationMessageEvent that = (PhoneValidationMessageEvent) other;
        // Example: two events with equal contexts and messages "a" and "a" are equal, while "a"
        // against "b" are not.
        return Objects.equals(eventContext, that.eventContext) && Objects.equals(message, that.message);

    }

    @Override
    public int hashCode() {
        return Objects.hash(eventContext, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.eventContext, 0);
        // The context is written first and the message second, the order in which the Parcel
        // constructor reads them.
        dest.writeString(this.message);
    }

    protected PhoneValidationMessageEvent(Parcel in) {
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
        this.message = in.readString();
    }

    public static final Creator<PhoneValidationMessageEvent> CREATOR = new Creator<PhoneValidationMessageEvent>() {
        @Override
        public PhoneValidationMessageEvent createFromParcel(Parcel source) {
            return new PhoneValidationMessageEvent(source);
        }

        @Override
        public PhoneValidationMessageEvent[] newArray(int size) {
            return new PhoneValidationMessageEvent[size];
        }
    };
}
