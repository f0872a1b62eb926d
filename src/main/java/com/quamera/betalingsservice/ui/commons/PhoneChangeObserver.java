package com.quamera.betalingsservice.ui.commons;

import com.croitorivan.cacheableobserver.observer.Observer;

/**
 * Base of the presenter contracts: an observer of request events that builds its event keys and
 * their handlers when it starts.
 */
public interface PhoneChangeObserver extends Observer {

    /**
     * Starts the presenter: builds the event keys it observes and their handlers. It must run
     * before the presenter is registered with the subject.
     */
    void start();
}
