package com.tormelin.paytest;

import static com.tormelin.formattest.FormatFiles.findPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.text.ActionPopup;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.StubServer;

/** An online book opened by its ndaction:readonline link reads its chapters from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderOnlineTest {

	@BeforeClass
	public static void startServer() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		StubServer.start();
	}

	/** A new user's guest session, as GuideActivity.fetchUserInfo gets it (action 1001). */
	static void guestSession() throws Exception {
		if (SessionManager.getSession() != null) {
			return;
		}
		com.tormelin.common.CommonSdk.apiUrlHead = RuntimeEnvironment.getApplication().getString(com.tormelin.R.string.api_url_head);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(new NetWriter().url(1001)).openConnection();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.io.InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		ProtocolData.GetUserInfoResponse r = ProtocolData.getInstance().new GetUserInfoResponse(out.toByteArray());
		assertEquals(10000, r.resultState);
		SessionManager.setSession(new UserSession().merge(new UserSession(), r));
	}

	public static TextDraw page(Activity reader) throws InterruptedException {
		for (int i = 0; i < 750; i++) { // (a loaded machine may take a while to fetch the chapter)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// the reader reopens itself on a loaded chapter (SINGLE_TOP): the system hands it the intent
			Intent again = shadowOf(reader).peekNextStartedActivity();
			if (again != null && again.getComponent() != null
					&& TextViewerActivity.class.getName().equals(again.getComponent().getClassName())) {
				shadowOf(reader).getNextStartedActivity();
				org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, reader, "onNewIntent",
						org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, again));
				continue;
			}
			TextDraw t = findPage(reader.getWindow().getDecorView());
			if (t != null && t.getCurrentText().length() > 0) {
				com.tormelin.readertest.TextReaderTest.dismissGuides();
				return t;
			}
			Thread.sleep(20);
		}
		StringBuilder d = new StringBuilder();
		for (String f : new String[] {"chapterList", "novelChapterList", "chapterPath", "bookContent", "chapterIndex", "bookPath", "filePath"}) {
			try {
				Class<?> k = TextViewerActivity.class;
				java.lang.reflect.Field field = null;
				for (; field == null && k != null; k = k.getSuperclass()) {
					try {
						field = k.getDeclaredField(f);
					} catch (NoSuchFieldException e) {
					}
				}
				field.setAccessible(true);
				d.append(f).append('=').append(field.get(reader)).append("; ");
			} catch (Exception e) {
				d.append(f).append("=?").append(e).append("; ");
			}
		}
		d.append("requests=").append(StubServer.requests);
		final com.tormelin.zone.novelzone.NovelChapterList list = com.tormelin.zone.novelzone.NovelChapterList.getInstance();
		final Object[] res = new Object[1];
		if (list != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						com.tormelin.chapterbuy.ChapterBuyResult r = list.loadChapter((Activity) null, 0, false, 0, false, null,
								false, false, false, false, null, null, null, 0);
						res[0] = r == null ? "null" : "state=" + r.getState() + " file=" + r.getFilePath() + " msg=" + r.getErrorMessage();
					} catch (Throwable e) {
						res[0] = e;
					}
				}
			});
			t.start();
			t.join(10000);
			d.append(" count=").append(list.getChapterCount()).append(" load=").append(res[0]);
		}
		throw new AssertionError(d + " no page shown; finishing=" + reader.isFinishing() + " extras=" + reader.getIntent().getExtras());
	}

	public static ActivityController<TextViewerActivity> open(String bookId, int chapter) throws Exception {
		return open(StubServer.base(), bookId, chapter);
	}

	static ActivityController<TextViewerActivity> open(String server, String bookId, int chapter) throws Exception {
		guestSession();
		Activity store = Robolectric.buildActivity(Activity.class).setup().get();
		String read = "ndaction:readonline(" + server + "/api?actionid=117&BookId=" + bookId
				+ "&pi=1&ps=50," + chapter + ")";
		assertTrue(NdActionExecutor.with(store).executeAction(read, false));
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertNotNull(intent);
		return Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
	}

	@Test
	public void onlineBookOpensAtItsFirstChapter() throws Exception {
		ActivityController<TextViewerActivity> c = open("1001", 0);
		TextDraw draw = page(c.get());
		assertTrue(draw.getCurrentText(), draw.getCurrentText().contains("The chart had lain in the drawer"));
	}

	/** With the server out of reach (nothing listens on port 1) the reader says so, and back leaves it. */
	@Test
	public void serverOutOfReachIsToldAndBackLeaves() throws Exception {
		guestSession();
		String api = com.tormelin.common.CommonSdk.apiUrlHead;
		com.tormelin.common.CommonSdk.apiUrlHead = "http://127.0.0.1:1/api";
		try {
			ActivityController<TextViewerActivity> c = open("http://127.0.0.1:1", "1001", 0);
			java.util.List<String> told = java.util.Arrays.asList(c.get().getString(R.string.network_error),
					c.get().getString(R.string.common_message_netConnectFail));
			PersonalTab.waitFor(() -> told.contains(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
			assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), told.contains(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
			c.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			c.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
			assertTrue("back leaves the reader", c.get().isFinishing());
		} finally {
			com.tormelin.common.CommonSdk.apiUrlHead = api;
		}
	}

	/** The pay panel drawn on the page shown (the view of its pay paragraph), with the paragraph's top. */
	static View payPanel(TextDraw draw, float[] top) {
		for (Object p : draw.getCurrentPageLayout().getParagraphs()) {
			if (p instanceof com.tormelin.bookread.text.readfile.PayInfoElement) {
				top[0] = ((com.tormelin.bookread.text.readfile.PayInfoElement) p).getTop();
				return org.robolectric.util.ReflectionHelpers.getField(p, "view");
			}
		}
		return null;
	}

	/** A tap through the window on the part of the page where the panel draws its child. */
	static void tapPanel(Activity reader, TextDraw draw, View panel, float top, View child) {
		float x = child.getWidth() / 2f, y = child.getHeight() / 2f;
		for (View v = child; v != panel; v = (View) v.getParent()) {
			x += v.getX();
			y += v.getY();
		}
		int[] at = new int[2];
		draw.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + top + y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + top + y, 0));
	}

	static Intent nextStarted(Activity a) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			next = shadowOf(a).getNextStartedActivity();
			Thread.sleep(10);
		}
		return next;
	}

	/**
	 * A paid chapter (Beta, chapter 2, 10 coins) shows its first line, then the pay panel on the
	 * page (the server's 20002 answer: 10011, not enough coins). The panel's recharge button, its
	 * whole-book offer and the top bar's batch buy each end at the coin shop (billing stand-in), and
	 * the chapter stays locked.
	 */
	@Test
	public void paidChapterShowsThePayPanel_buyingEndsAtTheCoinShop() throws Exception {
		UserSession reader = new UserSession();
		reader.account = "fb_reader"; // signed in, with no coins
		SessionManager.setSession(reader);
		try {
			ActivityController<TextViewerActivity> c = open("1002", 1);
			TextDraw draw = page(c.get());
			assertTrue(draw.getCurrentText(), draw.getCurrentText().startsWith("The second letter came"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ReaderOnlineNextChapterTest.tap(c, 0.9f);
			float[] top = new float[1];
			View panel = null;
			for (int i = 0; i < 100 && panel == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				panel = payPanel(draw, top);
			}
			assertNotNull("the pay panel is on the page", panel);
			assertTrue(top[0] > 0 && top[0] < draw.getHeight());
			TextView wholeBook = (TextView) panel.findViewById(R.id.foot_link);
			assertEquals("Buy the whole book", wholeBook.getText().toString());

			// the panel's main button: the server's 20002 answer (10011, not enough coins) names the recharge
			assertTrue(sent(20002));
			tapPanel(c.get(), draw, panel, top[0], panel.findViewById(R.id.goToGp));
			Intent recharge = nextStarted(c.get());
			assertNotNull("the recharge opens", recharge);
			assertEquals(com.tormelin.pay.shop.CoinShopActivity.class.getName(), recharge.getComponent().getClassName());
			c.pause().stop().restart().resume(); // back from the coin shop, nothing bought
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			panel = payPanel(draw, top);
			assertNotNull("the pay panel is on the page again", panel);
			wholeBook = (TextView) panel.findViewById(R.id.foot_link);

			// the whole-book offer (40122): confirming with no coins opens the coin shop
			tapPanel(c.get(), draw, panel, top[0], wholeBook);
			PopupWindow offer = null;
			for (int i = 0; i < 100 && !(offer instanceof com.tormelin.bookread.text.FullBookBuyDialog); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				Thread.sleep(10);
			}
			assertTrue("the whole-book offer shows", offer instanceof com.tormelin.bookread.text.FullBookBuyDialog && offer.isShowing());
			Taps.tap(offer.getContentView().findViewById(R.id.comfirm_buy));
			Intent shop = nextStarted(c.get());
			assertEquals(com.tormelin.pay.shop.CoinShopActivity.class.getName(), shop.getComponent().getClassName());
			offer.dismiss();

			// the top bar's batch buy: the chapters from this one to the last, refused for coins (20023)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			ReaderOnlineNextChapterTest.tap(c, 0.5f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			Taps.tap(c.get().findViewById(R.id.txt_download));
			android.app.AlertDialog batch = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertTrue("the batch buy dialog shows", batch != null && batch.isShowing());
			Taps.tap(batch.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
			shop = nextStarted(c.get());
			assertEquals(com.tormelin.pay.shop.CoinShopActivity.class.getName(), shop.getComponent().getClassName());
			assertTrue(sent(20023));

			// still locked: the chapter's second line is not shown
			assertTrue(draw.getCurrentText(), !draw.getCurrentText().contains("Tom read it"));
		} finally {
			SessionManager.setSession(null);
		}
	}

	static boolean sent(int action) {
		synchronized (StubServer.requests) {
			for (String r : StubServer.requests) {
				if (r.contains("actionid=" + action + "&") || r.endsWith("actionid=" + action)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A paragraph held on the page is marked and offers the actions on it as a note; the
	 * paragraph note opens the note screen with the paragraph's text, and a tap ends the selection.
	 */
	@Test
	public void heldParagraphOffersItsNoteActions() throws Exception {
		ActivityController<TextViewerActivity> c = open("1001", 0);
		TextDraw draw = page(c.get());
		long now = SystemClock.uptimeMillis();
		float y = draw.getLineY(0);
		// a finger held on the first paragraph
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 360, y, 0));
		assertTrue(draw.isSelecting());
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(actions instanceof ActionPopup && actions.isShowing());
		View note = ReaderOnlinePopupsTest.findText(actions.getContentView(), c.get().getString(R.string.label_para_comment));
		assertNotNull(ReaderOnlinePopupsTest.findText(actions.getContentView(), c.get().getString(R.string.label_copy)));
		Taps.tap(note);
		Intent mark = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(ParagraphMarkActivity.class.getName(), mark.getComponent().getClassName());
		String text = mark.getStringExtra("paragraph_text");
		assertTrue(text, text.length() > 0 && draw.getCurrentText().startsWith(text));
		assertTrue(!actions.isShowing());
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_DOWN, 360, y, 0));
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 950, MotionEvent.ACTION_UP, 360, y, 0));
		assertTrue(!draw.isSelecting());
		// a note written and sent is kept with the paragraph's comments, which the page's badge counts
		ParagraphMarkActivity form = Robolectric.buildActivity(ParagraphMarkActivity.class, mark).setup().get();
		((TextView) form.findViewById(R.id.paragraph_mark_edit)).setText("Well said");
		Taps.tap(form.findViewById(R.id.paragraph_mark_send));
		shadowOf(c.get()).receiveResult(mark, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		com.tormelin.bookread.text.readfile.ReadParagraph held = draw.getCurrentPageLayout().getParagraphs().getFirst();
		com.tormelin.netprotocol.ProtocolData.Response_31002_Item kept = com.tormelin.bookread.text.readfile.CommentCache
				.findItem(held.getChapterInfo().name, held.getChapterInfo().getFileKey(), held.pageOffset);
		assertEquals("Well said", kept == null ? null : kept.commentData.get(0).Content);
		// once on the shelf (its bundle, as the shelf's scan finds it), the held paragraph is shared as an image
		assertTrue(NdActionExecutor.with(c.get()).executeAction(com.tormelin.zone.ndaction.PushToShelfNdAction.buildActionUrl(
				"1001", "Chart", StubServer.base() + "/api?actionid=117&BookId=1001"), false));
		com.tormelin.bookshelf.BookShelfUtils.insertBook(com.tormelin.changdulib.util.storage.StoragePaths.getCurrentDownloadPath() + "/Chart.ndl");
		now = SystemClock.uptimeMillis();
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 360, y, 0));
		actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		UserSession guest = SessionManager.getSession();
		String account = guest.account;
		guest.account = "fb_reader"; // sharing asks for a signed-in reader
		Intent started = null;
		try {
			Taps.tap(ReaderOnlinePopupsTest.findText(actions.getContentView(), c.get().getString(R.string.person_share)));
			for (int i = 0; i < 200 && (started == null || !Intent.ACTION_CHOOSER.equals(started.getAction())); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				started = shadowOf(c.get()).getNextStartedActivity();
				Thread.sleep(10);
			}
		} finally {
			guest.account = account;
		}
		assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), Intent.ACTION_CHOOSER, started == null ? null : started.getAction());
	}

	/** A paragraph with a note shows its comment badge on the page; a tap on the badge opens the paragraph's comments. */
	@Test
	public void notedParagraphShowsItsBadgeThatOpensItsComments() throws Exception {
		ActivityController<TextViewerActivity> c = open("1001", 0);
		TextDraw draw = page(c.get());
		android.graphics.Bitmap before = shot(draw);
		long now = SystemClock.uptimeMillis();
		float y = draw.getLineY(0);
		// the first paragraph held, its note written and sent, the selection ended with a tap
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 360, y, 0));
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Taps.tap(ReaderOnlinePopupsTest.findText(actions.getContentView(), c.get().getString(R.string.label_para_comment)));
		writeComment(c.get(), "Well said");
		com.tormelin.readertest.TextReaderTest.tap(c.get(), 360f / 720, y / 1280);
		// the badge: what the page draws now that it did not before
		android.graphics.Bitmap after = shot(draw);
		android.graphics.Rect badge = new android.graphics.Rect();
		for (int py = 0; py < after.getHeight(); py++) {
			for (int px = 0; px < after.getWidth(); px++) {
				if (after.getPixel(px, py) != before.getPixel(px, py)) {
					badge.union(new android.graphics.Rect(px, py, px + 1, py + 1));
				}
			}
		}
		assertTrue("the badge shows: " + badge, !badge.isEmpty() && badge.width() < 100 && badge.height() < 100);
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_DOWN, badge.centerX(), badge.centerY(), 0));
		c.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 2050, MotionEvent.ACTION_UP, badge.centerX(), badge.centerY(), 0));
		// the list is asked of the server first (31003)
		PersonalTab.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != actions);
		PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(list.isShowing());
		assertNotNull(ReaderOnlinePopupsTest.findText(list.getContentView(), c.get().getString(R.string.paragraph_mark_write)));
	}

	/**
	 * The paragraphs of a chapter with readers' comments (the server's 31002) show badges; a tap on
	 * one lists its comments (31003) under their count, newest first, and a comment written there is
	 * listed first; the top bar's switch hides the badges.
	 */
	@Test
	public void commentedParagraphsShowBadgesThatListTheirComments() throws Exception {
		ActivityController<TextViewerActivity> c = open("1001", 1);
		TextDraw draw = page(c.get());
		// the catalogue's comments on paragraphs 2 and 4 of the chapter (the first page), newest first
		String[][] comments = {{"3 comments", "I would not trust a stone arrow in the hills.", "An arrow pointing north, just like the chart.",
				"Who carved it? I bet it was the old mapmaker."}, {"1 comment", "Roads on old charts are never where they should be."}};
		PersonalTab.waitFor(() -> badges(draw).size() == comments.length); // once the server's counts are in
		java.util.List<android.graphics.Rect> badges = badges(draw);
		assertEquals("badges " + badges, comments.length, badges.size());
		PopupWindow list = null;
		android.graphics.Bitmap plain = shot(draw); // the page with no badge tapped
		for (int i = 0; i < badges.size(); i++) {
			if (list != null) {
				list.dismiss(); // a tap outside
				assertTrue("the tapped badge's box is still highlighted", plain.sameAs(shot(draw)));
			}
			list = tapBadge(c.get(), badges.get(i), comments[i][0]);
			listed(list, comments[i]);
		}
		Taps.tap(ReaderOnlinePopupsTest.findText(list.getContentView(), c.get().getString(R.string.paragraph_mark_write)));
		writeComment(c.get(), "Well said");
		listed(list, "2 comments", "Well said", "Roads on old charts are never where they should be.");
		// listed again from the server (31003), the comment written here stays first
		list.dismiss();
		list = tapBadge(c.get(), badges.get(1), "2 comments");
		listed(list, "2 comments", "Well said", "Roads on old charts are never where they should be.");
		// the top bar's switch hides the badges
		list.dismiss();
		com.tormelin.readertest.TextReaderTest.tap(c.get(), 0.5f, 0.5f);
		Taps.tap(c.get().findViewById(R.id.para_switch));
		com.tormelin.readertest.TextReaderTest.tap(c.get(), 0.5f, 0.5f);
		PersonalTab.waitFor(() -> badges(draw).isEmpty());
		assertEquals(0, badges(draw).size());
	}

	/** A tap on the badge, and the list popup once it shows this count. */
	static PopupWindow tapBadge(Activity reader, android.graphics.Rect badge, String count) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, badge.centerX(), badge.centerY(), 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, badge.centerX(), badge.centerY(), 0));
		PersonalTab.waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && ReaderOnlinePopupsTest.findText(p.getContentView(), count) != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The comment form the reader opened: the text written and sent, its answer handed back to the reader. */
	static void writeComment(Activity reader, String text) {
		Intent mark = shadowOf(reader).getNextStartedActivityForResult().intent;
		ParagraphMarkActivity form = Robolectric.buildActivity(ParagraphMarkActivity.class, mark).setup().get();
		((TextView) form.findViewById(R.id.paragraph_mark_edit)).setText(text);
		Taps.tap(form.findViewById(R.id.paragraph_mark_send));
		shadowOf(reader).receiveResult(mark, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/** The comment badges on the page: the parts drawn in the badges' colour, one per line. */
	static java.util.List<android.graphics.Rect> badges(View page) {
		android.graphics.Bitmap shown = shot(page);
		int badge = com.tormelin.setting.ReadSettings.getInstance().getHighlightColor();
		java.util.List<android.graphics.Rect> badges = new java.util.ArrayList<>();
		for (int py = 0; py < shown.getHeight(); py++) {
			for (int px = 0; px < shown.getWidth(); px++) {
				int p = shown.getPixel(px, py);
				if (Math.abs(Color.red(p) - Color.red(badge)) + Math.abs(Color.green(p) - Color.green(badge)) + Math.abs(Color.blue(p) - Color.blue(badge)) < 100) {
					if (badges.isEmpty() || badges.get(badges.size() - 1).bottom + 4 < py) {
						badges.add(new android.graphics.Rect(px, py, px + 1, py + 1));
					}
					badges.get(badges.size() - 1).union(px, py, px + 1, py + 1);
				}
			}
		}
		return badges;
	}

	/** The popup shows these texts, one under another. */
	static void listed(PopupWindow popup, String... texts) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());
		int top = -1;
		for (String text : texts) {
			View v = ReaderOnlinePopupsTest.findText(popup.getContentView(), text);
			android.graphics.Rect r = new android.graphics.Rect();
			assertTrue(text, v != null && v.isShown() && v.getGlobalVisibleRect(r) && r.height() >= v.getHeight() && r.top > top);
			top = r.top;
		}
	}

	private static android.graphics.Bitmap shot(View v) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b;
	}
}
