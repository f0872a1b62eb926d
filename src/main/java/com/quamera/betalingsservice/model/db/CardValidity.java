/*
 * Enumerates the validity states of a card, each bound by Gson to a JSON string matching its name.
 */
package com.quamera.betalingsservice.model.db;

import com.google.gson.annotations.SerializedName;

public enum CardValidity {
    @SerializedName("VALID")
    VALID,
    @SerializedName("EXPIRED")
    EXPIRED,
    @SerializedName("DELETED_BY_DEBTOR")
    DELETED_BY_DEBTOR,
    @SerializedName("CLOSED")
    CLOSED,
    @SerializedName("UNKNOWN")
    UNKNOWN;
}
