package com.quamera.betalingsservice.flow.executor;

import com.quamera.betalingsservice.flow.ActiveState;

/**
 * Runs tasks.
 */
public interface TaskExecutor {

    /**
     * Post the runnable, but only if the {@link ActiveState} is active.
     */
    public void postIfActive(ActiveState activeState, Runnable runnable);

    /**
     * Execute the runnable.
     */
    public void execute(Runnable runnable);
}
