package com.tormelin.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * Starts, binds and stops the app's background services.
 */
public class TaskScheduler {
	private static final TaskScheduler instance = new TaskScheduler();

	public static TaskScheduler getInstance() {
		return instance;
	}

	private static Intent intentOf(Context context, Class<?> service, Bundle extras) {
		Intent intent = new Intent(context, service);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/**
	 * Binds to the service; with {@code startFirst} it is also started, so it keeps running when
	 * unbound. True when the binding was made.
	 */
	public boolean bindService(Context context, Class<? extends Service> service, Bundle extras,
			ServiceConnection connection, int flags, boolean startFirst) {
		Intent intent = intentOf(context, service, extras);
		if (startFirst) {
			context.startService(intent);
		}
		return context.bindService(intent, connection, flags);
	}

	/** Unbinds; with {@code stopService} the service is stopped as well. */
	public void unbindService(Context context, Class<?> service, ServiceConnection connection, boolean stopService) {
		try {
			context.unbindService(connection);
		} catch (IllegalArgumentException e) {
			// not bound
		}
		if (stopService) {
			context.stopService(new Intent(context, service));
		}
	}

	/** Stops the service and the work it runs. */
	public void cancel(Context context, Class<?> service) {
		context.stopService(new Intent(context, service));
	}

	public void cancelTasks(Context context, Class<?> service) {
		cancel(context, service);
	}
}
