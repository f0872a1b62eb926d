/*
 * Builds EventContext objects that pair a method-info string with a second value. createContext
 * uses the session's debtor database, and newContext uses a value from the caller. The resource
 * variants first resolve the method info through ResourceHelper.getPrefixedString.
 */
package com.quamera.betalingsservice.util;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;

public class EventContextFactory {
    // deps
    @Inject
    private SessionManager session;
    @Inject
    private ResourceHelper resources;

    @Inject
    public EventContextFactory() {
    }

    public EventContext createContextFromResource(int resource) {
        String methodInfo = resources.getPrefixedString(resource);
        EventContext context = createContext(methodInfo);
        return context;
    }

    public EventContext createContextFromResourceWith(final int resource, String value) {
        String methodInfo = resources.getPrefixedString(resource);
        EventContext context = newContext(methodInfo, value);
        return context;
    }

    public EventContext createContext(String methodInfo) {
        return new EventContext(methodInfo, session.debtorDatabase());
    }

    public EventContext newContext(String methodInfo, String value) {
        return new EventContext(methodInfo, value);
    }
}
