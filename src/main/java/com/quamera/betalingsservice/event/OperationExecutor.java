/*
 * Runs ReadDataOperations on a shared thread pool, wrapping each in an OperationTask. submit first
 * drops one waiting task with the same event key, so a repeated request replaces the queued one
 * rather than running twice. A task runs its operation once. On ServiceException it logs the
 * exception and dispatches an ErrorEvent built from the exception's error response, unless the
 * operation is a nested REST operation.
 */
package com.quamera.betalingsservice.event;

import android.util.Log;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.operation.Operation;
import com.quamera.betalingsservice.operation.read.ReadDataOperation;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * OperationExecutor is a singleton represented by a wrapper for the ThreadPoolExecutor. Gives the ability to the application to send
 * ReadDataOperations to it. ReadDataOperations are added on a blocking queue and a thread will be assigned to run it. The queue is
 * FIFO.
 *
 */
@Singleton
public class OperationExecutor {

    /**
     * With a bounded queue, the pool adds threads beyond the core count only once 20 tasks wait,
     * and execute throws RejectedExecutionException when both the queue and the maximum threads
     * are full.
     */
    private static final int QUEUE_SIZE = 20;
    private static final int CORE_TO_MAXIMUM_MULTIPLIER = 3;
    private static final int KEEP_ALIVE_TIME = 100;
    public static final String INTENT_EXTRA_RESULT = "result";
    public static final String INTENT_EXTRA_ERROR_EVENT = "errorEvent";

    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> queue;

    @Inject
    private EventDispatcher eventBus;

    @Inject
    public OperationExecutor() {
        // For 4 processors: 4 core threads, up to 12 in all, with extra threads ending after 100
        // ms idle.
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        queue = new ArrayBlockingQueue<Runnable>(QUEUE_SIZE);
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize * CORE_TO_MAXIMUM_MULTIPLIER,
                KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, queue);
    }

    /**
     * Drops only tasks not yet started; running ones continue.
     */
    public void clearQueue() {
        queue.clear();
    }

    public void submit(ReadDataOperation operation) {
        OperationTask submitedOperation = new OperationTask(operation);
        // Only tasks still waiting can be removed; a running one with the same key keeps going
        // alongside the new one.
        removeQueued(operation);
        executor.execute(submitedOperation);
    }

    private void removeQueued(ReadDataOperation operation) {
        // Stops at the first match, so at most one queued duplicate is removed per submit.
        for (Runnable task : queue) {
            if (task instanceof OperationTask) {
                OperationTask operationTask = (OperationTask) task;
                if (operationTask.matches(operation)) {
                    queue.remove(task);
                    break;
                }
            }
        }
    }

    private class OperationTask implements Runnable {
        private ReadDataOperation operation;

        public OperationTask(ReadDataOperation operation) {
            this.operation = operation;
        }

        /**
         * Equal event keys count as a match; a null on either side, including a task that has
         * already run, never matches.
         */
        public boolean matches(ReadDataOperation<?, ?> other) {
            boolean res = false;

            if (operation != null && other != null) {
                res = operation.getEventKey().equals(other.getEventKey());
            }

            return res;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return matches(((OperationTask) o).operation);
        }

        @Override
        public int hashCode() {
            return (operation != null ? operation.hashCode() : 0);
        }

        @Override
        public void run() {
            try {
                operation.execute();
            } catch (ServiceException e) {
                boolean nestedOperationError = (operation instanceof BaseRestOperation)
                        && ((BaseRestOperation) operation).isNestedOperation();

                // Nested REST operations are not reported from here.
                if (!nestedOperationError) {
                    reportError(e, eventContextOf(operation));
                }

            } finally {
                operation = null;
            }
        }

    }

    private EventContext eventContextOf(Operation operation) {
        // The event key is used as context only when the operation is also an Event; otherwise the
        // error event has a null context.
        return operation instanceof Event ? ((Event) operation).getEventKey() : null;
    }

    private void reportError(ServiceException e, EventContext eventContext) {
        logException(e);
        Event errorEvent = new ErrorEvent(e.getErrorResponse(), eventContext);
        eventBus.dispatchEvent(errorEvent);
    }

    private void logException(ServiceException e) {
        Log.w(OperationExecutor.class.getName(), "Exception catch ", e);
    }

}
