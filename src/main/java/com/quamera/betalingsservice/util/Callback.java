/*
 * Completion listener with separate, argument-free success and failure notifications.
 */
package com.quamera.betalingsservice.util;

public interface Callback {

    void onComplete();

    void onError();
}
