package com.tormelin.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Executors for the screens' background tasks, under the names the screens use.
 */
public class TaskExecutors {
	/** Tasks that may run side by side. */
	public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor THREAD_POOL = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor BACKGROUND = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor BACKGROUND_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
	/** Tasks that run one after the other. */
	public static final Executor DEFAULT = AsyncTask.SERIAL_EXECUTOR;
}
