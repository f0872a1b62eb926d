/*
 * Parcelable response whose data is a NotificationSettings object. Writing is inherited from
 * WSBaseResponse. The protected constructor reads one parcelable with the NotificationSettings
 * loader and stores it with setData, so the inherited writer has to place that data first.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;

public class WSNotificationSettingsResponse extends WSBaseResponse<NotificationSettings> {


    public WSNotificationSettingsResponse() {
    }


    protected WSNotificationSettingsResponse(Parcel in) {
        setData(in.readParcelable(NotificationSettings.class.getClassLoader()));
    }

    public static final Parcelable.Creator<WSNotificationSettingsResponse> CREATOR = new Parcelable.Creator<WSNotificationSettingsResponse>() {
        public WSNotificationSettingsResponse createFromParcel(Parcel in) {
            return new WSNotificationSettingsResponse(in);
        }

        public WSNotificationSettingsResponse[] newArray(int size) {
            return new WSNotificationSettingsResponse[size];
        }
    };
}
