package com.tormelin.frameutil;

import com.tormelin.frame.AppContextHolder;

/**
 * The name the frame's callers use for {@link com.tormelin.util.ResourceUtil}; adds lookups by
 * drawable name.
 */
public class ResourceUtil extends com.tormelin.util.ResourceUtil {

	/** Id of the drawable with this name, 0 when there is none. */
	public static int getIdentifier(String drawableName) {
		return AppContextHolder.appContext.getResources().getIdentifier(drawableName, "drawable",
				AppContextHolder.appContext.getPackageName());
	}

	public static int getDrawableId(String drawableName) {
		return getIdentifier(drawableName);
	}
}
