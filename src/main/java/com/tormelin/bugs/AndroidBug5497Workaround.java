package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android bug 5497: in a full-screen (translucent status bar) window, adjustResize does not
 * shrink the content when the soft keyboard shows. This resizes the content view to the visible
 * part of the window instead.
 */
public class AndroidBug5497Workaround {
	private final View childOfContent;
	private final ViewGroup.LayoutParams layoutParams;
	private final ViewTreeObserver.OnGlobalLayoutListener listener;
	private int usableHeightPrevious;

	public static AndroidBug5497Workaround assistActivity(Activity activity) {
		return new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		layoutParams = childOfContent != null ? childOfContent.getLayoutParams() : null;
		listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChild();
			}
		};
		if (childOfContent != null) {
			childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		}
	}

	private void resizeChild() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeight = r.bottom;
		if (usableHeight != usableHeightPrevious && layoutParams != null) {
			int fullHeight = childOfContent.getRootView().getHeight();
			// More than a quarter of the screen hidden means the keyboard is up.
			layoutParams.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight
					: ViewGroup.LayoutParams.MATCH_PARENT;
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}

	/** Stops watching the layout (when the screen goes). */
	public void clear() {
		if (childOfContent != null) {
			childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}
}
