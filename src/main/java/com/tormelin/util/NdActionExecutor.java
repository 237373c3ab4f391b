package com.tormelin.util;

import android.app.Activity;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Runs an {@code ndaction:} link for a screen through its {@link NdActionHandler}.
 */
public class NdActionExecutor {
	private static final NdActionExecutor instance = new NdActionExecutor();

	public static NdActionExecutor getInstance() {
		return instance;
	}

	public void execute(Activity activity, String action) {
		NdActionHandler.from(activity).handle(action);
	}
}
