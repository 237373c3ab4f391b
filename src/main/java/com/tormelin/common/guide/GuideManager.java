package com.tormelin.common.guide;

import android.app.Activity;

/** The page guides of the reader, shown through {@link GuideHelper}. */
public class GuideManager extends GuideHelper {

	public enum Page {
		text_viewer(GuideType.text_viewer);

		final GuideType guide;

		Page(GuideType guide) {
			this.guide = guide;
		}
	}

	public static void show(Activity activity, GuideType type) {
		show(activity, type, 0);
	}

	/** False only while the page's guide is over the screen, waiting for the user's tap. */
	public static boolean isGuideShown(Page page) {
		return !isShowing(page.guide);
	}
}
