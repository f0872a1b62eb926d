package com.quamera.betalingsservice.events.payments;

/**
 * Posted on the default EventBus when a payment has been submitted, so that lists showing
 * payments can refresh.
 */
public class PaymentsUpdatedEvent {
}
