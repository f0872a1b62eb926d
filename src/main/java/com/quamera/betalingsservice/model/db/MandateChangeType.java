/*
 * Names the kinds of change a mandate can undergo, each serialized by Gson under its own name.
 */
package com.quamera.betalingsservice.model.db;

import com.google.gson.annotations.SerializedName;

public enum MandateChangeType {
    @SerializedName("CHANGED")
    CHANGED,
    @SerializedName("CREATED")
    CREATED,
    @SerializedName("TERMINATED")
    TERMINATED,
    @SerializedName("UNKNOWN")
    UNKNOWN;
}
