/*
 * Runs background work on one shared, bounded thread pool. backRun and execute wrap a Runnable so
 * it first lowers its worker thread to background priority. submit hands a Callable straight to
 * the pool and returns its Future. Work the pool cannot accept is logged and dropped by
 * DiscardPolicy instead of being thrown back to the caller.
 */
package com.syderio.util;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 10;

    /**
     * The first 3 tasks start core threads and the next 10 wait in this queue. Later tasks start
     * extra threads up to 128, and any beyond that are rejected.
     */
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "PokerKingTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Idle threads above the core 3 end after 10 seconds.
     */
    private static final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            sWorkQueue, sThreadFactory);
    
    public static class DiscardPolicy implements RejectedExecutionHandler {

        public DiscardPolicy() {
        }

        /**
         * Only logs, so execute returns normally even though the task never runs.
         */
        public void rejectedExecution(Runnable runnable,
                ThreadPoolExecutor threadPoolexecutor) {
            Log.w("ThreadUtil","rejected execution");
        }
    }
    static{
        mThreadPool.setRejectedExecutionHandler(new DiscardPolicy());
    }

    public static void backRun(final Runnable task) {
        mThreadPool.execute(new Runnable(){
            public void run() {
                // The priority is set on the worker thread itself and stays in effect for later
                // tasks run on that thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                task.run();
            }
        });

    }

    public static void execute(final Runnable task) {
    	backRun(task);
    }

    public static <V> Future<V> submit(Callable<V> task) {
        // The task goes to the pool unwrapped, so no priority change is made for it here.
        return mThreadPool.submit(task);
    }
}
