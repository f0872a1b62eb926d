/*
 * Contract for a type that exposes an array of name strings through getNames.
 */
package com.quamera.betalingsservice.model;

public interface AccountStatus {
    String[] getNames();
}
