/*
 * Helpers that move work onto the main thread, and a dp-to-pixel conversion based on the display
 * density.
 */
package com.jalvedex.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalvedex.Papaya;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ViewUtils {

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** Queues the runnable on the main thread. */
	public static void runInHandlerThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Runs the callable on the main thread and waits for its value; fallback when it fails.
	 */
	public static <T> T callInHandlerThread(Callable<T> callable, T fallback) {
		try {
			// On the main thread the callable runs directly. Posting it and then waiting in
			// task.get would block the very thread that must run it.
			if (isMainThread())
				return callable.call();
			FutureTask<T> task = new FutureTask<T>(callable);
			new Handler(Looper.getMainLooper()).post(task);
			return task.get();
		} catch (Exception e) {
			LogUtils.w(e, "callInHandlerThread failed");
			return fallback;
		}
	}

	/** dp to pixels. */
	public static int rp(int dp) {
		// For example, 10 dp at density 1.5 gives 15 pixels; Math.round rounds half-way values up.
		return Math.round(dp * Papaya.getApplicationContext().getResources().getDisplayMetrics().density);
	}
}
