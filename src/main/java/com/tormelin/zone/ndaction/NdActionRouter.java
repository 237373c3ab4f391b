package com.tormelin.zone.ndaction;

import android.app.Activity;

/**
 * Runs a link kept for later (e.g. a pending action of the store) once its activity is shown.
 */
public class NdActionRouter {
	public static boolean handle(Activity activity, String url) {
		return url != null && NdActionHandler.from(activity).handle(url);
	}
}
