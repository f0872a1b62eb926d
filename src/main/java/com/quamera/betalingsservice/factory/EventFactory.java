/*
 * Builds cacheable-observer Event objects for app-wide update and logout notices, with one method
 * per event type. Each method wraps the caller's EventContext and returns it as the base Event
 * type. The factory keeps no state, so every call returns a new event and calls can come in any
 * order.
 */
package com.quamera.betalingsservice.factory;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.ui.utils.LogoutEvent;
import com.quamera.betalingsservice.ui.utils.PhoneValidationMessageEvent;
import com.quamera.betalingsservice.ui.utils.UpdateCollectionRequestsEvent;
import com.quamera.betalingsservice.ui.utils.UpdateMandateRequestsEvent;
import com.quamera.betalingsservice.ui.utils.UpdateOverviewEvent;
import com.quamera.betalingsservice.ui.utils.UpdatePaymentsEvent;
import com.quamera.betalingsservice.ui.utils.UpdateProfileEvent;

public class EventFactory {

    /**
     * Guice builds this factory through the empty constructor, since it has no dependencies.
     */
    @Inject
    public EventFactory() {
    }

    public Event updateOverviewEvent(EventContext context) {
        return new UpdateOverviewEvent(context);
    }

    public Event updateProfileEvent(EventContext context) {
        return new UpdateProfileEvent(context);
    }

    public Event logoutEvent(EventContext context) {
        return new LogoutEvent(context);
    }

    /**
     * This is the only event that carries a payload besides the context. The phone number is
     * passed on unchanged, without any validation here.
     */
    public Event phoneValidationEvent(EventContext context, String number) {
        return new PhoneValidationMessageEvent(context, number);
    }

    public Event updateCollectionRequestsEvent(EventContext context) {
        return new UpdateCollectionRequestsEvent(context);
    }

    public Event updateMandateRequestsEvent(EventContext context) {
        return new UpdateMandateRequestsEvent(context);
    }

    public Event updatePaymentsEvent(EventContext context) {
        return new UpdatePaymentsEvent(context);
    }
}
