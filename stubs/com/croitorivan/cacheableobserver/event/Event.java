/*
 * Stand-in for the CacheableObserver library (not served by any registry), written from the app's
 * callers: an event carries its data and the EventContext it is delivered under.
 */
package com.croitorivan.cacheableobserver.event;

import android.os.Parcelable;

import com.croitorivan.cacheableobserver.util.EventContext;

public interface Event<T> extends Parcelable {

    T getData();

    EventContext getEventKey();
}
