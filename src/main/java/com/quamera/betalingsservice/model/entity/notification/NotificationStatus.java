/*
 * Read state of a notification, which Gson maps from the matching JSON strings.
 */
package com.quamera.betalingsservice.model.entity.notification;

import com.google.gson.annotations.SerializedName;

public enum NotificationStatus {
    @SerializedName("READ")READ, @SerializedName("UNREAD")UNREAD, @SerializedName("UNKNOWN")UNKNOWN
}
