package com.quamera.betalingsservice.flow.executor;

/**
 * Base class for classes that run their work through a {@link TaskExecutor}.
 */
public abstract class ExecutorHolder {

    /**
     * Protected so that subclasses post their work through this executor instead of running it
     * directly.
     */
    protected TaskExecutor executor;

    public ExecutorHolder(TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * RuntimeException type used by executor holders.
     */
    public static class ExecutorException extends RuntimeException {

    }
}
