/*
 * Runs tasks by posting them to an Android Handler, or, through postIfActive, only while an
 * ActiveState is active.
 */
package com.quamera.betalingsservice.flow.executor;

import android.os.Handler;

import com.quamera.betalingsservice.flow.ActiveState;

/**
 * {@link TaskExecutor} implementation using Android's {@link Handler} mechanism.
 */
public class HandlerExecutor implements TaskExecutor {

    /**
     * Bound to the Looper of the thread that creates this executor, and every posted task runs on
     * that thread.
     */
    Handler handler = new Handler();

    @Override
    public void postIfActive(ActiveState activeState, Runnable runnable) {
        if (activeState.isActive()) {
            handler.post(runnable);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
