package com.tormelin.paytest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.mvp.personal2.Personal2Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The personal tab as the tests start it, and waiting for what it shows. */
final class PersonalTab {
	private PersonalTab() {
	}

	interface Check {
		boolean ok();
	}

	/**
	 * Runs the main looper until {@code check} holds (the stand-in server answers on its own thread):
	 * the clock goes on by up to 10 s, the wait by up to 20 s of real time (a slow machine's workers).
	 */
	static void waitFor(Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		for (int i = 0; !check.ok() && System.currentTimeMillis() < end; i++) {
			Thread.sleep(20);
			if (i < 200) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			} else {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** The personal tab opened last: closed when the next one opens, as the tab host has one. */
	private static ActivityController<Personal2Activity> last;

	/** The personal tab, once it shows the server's user centre (1204). */
	static ActivityController<Personal2Activity> open() throws InterruptedException {
		if (last != null) {
			try {
				last.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen of an earlier test's application
			}
		}
		final ActivityController<Personal2Activity> c = Robolectric.buildActivity(Personal2Activity.class).setup();
		last = c;
		waitFor(new Check() {
			@Override
			public boolean ok() {
				return text(c.get(), R.id.user_name).length() > 0 && menu(c.get()).getAdapter().getItemCount() > 0;
			}
		});
		return c;
	}

	/** The text of a view of the screen; "" while the view is not shown (not attached yet). */
	static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view == null ? "" : String.valueOf(view.getText());
	}

	static String text(android.app.Dialog dialog, int id) {
		return String.valueOf(((TextView) dialog.findViewById(id)).getText());
	}

	static RecyclerView menu(Activity activity) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.menu_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	/** Taps the row of the personal menu titled {@code title}; the screen it starts, or null. */
	static Intent tapMenu(Activity activity, String title) {
		RecyclerView list = menu(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.title);
			if (t != null && title.contentEquals(t.getText())) {
				Taps.tap(row);
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no menu row " + title);
	}

	/** Finds a view whose text is {@code text} under {@code root}. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
