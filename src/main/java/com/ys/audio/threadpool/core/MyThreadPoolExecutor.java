/*
 * ThreadPoolExecutor that forwards its three lifecycle hooks to an optional MonitorThread, passing
 * itself so one monitor can tell pools apart. Each hook runs the superclass hook first and skips
 * the monitor while none is set. ThreadManager sets the monitor right after construction, before
 * any task is submitted.
 */
package com.ys.audio.threadpool.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池可添加监控
 */
public class MyThreadPoolExecutor extends ThreadPoolExecutor {


    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }


    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (monitorThread != null)
            monitorThread.beforeExecute(this, t, r);
    }

    /**
     * As in ThreadPoolExecutor, t is non-null only for tasks that threw through execute; submit
     * wraps failures in the returned Future.
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (monitorThread != null)
            monitorThread.afterExecute(this, r, t);
    }

    /**
     * Runs once, after shutdown, when the queue is drained and all workers have exited;
     * MsgTranserService uses this to post its end events.
     */
    @Override
    protected void terminated() {
        super.terminated();
        if (monitorThread != null)
            monitorThread.terminated(this);
    }

    MonitorThread monitorThread;

    public MonitorThread getMonitorThread() {
        return monitorThread;
    }

    public void setMonitorThread(MonitorThread monitorThread) {
        this.monitorThread = monitorThread;
    }
}
