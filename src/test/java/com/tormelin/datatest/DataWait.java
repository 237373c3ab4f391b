package com.tormelin.datatest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until the condition holds (workers answer on other threads), or 15 s pass. */
public final class DataWait {
	private DataWait() {
	}

	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
