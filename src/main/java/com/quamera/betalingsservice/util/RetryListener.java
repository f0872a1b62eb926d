/*
 * Callback with a single no-argument method, onRetry.
 */
package com.quamera.betalingsservice.util;

public interface RetryListener {
    void onRetry();
}
