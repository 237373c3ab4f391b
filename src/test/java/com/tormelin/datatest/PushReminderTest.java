/*
 * Robolectric tests of the reminder notifications. Setting up Changdu schedules alarms, which the
 * tests find through ShadowAlarmManager by repeat interval: INTERVAL_DAY for the two daily
 * reminders and RepeatNotificationScheduler.REPEAT_INTERVAL_MS for the reminder after days without
 * a start. Firing a daily alarm should fetch a message from StubServer and post a notification
 * that opens Changdu. A second test feeds PushMessageTask a ready response, so no server is
 * involved.
 */
package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tormelin.home.Changdu;
import com.tormelin.home.PushMessageTask;
import com.tormelin.home.RepeatNotificationScheduler;
import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * The main screen arms the daily reminders (12:00 and 22:00); an alarm going off fetches the
 * stand-in server's reminder (9002) and posts it as a notification that opens the main screen; the
 * same reminder is not posted twice. Three days without a start bring a reminder of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReminderTest {

	@Test
	public void startArmsTwoDailyAlarmsAndAnAlarmPostsTheReminderOnce() throws Exception {
		// The server must be up before the alarm fires, because the alarm's fetch of the 9002
		// reminder goes to it.
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(Changdu.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> armed = new ArrayList<>();
		// Only daily repeating alarms are kept, so the three-day reminder, with its own interval,
		// is not counted.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (a.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
				armed.add(a);
			}
		}
		assertEquals(2, armed.size());
		Calendar at = Calendar.getInstance();
		int hours = 0;
		for (ShadowAlarmManager.ScheduledAlarm a : armed) {
			at.setTimeInMillis(a.getTriggerAtMs());
			hours += at.get(Calendar.HOUR_OF_DAY);
		}
		// Summing the hours checks both times without depending on the order in which the shadow
		// lists the alarms: 12 + 22 = 34.
		assertEquals(12 + 22, hours);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms.fireAlarm(armed.get(0));
		// The fetch runs off the test thread, so the test polls until a notification appears.
		assertTrue(waitFor(() -> shadowOf(nm).size() > 0));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("New chapters", shadowOf(n).getContentTitle().toString());
		assertTrue("tapping it clears it", (n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Changdu.class.getName(), open.getComponent().getClassName());

		// Clearing the first notification makes a second post visible; the second alarm gets the
		// same reminder, which must not be posted again.
		nm.cancelAll();
		alarms.fireAlarm(armed.get(1));
		// The wait's result is ignored on purpose: it is expected to time out with nothing posted.
		waitFor(() -> shadowOf(nm).size() > 0);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aMessageWithALinkOpensItOnlyWhenItsNotificationIsTapped() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		final ProtocolData.PushMessageResponse message = ProtocolData.getInstance().new PushMessageResponse();
		message.resultState = 10000;
		message.iD = 6;
		message.title = "New chapters";
		message.url = "http://127.0.0.1/book/1001.html";
		// Overriding doInBackground hands the task a ready success response (state 10000), so the
		// test covers only how the task posts it.
		new PushMessageTask(app) {
			@Override
			protected ProtocolData.PushMessageResponse doInBackground(String... params) {
				return message;
			}
		}.execute("");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitFor(() -> shadowOf(nm).size() > 0));
		// Posting must not start any activity by itself; the link is expected only inside the
		// notification's content intent, as the KEY_INTENT_URL extra.
		assertNull("nothing opens before a tap", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(message.url, open.getStringExtra(Changdu.KEY_INTENT_URL));
	}

	@Test
	public void aStartLateInTheDayArmsTheRemindersForTomorrowNotAtOnce() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 23:xx, past both of today's reminder times
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset puts local time at 23:xx. For example, with utcHour 5: (23 - 5 + 36) % 24 -
		// 12 = -6, giving GMT-6, and 5 - 6 wraps to hour 23; adding 36 keeps the modulo operand
		// positive, and the result falls in -12..11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (23 - utcHour + 36) % 24 - 12)));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Robolectric.buildActivity(Changdu.class).setup();
			int armed = 0;
			for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				if (a.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
					armed++;
					// Each daily alarm must trigger in the future, that is tomorrow, rather than
					// at a time already passed today, which would fire at once.
					assertTrue(a.getTriggerAtMs() > System.currentTimeMillis());
				}
			}
			assertEquals(2, armed);
		} finally {
			// Restoring the default zone in finally keeps the shifted zone from leaking into later
			// tests, even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void threeDaysAwayBringTheReminderThatOpensTheMainScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// The time is taken before setup, so an alarm scheduled during setup must lie at least one
		// full interval after it.
		long started = System.currentTimeMillis();
		Robolectric.buildActivity(Changdu.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm away = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (a.getIntervalMs() == RepeatNotificationScheduler.REPEAT_INTERVAL_MS) {
				away = a;
			}
		}
		assertTrue(away != null && away.getTriggerAtMs() >= started + RepeatNotificationScheduler.REPEAT_INTERVAL_MS);

		alarms.fireAlarm(away);
		// Running the main looper lets the receiver's work posted there finish before the
		// notification is looked up by its id.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(RepeatNotificationScheduler.REPEAT_NOTIFICATION_ID);
		assertEquals(app.getString(com.tormelin.R.string.repeat_notification_text), shadowOf(n).getContentText().toString());
		assertEquals(Changdu.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
