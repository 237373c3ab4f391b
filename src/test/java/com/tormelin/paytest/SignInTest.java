package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** G6: the sign-in calendar from the personal tab (40046) and the points page it links to (3503, 40048). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTests {

	@Test
	public void calendarShowsTheWeek_andOpensThePointsPage() throws Exception {
		Intent intent = PersonalTab.tapMenu(PersonalTab.open().get(), "Daily sign-in");
		final SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return ((ViewGroup) sign.findViewById(R.id.sign_days)).getChildCount() > 0;
			}
		});
		assertEquals("+10", PersonalTab.text(sign, R.id.sign_grade));
		assertEquals("This week: 70 coins, more than 0% of readers", PersonalTab.text(sign, R.id.sign_result));
		ViewGroup week = (ViewGroup) ((ViewGroup) sign.findViewById(R.id.sign_days)).getChildAt(0);
		assertEquals(7, week.getChildCount());

		// today's sign-in shows its reward over the calendar until Back; the week's result links to the points page
		assertEquals("Signed in: 10 coins for today", PersonalTab.text(sign, R.id.sign_txt));
		Taps.tap(sign.findViewById(R.id.sign_alert_close));
		Taps.tap(sign.findViewById(R.id.sign_result));
		intent = shadowOf(sign).getNextStartedActivity();
		assertEquals(SignPointsActivity.class.getName(), intent.getComponent().getClassName());
		final SignPointsActivity points = Robolectric.buildActivity(SignPointsActivity.class, intent).setup().get();
		final LinearLayout tasks = (LinearLayout) points.findViewById(R.id.sign_points_tasks);
		PersonalTab.waitFor(new PersonalTab.Check() {
			@Override
			public boolean ok() {
				return tasks.getChildCount() > 0 && ((ViewGroup) points.findViewById(R.id.sign_points_shop)).getChildCount() > 0;
			}
		});
		assertEquals(points.getString(R.string.sign_points_mine, 0), PersonalTab.text(points, R.id.sign_points));
		assertEquals(2, tasks.getChildCount());
		assertEquals(3, ((ViewGroup) points.findViewById(R.id.sign_points_shop)).getChildCount());
		TextView first = (TextView) tasks.getChildAt(0);
		assertEquals(points.getString(R.string.sign_points_task_go, "Sign in today"), String.valueOf(first.getText()));

		// an unfinished task opens its link: here the calendar
		Taps.tap(first);
		Intent next = shadowOf(points).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
	}
}
