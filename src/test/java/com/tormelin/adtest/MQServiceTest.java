/*
 * Tests the message service that the app's launch starts. startApp records privacy consent,
 * launches GuideActivity, and picks the MQService intent out of the services the application was
 * asked to start. One test registers a PushListener and waits for a reply queued on the server.
 * The other waits for a notification and opens the chat from its PendingIntent. After the service
 * is destroyed, it checks that a newer reply is still left on the server.
 */
package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.datatest.DataWait;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.sdkpush.MQService;
import com.tormelin.sdkpush.PushListener;
import com.tormelin.sdkpush.PushManager;
import com.tormelin.setting.ReadSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start (after privacy consent) starts the message service, whose channel fetches what waits on the server
 * and, with no chat open, tells of it in a notification that opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MQServiceTest {
	/** The app's start (privacy agreed before) and the message service that it starts. */
	static Intent startApp() {
		// commit() writes synchronously, so the flag is stored before GuideActivity is set up on
		// the next line.
		ReadSettings.getPreferences().edit().putBoolean("hasAgreePrivacyOnDialog", true).commit();
		Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Intent started = null;
		// Each getNextStartedService call pops one recorded start. The loop drains the whole queue
		// and keeps the last MQService intent, skipping starts of other services.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (MQService.class.getName().equals(i.getComponent().getClassName())) {
				started = i;
			}
		}
		// Fails with this message when the launch recorded no MQService start.
		assertNotNull("the start starts the message service", started);
		return started;
	}

	@Test
	public void appStartStartsTheChannel_waitingMessagesReachTheListeners() throws Exception {
		StubServer.start();
		// a message was sent to user 42 before; its answer waits on the server
		new URL(StubServer.base() + "/api?actionid=41000&ToUserId=42&Message=hello").openStream().close();

		Intent started = startApp();
		final List<String> heard = new ArrayList<>();
		PushListener listener = new PushListener() {
			@Override
			public void onNewMessageReceive(ProtocolData.MsgInfo message, boolean polling) {
				heard.add(message.msg);
			}
		};
		// The listener is registered before create(), so a message the service fetches as soon as
		// it is created is still heard.
		PushManager.getInstance(RuntimeEnvironment.getApplication()).register(listener);
		ServiceController<MQService> service = Robolectric.buildService(MQService.class, started).create();
		// Runs up to 200 rounds of 50 ms looper time and 20 ms of real sleep. It stops as soon as
		// any message is heard.
		for (int i = 0; i < 200 && heard.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// The loop stops at the first message, so this checks that no more than one had arrived by
		// then.
		assertEquals(1, heard.size());
		assertEquals("We have your message: hello", heard.get(0));
		service.destroy();
		PushManager.getInstance(RuntimeEnvironment.getApplication()).unregister(listener);
	}

	@Test
	public void messagesWithNoChatOpen_notifyAndOpenTheChat_untilTheServiceEnds() throws Exception {
		StubServer.start();
		ReaderAdTest.guestSession();
		// two answers of the service account wait on the server
		new URL(StubServer.base() + "/api?actionid=41000&ToUserId=37535164&Message=one").openStream().close();
		// Both messages are queued for userid 37535164, the same id the readmsg link in ChatTest
		// opens.
		new URL(StubServer.base() + "/api?actionid=41000&ToUserId=37535164&Message=two").openStream().close();
		ServiceController<MQService> service = Robolectric.buildService(MQService.class, startApp()).create();

		// with no chat open, the channel fetches both and tells of the last
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The condition needs the notification to exist and its text to be the second reply. A
		// notification still showing "one" keeps the wait going.
		assertTrue(DataWait.waitFor(() -> shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID) != null
				&& "We have your message: two".equals(shadowOf(shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID)).getContentText().toString())));
		// getSavedIntent gives the intent the notification's PendingIntent would launch.
		Intent open = shadowOf(shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID).contentIntent).getSavedIntent();
		assertEquals(SamsDetailActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<SamsDetailActivity> screen = Robolectric.buildActivity(SamsDetailActivity.class, open).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.lv_more);
		assertTrue(DataWait.waitFor(() -> "We have your message: two".equals(ChatTest.lastText(list))));
		// Once the chat shows the reply, nothing is left under NOTIFICATION_ID.
		assertNull(shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID));

		// once the service has ended, the chat's poll after a send fetches nothing: the answer still waits
		service.destroy();
		((EditText) screen.get().findViewById(R.id.sms_edit)).setText("three");
		Taps.tap(screen.get().findViewById(R.id.btn_send_1));
		// Waits until the sent "three" is the last row and PushManager's polling flag is false, so
		// the chat's poll has finished before the server is checked.
		assertTrue(DataWait.waitFor(() -> "three".equals(ChatTest.lastText(list)) && !PushManager.getInstance(RuntimeEnvironment.getApplication()).polling));
		// The queued answer is read straight from the server with actionid=41004 and parsed as a
		// PollMessageResponse. Finding "three" there shows the chat's poll did not take it.
		ProtocolData.PollMessageResponse waiting = ProtocolData.getInstance().new PollMessageResponse(
				ReaderAdTest.get(StubServer.base() + "/api?actionid=41004"));
		assertEquals("We have your message: three", waiting.msg.msg);
		screen.pause().stop().destroy();
	}
}
