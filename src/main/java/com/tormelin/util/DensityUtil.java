package com.tormelin.util;

/** The mall screens' name for the dp helpers of {@link AppHelper} (dipToPx, dpToPx, isAppInstalled). */
public class DensityUtil extends AppHelper {

	private DensityUtil() {
	}

	public static int dp2px(float dp) {
		return dipToPxInt(dp);
	}
}
