/*
 * Names three states of a mandate request: waiting for processing, processed, or creation failed.
 */
package com.quamera.betalingsservice.model.entity;

public enum MandateRequestStatus {
    WAITING_FOR_PROCESSING,
    PROCESSED,
    CREATION_FAILED
}
