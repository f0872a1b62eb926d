package com.quamera.betalingsservice.flow;

/**
 * Interface that represents active state of some flow.
 */
public interface ActiveState {

    /**
     * Get active state.
     *
     * @return active state.
     */
    boolean isActive();

}
