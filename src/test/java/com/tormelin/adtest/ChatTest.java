/*
 * Drives the chat screen end to end. A guest session and the message service are set up first. An
 * ndaction:readmsg link run on a bare activity yields the intent for SamsDetailActivity, and the
 * screen is built from that intent. The test types a message, taps send, and alternates
 * main-looper idling with real sleeps until the last list row holds the reply. It then checks that
 * the row before the reply holds the sent text.
 */
package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.sdkpush.MQService;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MessageMetaData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubserver.StubServer;

/** The customer-service chat opened by its ndaction:readmsg link sends a message and shows the answer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Runs once before any test method, so the stub server is listening before the first request
	 * is made.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Returns the msg of the adapter's last row, or "" when there is no adapter, the list is
	 * empty, the row is not a MessageMetaData.Entry or its msg is null. Returning "" lets callers
	 * use startsWith and equals without null checks. MQServiceTest reuses it.
	 */
	static String lastText(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return "";
		}
		Object item = adapter.getItem(adapter.getCount() - 1);
		return item instanceof MessageMetaData.Entry && ((MessageMetaData.Entry) item).msg != null
				? ((MessageMetaData.Entry) item).msg : "";
	}

	@Test
	public void readmsgLink_sendsAndReceives() throws Exception {
		ReaderAdTest.guestSession();
		// The intent comes from MQServiceTest.startApp, which also records privacy consent. The
		// service is only created here and is destroyed at the end.
		ServiceController<MQService> service = Robolectric.buildService(MQService.class, MQServiceTest.startApp()).create();

		// A plain Activity serves only as the context whose started activities the shadow records.
		Activity personal = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NdActionExecutor.with(personal).executeAction("ndaction:readmsg(userid=37535164&nick=Service&headurl="
				+ StubServer.base() + "/img/icon.png)", false));
		// Under Robolectric a started activity is only recorded, not launched, so the chat screen
		// is built from the recorded intent below.
		Intent intent = shadowOf(personal).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(SamsDetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SamsDetailActivity> screen = Robolectric.buildActivity(SamsDetailActivity.class, intent).setup();
		SamsDetailActivity chat = screen.get();
		// Half a second of main-looper time lets work the screen posted during setup run before
		// the text is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		((EditText) chat.findViewById(R.id.sms_edit)).setText("Where is chapter 3?");
		Taps.tap(chat.findViewById(R.id.btn_send_1));
		ListView list = (ListView) chat.findViewById(R.id.lv_more);
		// Runs at most 200 rounds, each 50 ms of looper time plus 20 ms of real sleep. The real
		// sleep gives background threads wall time, which idling the looper alone does not. The
		// loop ends early once the reply row appears; otherwise the next assert fails.
		for (int i = 0; i < 200 && !lastText(list).startsWith("We have your message"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// the message sent, then the answer fetched from the server (41004)
		assertEquals("We have your message: Where is chapter 3?", lastText(list));
		// getCount() - 2 is the row just before the reply row checked above.
		MessageMetaData.Entry sent = (MessageMetaData.Entry) list.getAdapter().getItem(list.getAdapter().getCount() - 2);
		assertEquals("Where is chapter 3?", sent.msg);
		assertEquals(1, sent.sendSuccess);
		// closing the chat stops its polling
		screen.pause().stop().destroy();
		service.destroy();
	}
}
