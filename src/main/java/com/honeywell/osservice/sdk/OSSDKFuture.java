package com.honeywell.osservice.sdk;

import java.util.concurrent.TimeUnit;

/**
 * This interface represents the result of an asynchronous computation.
 * @param <T> Type of object representing the pending operation result
 */
public interface OSSDKFuture<T> {

    /**
     * Attempts to cancel execution of an asynchronous operation.
     * @return {@code true} if the task was canceled before it completed, otherwise {@code false}
     */
    boolean cancel();

    /**
     * Returns true if the cancel method was called.
     * @return {@code true} If this task was canceled before it completed, otherwise {@code false}
     */
    boolean isCanceled();

    /**
     * Returns true if this task was completed.
     * @return {@code true} if this task completed, otherwise {@code false}
     */
    boolean isDone();

    /**
     * Waits, if necessary, until the operation completes and then returns the result.
     * @return Result of the operation
     * @throws HonOSException If exception occurs during execution
     */
    T getResult() throws HonOSException;

    /**
     * Waits, if necessary, for the operation to complete, and then retrieves its result.
     * @param time Maximum time to wait.
     * @param units Time unit of the time argument
     * @return Result of the operation
     * @throws HonOSException If exception occurs during execution
     */
    T getResult(long time, TimeUnit units) throws HonOSException;

}
