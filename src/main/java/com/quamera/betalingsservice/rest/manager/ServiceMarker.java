package com.quamera.betalingsservice.rest.manager;

/**
 * Empty marker interface.
 */
public interface ServiceMarker
{
}
