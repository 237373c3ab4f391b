/*
 * Launches the guide screen as the launcher would and answers its privacy dialog by clicking views
 * by id. The tests then check the dialog's state, the intent started next and the consent flag
 * stored in ReadSettings. The third test stores the flag itself before launching.
 */
package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher asks for privacy consent; agreeing goes through the first-run steps to the
 * splash, declining ends the app, and a second start does not ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFlowTest {

	private Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Screens.cls skips the test when the guide class is not in the build.
		Activity a = Robolectric.buildActivity(Screens.cls(Screens.GUIDE), main).setup().get();
		// 100 ms of looper time lets the dialog posted during start appear.
		Screens.idle(100);
		return a;
	}

	@Test
	public void agreeLeadsThroughTheFirstRunStepsToTheSplash() {
		Activity guide = launch();
		Dialog privacy = Screens.latestDialog();
		assertNotNull("privacy dialog", privacy);
		assertTrue(privacy.isShowing());
		// button2 is the agree button: after it, the consent flag is stored as true.
		Screens.click(privacy.getWindow().getDecorView(), R.id.button2);
		assertFalse(privacy.isShowing());
		assertTrue(ReadSettings.getDefaultSettings().getBoolean("hasAgreePrivacyOnDialog", false));
		// First install: the sign-in step, skipped with "not now", then the gender step.
		Screens.click(guide.getWindow().getDecorView(), R.id.next);
		Screens.click(guide.getWindow().getDecorView(), R.id.woman);
		Intent next = Screens.nextStarted(guide);
		assertNotNull(next);
		assertEquals(Screens.SPLASH, next.getComponent().getClassName());
		// The woman choice is expected to arrive as the extra value 2.
		assertEquals(2, next.getIntExtra("first_select_gender", -1));
	}

	@Test
	public void declineEndsTheApp() {
		Activity guide = launch();
		Screens.click(Screens.latestDialog().getWindow().getDecorView(), R.id.button1);
		assertTrue(guide.isFinishing());
		assertFalse(ReadSettings.getDefaultSettings().getBoolean("hasAgreePrivacyOnDialog", false));
	}

	@Test
	public void secondStartDoesNotAskAgain() {
		// commit writes the flag at once, before the guide reads it.
		ReadSettings.getPreferences().edit().putBoolean("hasAgreePrivacyOnDialog", true).commit();
		launch();
		Dialog d = Screens.latestDialog();
		// Either no dialog at all or one that is not showing passes.
		assertTrue(d == null || !d.isShowing());
	}
}
