/*
 * Stand-in for the CacheableObserver library (not served by any registry), written from the app's
 * callers: an observer names the event keys it listens to and the ones it is the main observer of.
 */
package com.croitorivan.cacheableobserver.observer;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

import java.util.List;

public interface Observer {

    void onEvent(Event event);

    List<EventContext> getObserverKeys();

    boolean isMainObserverForKey(EventContext key);
}
