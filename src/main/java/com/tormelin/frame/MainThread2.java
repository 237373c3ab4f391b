package com.tormelin.frame;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread.
 */
public class MainThread2 {
	public static final Handler handler = new Handler(Looper.getMainLooper());
}
