/*
 * Callback handed a SynchronizedOperationExecutor once one becomes available.
 */
package com.quamera.betalingsservice.util;

import com.quamera.betalingsservice.rest.operation.impl.SynchronizedOperationExecutor;

public interface SynchronizedOperationCallback {
    public void onExecutorAvailable(SynchronizedOperationExecutor operationExecutor);
}
