/*
 * Builds MyThreadPoolExecutor pools with one core thread, a bounded deque and a blocking rejection
 * handler. getSingletonPool caches one shared pool in a static field and rebuilds it only after it
 * has terminated. getPool returns any cached pool as it is, and getPrototypePool makes a fresh,
 * uncached pool on each call.
 */
package com.ys.audio.threadpool.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 文件描述：线程池管理类
 */
public class ThreadManager {

    private static ExecutorService pool;

    /**
     * 单例的线程池
     */
    public static synchronized ExecutorService getSingletonPool(int maxPoolSize, int blockingQueueSize, MonitorThread monitorThread) {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        if (pool == null || pool.isTerminated()) { //线程池不存在或已终止时才重新创建
            // The requested size is capped at the processor count and used as the maximum pool
            // size; the core size is fixed at 1.
            if (availableProcessors != 0 && maxPoolSize > availableProcessors) {   //可由用户自定义，但是不可超过最大线程数
                maxPoolSize = availableProcessors;
            }
            BlockingQueue<Runnable> blockingQueue = new LinkedBlockingDeque<Runnable>(blockingQueueSize);
            MyThreadPoolExecutor executor = new MyThreadPoolExecutor(1, maxPoolSize, 10000, TimeUnit.SECONDS,
                    blockingQueue, new MyThreadFactory(), (runnable, e) -> {
                try {
                    // When the queue is full and all threads are busy, put blocks the submitting
                    // thread until a slot frees, so the task is not dropped.
                    blockingQueue.put(runnable);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
            pool = executor;
            executor.setMonitorThread(monitorThread);
        }
        return pool;
    }

    /**
     * 单例的线程池
     */
    public static synchronized ExecutorService getPool() {
        if (pool != null)
            return pool;
        return getSingletonPool(8, 16, new MonitorThread() {
        });
    }

    /**
     * 原型线程池
     */
    public static synchronized MyThreadPoolExecutor getPrototypePool(int maxPoolSize, int blockingQueueSize, MonitorThread monitorThread) {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        if (availableProcessors != 0 && maxPoolSize > availableProcessors) {
            maxPoolSize = availableProcessors;
        }
        // Example with (4, 16) on 8 cores: task 1 starts the single core thread, tasks 2 to 17
        // fill the queue, tasks 18 to 20 start threads 2 to 4, and task 21 blocks in put.
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingDeque<Runnable>(blockingQueueSize);
        MyThreadPoolExecutor myThreadPoolExecute = new MyThreadPoolExecutor(1, maxPoolSize, 10000, TimeUnit.SECONDS,
                blockingQueue, new MyThreadFactory(), (runnable, e) -> {
            if (e.isShutdown()) {
                throw new RejectedExecutionException("Task " + runnable + " rejected from " + e);
            }
            try {
                blockingQueue.put(runnable);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        });
        myThreadPoolExecute.setMonitorThread(monitorThread);
        return myThreadPoolExecute;
    }


}
