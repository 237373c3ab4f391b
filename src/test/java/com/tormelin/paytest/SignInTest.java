/*
 * Walks the daily sign-in calendar against the server that ServerTests starts for the class. The
 * test opens the calendar from the personal tab's menu and waits until the week is built. It
 * checks the reward of the day's first opening, then opens the calendar again the same day and
 * expects no second reward. Last, it follows the week's result to the points page and, from its
 * first task, back to the calendar. The steps share server and session state, so their order
 * matters: the second opening relies on the sign-in the first one made.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.sign.SignActivity;
import com.tormelin.sign.ui.SignPointsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in calendar from the personal tab (40046) and the points page it links to (3503, 40048). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTests {

	@Test
	public void calendarShowsTheWeek_andOpensThePointsPage() throws Exception {
		// One menu intent serves both openings, so both activities get the same extras.
		Intent intent = PersonalTab.tapMenu(PersonalTab.open().get(), "Daily sign-in");
		final SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
		// The day container gains children only once the calendar has been built, so the asserts
		// below wait for that.
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return ((ViewGroup) sign.findViewById(R.id.sign_days)).getChildCount() > 0;
			}
		});
		// the first opening of the day signs it in: today marked, counted, its reward shown over the calendar until Back
		assertEquals("+10", PersonalTab.text(sign, R.id.sign_grade));
		assertEquals("This week: 10 coins, more than 0% of readers", PersonalTab.text(sign, R.id.sign_result));
		assertEquals("Signed in on 1 days", PersonalTab.text(sign, R.id.sign_count));
		// The first child of sign_days is the week row, holding one cell per day.
		ViewGroup week = (ViewGroup) ((ViewGroup) sign.findViewById(R.id.sign_days)).getChildAt(0);
		assertEquals(7, week.getChildCount());
		View today = null;
		// The loop keeps the last selected cell. If no cell is selected, today stays null and the
		// next assert throws.
		for (int i = 0; i < 7; i++) {
			today = week.getChildAt(i).isSelected() ? week.getChildAt(i) : today;
		}
		assertTrue(today.findViewById(R.id.sign).isShown() && today.findViewById(R.id.sign).isEnabled());
		assertEquals("Signed in: 10 coins for today", PersonalTab.text(sign, R.id.sign_txt));
		// Closing the reward alert before the second opening.
		Taps.tap(sign.findViewById(R.id.sign_alert_close));

		// opened again the same day: no second reward, the same count
		final SignActivity again = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
		// The count text is empty until the data is shown, so waiting for any text is enough here.
		PersonalTab.waitFor(() -> PersonalTab.text(again, R.id.sign_count).length() > 0);
		// The alert stays GONE because no new reward is given on a second opening the same day.
		assertEquals(View.GONE, again.findViewById(R.id.sign_alert).getVisibility());
		assertEquals("Signed in on 1 days", PersonalTab.text(again, R.id.sign_count));
		assertEquals("This week: 10 coins, more than 0% of readers", PersonalTab.text(again, R.id.sign_result));

		// the week's result links to the points page
		Taps.tap(sign.findViewById(R.id.sign_result));
		// The tap goes to the first activity, so its shadow holds the intent that started the
		// points page.
		intent = shadowOf(sign).getNextStartedActivity();
		assertEquals(SignPointsActivity.class.getName(), intent.getComponent().getClassName());
		final SignPointsActivity points = Robolectric.buildActivity(SignPointsActivity.class, intent).setup().get();
		final LinearLayout tasks = (LinearLayout) points.findViewById(R.id.sign_points_tasks);
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				// Both the task list and the shop must have rows before either is counted.
				return tasks.getChildCount() > 0 && ((ViewGroup) points.findViewById(R.id.sign_points_shop)).getChildCount() > 0;
			}
		});
		// Compared with the formatted resource string, so the check follows the string's own
		// wording; the points shown are 0.
		assertEquals(points.getString(R.string.sign_points_mine, 0), PersonalTab.text(points, R.id.sign_points));
		assertEquals(2, tasks.getChildCount());
		assertEquals(3, ((ViewGroup) points.findViewById(R.id.sign_points_shop)).getChildCount());
		TextView first = (TextView) tasks.getChildAt(0);
		// The first task's label is the "go" template filled with the task's name, which marks it
		// as not yet done.
		assertEquals(points.getString(R.string.sign_points_task_go, "Sign in today"), String.valueOf(first.getText()));

		// an unfinished task opens its link: here the calendar
		Taps.tap(first);
		Intent next = shadowOf(points).getNextStartedActivity();
		// getNextStartedActivity returns null when the tap started nothing.
		assertNotNull(next);
		assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
	}
}
