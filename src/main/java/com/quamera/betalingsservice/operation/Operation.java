package com.quamera.betalingsservice.operation;

/**
 * Marker interface for operations
 */
public interface Operation {
}
