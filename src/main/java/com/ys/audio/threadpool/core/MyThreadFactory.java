/*
 * Creates each pool thread as a plain new Thread, which takes its priority and daemon flag from
 * the creating thread.
 */
package com.ys.audio.threadpool.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂
 */
public class MyThreadFactory implements ThreadFactory {
    AtomicInteger count = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        //简单演示一下，实际操作可以设置线程名称，优先级等。
        return new Thread(runnable);
    }
}
