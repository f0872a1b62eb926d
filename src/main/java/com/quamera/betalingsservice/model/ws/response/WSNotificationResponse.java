/*
 * Parcelable response holding one Notification. writeToParcel writes just the notification, and
 * the constructor reads that single parcelable back into setData, so both sides deal in exactly
 * one value.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Notification;

public class WSNotificationResponse extends WSBaseResponse<Notification> {

    public WSNotificationResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags of 0 instead of the incoming ones. Null data is written as null and read
        // back as null.
        dest.writeParcelable(getData(), 0);
    }

    protected WSNotificationResponse(Parcel in) {
        setData(in.readParcelable(Notification.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSNotificationResponse> CREATOR = new Parcelable.Creator<WSNotificationResponse>() {
        public WSNotificationResponse createFromParcel(Parcel in) {
            return new WSNotificationResponse(in);
        }

        public WSNotificationResponse[] newArray(int size) {
            return new WSNotificationResponse[size];
        }
    };
}
