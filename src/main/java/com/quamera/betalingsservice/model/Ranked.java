/*
 * Contract for objects that report an integer rank.
 */
package com.quamera.betalingsservice.model;

public interface Ranked {
    int getRank();
}
