package com.quamera.betalingsservice.utils.wrapper;

import com.google.inject.Inject;

/**
 * An empty class that Guice can inject.
 */
public class UtilityStub {

    /**
     * Holds no fields or methods, so every injected instance behaves identically.
     */
    @Inject
    public UtilityStub() {
    }
}
