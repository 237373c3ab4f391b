package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.bookread.EyestrainReminder;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser2;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** D8: the pop-ups around reading: the eye-strain reminder the reader arms while it is on top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderOnlinePopupsTest {

	private static ActivityController<TextViewerActivity> openTxt() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
		dir.mkdirs();
		File book = new File(dir, "rest.txt");
		FileOutputStream out = new FileOutputStream(book);
		for (int i = 1; i <= 100; i++) {
			out.write(("Line " + i + " of a long evening of reading.\r\n").getBytes("UTF-8"));
		}
		out.close();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowser2.create(shelf).openFile(book, false, "");
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		return Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
	}

	@Test
	public void readerArmsTheEyestrainReminder_listenTurnsEyeCareOn() throws Exception {
		// the read settings' "remind every 15 minutes"
		ReadSettings.getDefaultSettings().edit().putInt("eyestrain_remind", 1).commit();
		ActivityController<TextViewerActivity> c = openTxt();
		ReaderOnlineTest.page(c.get());
		for (int i = 0; i < 100 && !EyestrainReminder.reminderPending; i++) {
			Thread.sleep(20);
		}
		assertTrue("the reader on top arms the reminder", EyestrainReminder.reminderPending);

		// the timer fires: the reminder opens over the reader
		EyestrainReminder.launchEyestrainActivity();
		Intent shown = shadowOf(c.get()).getNextStartedActivity();
		assertNotNull(shown);
		assertEquals(EyestrainActivity.class.getName(), shown.getComponent().getClassName());
		EyestrainActivity reminder = Robolectric.buildActivity(EyestrainActivity.class, shown).setup().get();
		assertFalse(EyestrainReminder.getEyeCareOn());
		reminder.findViewById(R.id.eyestrain_listen).performClick();
		assertTrue(reminder.isFinishing());
		assertTrue(EyestrainReminder.getEyeCareOn());
		EyestrainReminder.cancelTimer();
		EyestrainReminder.setEyeCareOn(false);
	}
}
