package com.tormelin.adtest;

import static com.tormelin.formattest.FormatFiles.findPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

/**
 * A paid chapter that the server lets a user without coins read with ads shows an ad slot on its page;
 * no network fills it.
 * The slot's close button offers the remove-ads pop-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderAdTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** A new user's guest session, as the start gets it (action 1001). */
	static void guestSession() throws Exception {
		com.tormelin.common.CommonSdk.apiUrlHead = RuntimeEnvironment.getApplication().getString(R.string.api_url_head);
		ProtocolData.GetUserInfoResponse user = ProtocolData.getInstance().new GetUserInfoResponse(get(new NetWriter().url(1001)));
		SessionManager.setSession(new UserSession().merge(new UserSession(), user));
	}

	static byte[] get(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	@Test
	public void chapterReadWithAds_pageCarriesAdSlot() throws Exception {
		guestSession();
		// the book's chapters cost coins, which a new user lacks: the server unlocks them for reading with ads
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NdActionExecutor.with(store).executeAction("ndaction:readonline(" + StubServer.base()
				+ "/api?actionid=117&BookId=1003&pi=1&ps=50,0)", false));
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertNotNull(intent);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();

		PageLayout page = null;
		for (int i = 0; i < 300 && (page == null || !page.shouldInjectAd); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			TextDraw draw = findPage(reader.getWindow().getDecorView());
			page = draw != null && draw.getCurrentText().length() > 0 ? draw.getCurrentPageLayout() : null;
			Thread.sleep(20);
		}
		assertNotNull("the chapter is shown", page);
		assertTrue("the page carries an ad slot", page.shouldInjectAd);
		assertTrue("the slot lies inside the page", page.adOffsetY > 0 && page.adOffsetY < page.pageBottom);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// the slot's view stands in the reader's ad layer over the page; no network filled it
		ViewGroup layer = (ViewGroup) reader.findViewById(R.id.advert_container);
		assertEquals(View.VISIBLE, layer.getVisibility());
		assertEquals(1, layer.getChildCount());
		View slot = layer.getChildAt(0);
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(0, ((ViewGroup) slot.findViewById(R.id.advert_content)).getChildCount());

		// A tap on the close button where the page draws the slot offers to remove the ads; its
		// recharge opens the coin shop
		com.tormelin.readertest.TextReaderTest.dismissGuides(); // the reader's first-use guide
		View close = slot.findViewById(R.id.close);
		TextDraw draw = findPage(reader.getWindow().getDecorView());
		int[] at = new int[2];
		draw.getLocationInWindow(at);
		float x = at[0] + com.tormelin.util.AppHelper.dipToPxInt(com.tormelin.setting.ReadSettings.getInstance().getLeftMarginDip())
				+ close.getLeft() + close.getWidth() / 2f;
		float y = at[1] + page.adOffsetY + close.getTop() + close.getHeight() / 2f;
		View root = reader.getWindow().getDecorView();
		com.tormelin.readertest.TextReaderTest.tap(reader, x / root.getWidth(), y / root.getHeight());
		android.widget.PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the remove-ads pop-up shows",
				offer instanceof com.tormelin.bookread.text.RemoveAdPopup && offer.isShowing());
		android.widget.TextView recharge = (android.widget.TextView) offer.getContentView().findViewById(R.id.option_1);
		assertEquals("Recharge to read without ads", recharge.getText().toString());
		Taps.tap(recharge);
		Intent shop = shadowOf(reader).getNextStartedActivity();
		assertEquals(com.tormelin.pay.shop.CoinShopActivity.class.getName(), shop.getComponent().getClassName());
	}
}
