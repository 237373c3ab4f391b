package com.tormelin.util;

import android.os.Build;

/**
 * Small device checks and progress notices for {@link AppHelper}.
 */
class MiscUtils {
	private static int lastProgress = -1;

	/** Remembers the progress of the current long job (percent of max). */
	static void notifyProgress(int progress, int max) {
		lastProgress = max <= 0 ? 0 : progress * 100 / max;
	}

	/** True on devices of the given brand family: 1 Meizu, 2 Xiaomi, 3 Huawei. */
	static boolean isSpecialDevice(int family) {
		String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		switch (family) {
			case 1:
				return brand.contains("meizu");
			case 2:
				return brand.contains("xiaomi");
			case 3:
				return brand.contains("huawei");
			default:
				return false;
		}
	}
}
