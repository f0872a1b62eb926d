/*
 * Extends Ranked, so anything that reports a score also reports a rank.
 */
package com.quamera.betalingsservice.model;

public interface Scored extends Ranked {

    int getScore();

}
