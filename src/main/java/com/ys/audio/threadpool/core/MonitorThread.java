/*
 * Hooks MyThreadPoolExecutor forwards from its own lifecycle, each with the pool itself as first
 * argument. All are empty defaults, so a monitor overrides only what it needs (ThreadManager
 * uses `new MonitorThread() {}`).
 */
package com.ys.audio.threadpool.core;

public interface MonitorThread {

    /** Before a task runs on thread t. */
    default void beforeExecute(MyThreadPoolExecutor myThreadPoolExecutor, Thread t, Runnable r) {
    }

    /** After a task ran; t is what it threw through execute, or null. */
    default void afterExecute(MyThreadPoolExecutor myThreadPoolExecutor, Runnable r, Throwable t) {
    }

    /** Once, after shutdown, when the pool has finished all its work. */
    default void terminated(MyThreadPoolExecutor myThreadPoolExecutor) {
    }
}
