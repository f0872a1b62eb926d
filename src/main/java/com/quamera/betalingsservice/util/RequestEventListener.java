/*
 * Callback contract with one method for events and one for error events.
 */
package com.quamera.betalingsservice.util;

import com.croitorivan.cacheableobserver.event.Event;
import com.quamera.betalingsservice.rest.ErrorEvent;

public interface RequestEventListener {

    public void onEvent2(Event event);

    public void onError(ErrorEvent errorEvent);
}
