package com.tormelin.shelltest;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tormelin.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a new user does: the launcher, the privacy dialog (agreed), the first-run
 * steps, the splash and the main screen with each of its tabs; each screen is saved as a PNG under
 * target/screens/ and its class printed. The stand-in server runs meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private int shot;

	@BeforeClass
	public static void startServer() throws Exception {
		stubserver.StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		stubserver.StubServer.stop();
	}

	private void show(String step, View root, Object screen) throws Exception {
		String name = String.format("%02d-%s", ++shot, step);
		Screens.savePng(root, name);
		System.out.println("screen " + name + ": " + screen.getClass().getName());
	}

	private Activity start(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(Screens.cls(intent.getComponent().getClassName()), intent).setup().get();
		// lets the screen's loads from the stand-in server (worker threads) come back
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			Screens.idle(10);
		}
		return a;
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenlevel.swreader", Screens.GUIDE);
		Activity guide = start(launcher);
		Dialog privacy = Screens.latestDialog();
		show("privacy", privacy.getWindow().getDecorView(), privacy);
		Screens.click(privacy.getWindow().getDecorView(), R.id.button2);

		show("sign-in", guide.getWindow().getDecorView(), guide);
		Screens.click(guide.getWindow().getDecorView(), R.id.next);
		show("gender", guide.getWindow().getDecorView(), guide);
		Screens.click(guide.getWindow().getDecorView(), R.id.man);

		Activity splash = start(Screens.nextStarted(guide));
		show("splash", splash.getWindow().getDecorView(), splash);
		Screens.idle(1500);

		Activity home = start(Screens.nextStarted(splash));
		int[] tabs = {R.id.changdu_tab_book_shelf, R.id.changdu_tab_book_store, R.id.changdu_tab_finder,
				R.id.changdu_tab_personal};
		String[] names = {"shelf", "store", "finder", "personal"};
		// the screens the tabs host (Robolectric can't host them: each is started as the tab starts it)
		String[] screens = {"com.tormelin.bookshelf.BookShelfActivity", "com.tormelin.zone.BookShopActivity",
				"com.tormelin.zone.style.StyleActivity", "com.tormelin.mvp.personal2.Personal2Activity"};
		for (int i = 0; i < tabs.length; i++) {
			Screens.click(home.getWindow().getDecorView(), tabs[i]);
			Screens.idle(500);
			Activity tab = ((ActivityGroup) home).getCurrentActivity();
			if (tab == null) {
				tab = start(new Intent().setClassName(home, screens[i]));
			}
			show("tab-" + names[i], tab.getWindow().getDecorView(), tab);
		}
		Screens.click(home.getWindow().getDecorView(), R.id.changdu_tab_last_read);
		Intent lastRead = Screens.nextStarted(home);
		System.out.println("last read tab opens: " + (lastRead == null ? "nothing (no history)" : lastRead.getComponent().getClassName()));
	}
}
