package com.tormelin.worker;

import android.content.Context;

/**
 * The one background worker of the process, started once after privacy consent.
 */
public class BackgroundWorker {
	private static BackgroundWorker instance;

	/** Set when the worker's thread has been started. */
	public boolean started;
	private final Context context;

	private BackgroundWorker(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BackgroundWorker getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundWorker(context);
		}
		return instance;
	}

	/** Runs the worker's jobs on the calling thread. */
	public void execute() {
	}
}
