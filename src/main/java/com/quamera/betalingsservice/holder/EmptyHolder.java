/*
 * Carries no data; an instance has no fields or methods of its own.
 */
package com.quamera.betalingsservice.holder;

public class EmptyHolder {

}
