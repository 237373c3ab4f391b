package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.EyestrainReminder;
import com.tormelin.common.CommonSdk;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.mvp.changelanguage.ChangeLanguageActivity;
import com.tormelin.setting.NotificationSettingActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingOther;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The settings screen's other tab (started as setting.Setting's tab host starts it: Robolectric
 * can't host the tab itself) switches full screen reading; the push settings screen switches the
 * daily sign-in push; its language row lists the server's languages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	private static SettingOther otherTab() {
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), SettingOther.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("absolutePath", (String) null);
		return Robolectric.buildActivity(SettingOther.class, tab).setup().get();
	}

	@Test
	public void otherTabSwitchesFullScreen() {
		SettingOther other = otherTab();
		boolean fullScreen = ReadSettings.getInstance().isFullScreen();
		Taps.tap(other.fullScreenBox);
		assertEquals(!fullScreen, ReadSettings.getInstance().isFullScreen());
	}

	/** The eye-strain row steps through the reminder intervals, from off, and keeps the one shown. */
	@Test
	public void otherTabTurnsTheEyestrainReminderOn() {
		android.widget.Button row = (android.widget.Button) otherTab().findViewById(R.id.setting_other_eyestrain);
		String off = row.getText().toString();
		assertEquals(EyestrainReminder.NO_TIMEOUT, EyestrainReminder.getIntervalMillis(ReadSettings.getInstance().getEyestrainRemindIndex()));
		Taps.tap(row);
		assertTrue(EyestrainReminder.getIntervalMillis(ReadSettings.getInstance().getEyestrainRemindIndex()) > 0);
		assertFalse(off.equals(row.getText().toString()));
		assertEquals(row.getText(), ((android.widget.Button) otherTab().findViewById(R.id.setting_other_eyestrain)).getText());
	}

	/**
	 * The sign-in push switch is kept where the screen reads it on the next open and told to the
	 * server (1303); with notifications off the tip shows and opens the system's settings.
	 */
	@Test
	public void pushScreenSwitchesSignInPushAndOpensSystemSettings() throws Exception {
		StubServer.start();
		CommonSdk.apiUrlHead = RuntimeEnvironment.getApplication().getString(R.string.api_url_head);
		shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		Activity from = otherTab();
		Taps.tap(from.findViewById(R.id.setting_other_notification));
		Intent intent = shadowOf(from).getNextStartedActivity();
		NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
		View button = screen.findViewById(R.id.everyday_sign_selected);
		assertTrue(button.isSelected());

		Taps.tap(screen.findViewById(R.id.everyday_sign));
		assertFalse(button.isSelected());
		assertFalse(DimenUtil.isEverydaySignPushOn());
		boolean told = false;
		for (int i = 0; i < 100 && !told; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (StubServer.requests) {
				for (String r : StubServer.requests) {
					told |= r.contains("1303") && r.toLowerCase().contains("signpushstatus=0");
				}
			}
		}
		assertTrue(StubServer.requests.toString(), told);
		NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
		assertFalse(again.findViewById(R.id.everyday_sign_selected).isSelected());

		View tip = again.findViewById(R.id.to_open_notification);
		assertEquals(View.VISIBLE, tip.getVisibility());
		Taps.tap(tip);
		Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
	}

	/** The other tab's language row opens the list of the languages the server offers (1301), one row each. */
	@Test
	public void otherTabOpensTheServersLanguages() throws Exception {
		StubServer.start();
		Activity from = otherTab();
		Taps.tap(from.findViewById(R.id.setting_other_language));
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(ChangeLanguageActivity.class, intent).setup().get();
		RecyclerView list = screen.findViewById(R.id.language_list);
		for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getItemCount());
		// the rows are shown (the list has its layout manager)
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 1920);
		assertEquals(2, list.getChildCount());
		assertEquals("English", String.valueOf(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.name)).getText()));
	}
}
