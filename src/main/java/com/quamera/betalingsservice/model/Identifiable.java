/*
 * Contract for objects that expose a string identifier through getId.
 */
package com.quamera.betalingsservice.model;

public interface Identifiable {

    String getId();

}
