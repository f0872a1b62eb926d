package com.quamera.betalingsservice.h.holder;

/**
 * Declares no fields or methods, so instances hold no data.
 */
public class EmptyHolder {

}
