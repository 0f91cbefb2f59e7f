package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the cocos2d-x engine's activity: no renderer, only the engine's one "GL" thread,
 * on which runOnGLThread runs its tasks in order.
 */
public class Cocos2dxActivity extends Activity {

	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public void runOnGLThread(Runnable task) {
		glThread.execute(task);
	}
}
