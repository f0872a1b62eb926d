/*
 * Enumerates card preference values, each mapped by Gson to a JSON string identical to the
 * constant's name.
 */
package com.quamera.betalingsservice.model.db;

public enum CardPreference {

    @com.google.gson.annotations.SerializedName("ACTIVE")
    ACTIVE,
    @com.google.gson.annotations.SerializedName("PREFERRED")
    PREFERRED,
    @com.google.gson.annotations.SerializedName("HIDDEN")
    HIDDEN,
    @com.google.gson.annotations.SerializedName("UNKNOWN")
    UNKNOWN

}
