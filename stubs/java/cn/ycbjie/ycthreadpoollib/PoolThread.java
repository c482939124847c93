/* Stand-in for the YCThreadPool library (cn.ycbjie.ycthreadpoollib, not served): only what the app
 * uses, a fixed-size pool made by the constructor and execute(Runnable). */
package cn.ycbjie.ycthreadpoollib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PoolThread {
    private final ExecutorService pool;

    public PoolThread(int threadCount) {
        pool = Executors.newFixedThreadPool(threadCount);
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
