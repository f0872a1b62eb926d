/*
 * Creates a new CountDownLatch for the given count. A negative count makes the JDK constructor
 * throw IllegalArgumentException.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;

import java.util.concurrent.CountDownLatch;

public class CountDownLatchFactory {

    @Inject
    public CountDownLatchFactory() {
    }

    public CountDownLatch createLatch(int count) {
        return new CountDownLatch(count);
    }
}
