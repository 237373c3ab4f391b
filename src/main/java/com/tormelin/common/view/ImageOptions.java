package com.tormelin.common.view;

import com.tormelin.R;

/** How a pulled image is shown: the picture shown while it loads or when it fails. */
public class ImageOptions {
	public final int defaultResId;

	public ImageOptions(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	/** The app's default cover while loading and on failure. */
	public static ImageOptions createDefault() {
		return new ImageOptions(R.drawable.default_cover);
	}
}
