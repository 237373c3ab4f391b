package com.tormelin;

import android.util.DisplayMetrics;

/**
 * The name the request set-up uses for {@link AdaptConfig}, the product's switches read from
 * assets/adapt_config.xml; {@code getInstance()} is the same object.
 */
public class UserSettings extends AdaptConfig {
	private UserSettings() {
	}

	/**
	 * The density to give a bitmap decoded from imageUri: the one its drawable-&lt;density&gt; folder
	 * names (a skin package's images), or 0 to leave it as decoded.
	 */
	public static int getDensity(String imageUri) {
		if (imageUri == null) {
			return 0;
		}
		String[] names = { "drawable-xxxhdpi", "drawable-xxhdpi", "drawable-xhdpi", "drawable-hdpi", "drawable-mdpi", "drawable-ldpi" };
		int[] densities = { DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XHIGH,
				DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_LOW };
		for (int i = 0; i < names.length; i++) {
			if (imageUri.contains("/" + names[i] + "/")) {
				return densities[i];
			}
		}
		return 0;
	}
}
