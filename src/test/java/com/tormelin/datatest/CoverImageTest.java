/*
 * Pulls cover images from the stub server into fresh ImageViews through DataCacheManager's
 * drawable pullover. The first test records either a bitmap or a failure from the result listener
 * and waits for either one. The second passes extra numeric arguments, then checks pixel alpha at
 * a corner and at the centre of the resulting bitmap.
 */
package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** A cover served by the stand-in server is pulled into an ImageView by the app's image loader. */
@RunWith(RobolectricTestRunner.class)
public class CoverImageTest {

	@Test
	public void coverUrlIsPulledIntoTheImageView() throws Exception {
		// start() returns the port, which goes into the cover URL.
		String url = "http://127.0.0.1:" + StubServer.start() + "/cover/1001.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ImageView view = new ImageView(activity);
		// One-element arrays let the anonymous listener write results that the test reads after
		// waiting.
		final Bitmap[] got = new Bitmap[1];
		final String[] failed = new String[1];
		DataCacheManager.getDrawablePullover().pullForImageView(url, view, new IDrawablePullover.OnPullResultListener() {
			@Override
			public void onPullBitmap(int index, Bitmap bitmap, String u) {
				got[0] = bitmap;
			}

			@Override
			public void onPullFailed(String u, int reason, String message) {
				failed[0] = reason + " " + message;
			}
		});
		// The wait ends on either outcome. A failure stops it at once, and the next assert then
		// shows the failure's reason and message.
		assertTrue(waitFor(() -> got[0] != null || failed[0] != null));
		assertEquals(null, failed[0]);
		assertNotNull(view.getDrawable());
	}

	/**
	 * Native graphics mode makes Robolectric draw real pixels, which the alpha checks below read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coverPulledWithACornerRadiusHasRoundCorners() throws Exception {
		String url = "http://127.0.0.1:" + StubServer.start() + "/cover/1002.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ImageView view = new ImageView(activity);
		DataCacheManager.getDrawablePullover().pullForImageView(url, 0, 129, 178, 20, view);
		assertTrue(waitFor(() -> view.getDrawable() instanceof BitmapDrawable));
		Bitmap cover = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Alpha 0 at pixel (0,0) means the top-left corner is transparent, while the centre stays
		// fully opaque at 255.
		assertEquals("a corner is cut away", 0, Color.alpha(cover.getPixel(0, 0)));
		assertEquals("the middle stays", 255, Color.alpha(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2)));
	}
}
