package com.tormelin.oldertest;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.Taps;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * What the older version's tests share: its fixed /sdcard folder, reading screens; a test that
 * extends it holds the folder's turn and runs the stand-in server around each test.
 */
public abstract class Older {
	/** The folder the older code writes under (its paths are fixed). */
	static final File ROOT = new File("/sdcard/fenlevel");

	private static FileChannel turnFile;
	private static FileLock turn;

	@Before
	public void beginWithServer() throws Exception {
		begin();
		StubServer.start();
	}

	@After
	public void endWithServer() throws Exception {
		StubServer.stop();
		end();
	}

	/**
	 * Takes this machine's turn at the fixed folder (test runs in parallel share it), then empties
	 * it.
	 */
	static void begin() throws IOException {
		turnFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "fenlevel-sdcard.lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		turn = turnFile.lock();
		clean();
	}

	/** Removes what the test wrote (once more after the screens' last workers) and gives the turn back. */
	static void end() throws Exception {
		clean();
		Thread.sleep(300);
		clean();
		turn.release();
		turnFile.close();
	}

	/** Removes what the older code wrote under /sdcard. */
	private static void clean() {
		delete(ROOT);
		new File("/sdcard").delete(); // only when nothing else is in it
	}

	private static void delete(File f) {
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				delete(k);
			}
		}
		f.delete();
	}

	/** Scrolls {@code v} onto the screen, as a user would, and taps it. */
	static void tap(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		Taps.tap(v);
	}

	/** The texts shown under the view, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
