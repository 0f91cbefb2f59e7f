/*
 * Runs work on one shared static thread pool: backRun and execute run a Runnable at background
 * priority, run uses default priority, and submit hands a Callable straight to the pool. The two
 * Runnable paths wrap the task so any Throwable goes to CrashHandler instead of escaping the
 * worker thread. submit gets no wrapper, so its failures surface only through the returned Future.
 */
package com.syderio.common.http;

import android.os.Process;
import android.util.Log;

import com.syderio.util.CrashHandler;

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
	/**
	 * Seconds an idle thread above the three core threads waits for new work before it exits.
	 */
	private static final int KEEP_ALIVE = 10;

	/**
	 * The queue is bounded at 10, so the pool grows past 3 threads only once 10 tasks are waiting;
	 * beyond 128 threads plus 10 queued, DiscardPolicy logs and drops the task.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		// Numbers threads from 1 upward over the pool's lifetime; the atomic counter keeps names
		// distinct when threads are created concurrently.
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "PokerKingTask #" + mCount.getAndIncrement());
		}
	};

 	/**
 	 * Logs and drops the rejected task; attached to the pool below.
 	 */
 	public static 	class DiscardPolicy implements RejectedExecutionHandler {
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        	Log.w("ThreadUtil", "rejected execution");
        }
 	}
    
    private static final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(
    		CORE_POOL_SIZE,
    		MAXIMUM_POOL_SIZE,
    		KEEP_ALIVE,
    		TimeUnit.SECONDS,
    		sWorkQueue, 
    		sThreadFactory
            );
    static{
        // Without this the pool keeps ThreadPoolExecutor's default abort policy, and execute would
        // throw RejectedExecutionException once the pool is saturated.
        mThreadPool.setRejectedExecutionHandler(new DiscardPolicy());
    }
    
    
    public static void backRun(final Runnable task){
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try{
					// Priority is set on every run because pool threads are reused and keep
					// whatever priority the previous task left.
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND );
					task.run();
				}catch(Throwable e){
					CrashHandler.getInstance().logException(e);
				}
			}
		});
    }
    
    public static void execute(Runnable task){
    	ThreadUtil.backRun(task);
    }
    
    
    public static void run(final Runnable task){
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try{
					// Resets to default priority so a thread last used by backRun does not stay at
					// background priority.
					Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT );
					task.run();
				}catch(Throwable e){
					CrashHandler.getInstance().logException(e);
				}
			}
		});
    }
    
    public static <V> Future<V> submit(Callable<V> task){
    	return mThreadPool.submit(task);
    }
    
}
