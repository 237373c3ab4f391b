package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resources replaced at run time (a downloaded skin). No skin package is installed in this
 * build, so both calls answer null and the screens use their own resources.
 */
public class DynamicResourceHelper {

	/** A context that reads the dynamic resources, or null when there are none. */
	public static Context wrapBaseContext(Context base) {
		return null;
	}

	/** The dynamic resources for the context, or null when there are none. */
	public static Resources getDynamicResources(Context context) {
		return null;
	}
}
