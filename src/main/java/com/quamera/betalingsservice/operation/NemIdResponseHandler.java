/*
 * Carries a string payload as an event keyed by an EventContext, and can be written to and rebuilt
 * from a Parcel so it can travel between components.
 */
package com.quamera.betalingsservice.operation;

import android.os.Parcel;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

public class NemIdResponseHandler implements Event<String> {
    public static final String NEM_ID_RESPONSE_ACTION = "com.quamera.betalingsservice.NEM_ID_RESPONSE_ACTION";
    private EventContext eventContext;
    private String data;


    public NemIdResponseHandler(String param, EventContext eventContext) {
        this.data = param;
        this.eventContext = eventContext;
    }

    @Override
    public EventContext getEventKey() {
        return eventContext;
    }

    /**
     * Replaces the payload after construction; the event key has no setter and stays as given.
     */
    public void setData(String param) {
        this.data = param;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written data first, then the event context; the Parcel constructor reads them
        // in that same order, and the two must stay aligned.
        dest.writeString(this.data);
        dest.writeParcelable(this.eventContext, 0);
    }

    protected NemIdResponseHandler(Parcel in) {
        this.data = in.readString();
        // EventContext's own class loader is passed so that its Parcelable class can be found when
        // unparcelling.
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Parcelable.Creator<NemIdResponseHandler> CREATOR = new Parcelable.Creator<NemIdResponseHandler>() {
        @Override
        public NemIdResponseHandler createFromParcel(Parcel source) {
            return new NemIdResponseHandler(source);
        }

        @Override
        public NemIdResponseHandler[] newArray(int size) {
            return new NemIdResponseHandler[size];
        }
    };
}
