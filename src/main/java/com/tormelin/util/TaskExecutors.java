package com.tormelin.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for the screens' background tasks, under the names the screens use.
 */
public class TaskExecutors {
	/** Tasks that may run side by side. */
	public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor THREAD_POOL = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor BACKGROUND_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
	/** Tasks that run one after the other on one thread of their own, such as the reader's saves of the place read, so a later save lands last. */
	public static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	/** Tasks that run one after the other. */
	public static final Executor DEFAULT = AsyncTask.SERIAL_EXECUTOR;
}
