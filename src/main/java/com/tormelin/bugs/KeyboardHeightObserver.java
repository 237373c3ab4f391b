/*
 * Detects the soft keyboard opening or closing by listening to layout passes on the top-level
 * activity's content view and comparing successive heights of the window's visible display frame
 * against the screen height. The constructor registers the listener and records a starting height.
 * Each pass then compares against the previous height and stores the new one. Use setCallback to
 * receive events and unregister to detach.
 */
package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener
{
	View contentView;
	private int lastVisibleHeight = -1;
	private int screenHeight;
	KeyboardCallback callback;

	public KeyboardHeightObserver(Activity activity)
	{
		Activity parent = activity;
		// Walks up to the outermost parent activity so the content view and display metrics come
		// from the top-level window.
		while (parent.getParent() != null)
		{
			parent = parent.getParent();
		}
		this.contentView = ((FrameLayout) parent.findViewById(android.R.id.content)).getChildAt(0);
		if (contentView != null)
		{
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
		// Seeds the baseline so the first layout pass compares against the real starting height.
		lastVisibleHeight = contentView != null ? computeVisibleHeight() : -1;

		DisplayMetrics d = new DisplayMetrics();
		parent.getWindowManager().getDefaultDisplay().getMetrics(d);
		screenHeight = d.heightPixels;
	}

	private int computeVisibleHeight()
	{
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

	public void unregister()
	{
		if (contentView == null)
		{
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		else
		{
			contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	public void setCallback(KeyboardCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onGlobalLayout()
	{
		int visibleHeight = computeVisibleHeight();
		int abs = Math.abs(visibleHeight - lastVisibleHeight);
		// a change of more than a quarter of the screen means the soft keyboard opened or closed
		if (abs > screenHeight / 4 && callback != null)
		{
			// Example: with a 2000-pixel screen, a jump from 1900 to 1100 exceeds 500, and 1100 is
			// not above 1500, so the keyboard is reported shown.
			if (visibleHeight > screenHeight * 3 / 4)
			{
				callback.onKeyboardHidden();
			}
			else
			{
				callback.onKeyboardShown();
			}
		}
		// Stored on every pass, so each comparison is against the immediately previous layout and
		// small steps never add up to a report.
		lastVisibleHeight = visibleHeight;
	}

	public interface KeyboardCallback
	{
		void onKeyboardShown();

		void onKeyboardHidden();
	}

}
