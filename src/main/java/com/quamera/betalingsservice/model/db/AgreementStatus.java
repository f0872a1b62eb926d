/*
 * Lists the states an agreement can be in; Gson reads and writes each constant under a JSON name
 * equal to its own, so the JSON names stay fixed even if a constant is renamed.
 */
package com.quamera.betalingsservice.model.db;

public enum AgreementStatus {
    @com.google.gson.annotations.SerializedName("ACTIVE")
    ACTIVE,
    @com.google.gson.annotations.SerializedName("CANCELLED")
    CANCELLED,
    @com.google.gson.annotations.SerializedName("REJECTED")
    REJECTED,
    @com.google.gson.annotations.SerializedName("PENDING")
    PENDING,
    @com.google.gson.annotations.SerializedName("FAILED")
    FAILED,
    @com.google.gson.annotations.SerializedName("CLOSED")
    CLOSED,
    @com.google.gson.annotations.SerializedName("EXPIRED")
    EXPIRED,
    @com.google.gson.annotations.SerializedName("ACCEPTED")
    ACCEPTED,
    @com.google.gson.annotations.SerializedName("UNKNOWN")
    UNKNOWN
}
