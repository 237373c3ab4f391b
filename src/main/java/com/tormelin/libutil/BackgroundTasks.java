package com.tormelin.libutil;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool for short background jobs; both names are the same pool.
 */
public class BackgroundTasks {
	public static final Executor executor = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	public static final Executor EXECUTOR = executor;
}
