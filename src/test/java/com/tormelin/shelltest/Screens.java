package com.tormelin.shelltest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tormelin.Taps;

import org.junit.Assume;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Helpers of the start tests. The start's screens are named by class name: they come into the
 * build together with the rest of the app, and a test of a screen not yet in the build is skipped.
 */
final class Screens {
	static final String GUIDE = "com.tormelin.common.guide.GuideActivity";
	static final String SPLASH = "com.tormelin.splash.SplashActivity";
	static final String CHANGDU = "com.tormelin.home.Changdu";

	private Screens() {
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> cls(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue(name + " is not in the build yet", false);
			return null;
		}
	}

	/** A small text book {@code name} written in {@code dir}; its path. */
	static String book(File dir, String name) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write("Chapter 1\nHello.\n".getBytes("UTF-8"));
		out.close();
		return f.getAbsolutePath();
	}

	/** Runs the main looper for the given time (posted and delayed work). */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " in " + root);
		}
		Taps.tap(v);
		idle(100);
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Saves a picture of the view under target/screens/NAME.png. */
	static void savePng(View root, String name) throws Exception {
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
