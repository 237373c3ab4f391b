package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

/** Taps as a user's finger does them: only on a view that is shown, has a size and lies on the screen. */
public final class Taps {
	private Taps() {
	}

	/** Taps {@code v}, once the main looper has laid out what changed. */
	public static void tap(View v) {
		shown(v).performClick();
	}

	/** Taps the row {@code position} of {@code list}, scrolled in first when it is not among the laid-out rows. */
	public static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The shown row {@code position} of {@code list}, scrolled in first when it is not among the laid-out rows. */
	public static View row(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		int at = position - list.getFirstVisiblePosition();
		if (at < 0 || at >= list.getChildCount()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
			at = position - list.getFirstVisiblePosition();
		}
		View child = list.getChildAt(at);
		if (child == null) {
			throw new AssertionError("not on screen: row " + position + " of " + list);
		}
		return shown(child);
	}

	private static View shown(View v) {
		shadowOf(Looper.getMainLooper()).idle(); // lays out what changed
		Rect r = new Rect();
		if (!v.isShown() || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
			throw new AssertionError("not on screen: " + v);
		}
		return v;
	}
}
