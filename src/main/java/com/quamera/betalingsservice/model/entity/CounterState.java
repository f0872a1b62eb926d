/*
 * Holds a counter's enabled flag and count as mutable state that copyFrom can overwrite from
 * another instance.
 */
package com.quamera.betalingsservice.model.entity;

/**
 * Holds the enabled state and the count of a counter item
 */
public class CounterState {

    private boolean enabled;
    private int count;

    public int getCount()
    {
        return count;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setCount(final int count)
    {
        this.count = count;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Overwrites both fields from the given state; a null argument throws NullPointerException.
     */
    public void copyFrom(final CounterState counterState)
    {
        enabled = counterState.isEnabled();
        count = counterState.getCount();
    }
}
