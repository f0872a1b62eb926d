package com.quamera.betalingsservice.holder;

/**
 * Sticky EventBus event without data: a payment was completed, so the payment details screen
 * closes.
 */
public class Placeholder {

}
