package com.tormelin.adtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tormelin.common.guide.GuideActivity;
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
import org.robolectric.android.controller.ServiceController;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** H3: the start (after privacy consent) starts the message service, whose channel fetches what waits on the server. */
@RunWith(RobolectricTestRunner.class)
public class MQServiceTest {
	@Test
	public void appStartStartsTheChannel_waitingMessagesReachTheListeners() throws Exception {
		StubServer.start();
		// a message was sent to user 42 before; its answer waits on the server
		new URL(StubServer.base() + "/api?actionid=41000&ToUserId=42&Message=hello").openStream().close();

		ReadSettings.getPreferences().edit().putBoolean("hasAgreePrivacyOnDialog", true).commit();
		Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Intent started = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (MQService.class.getName().equals(i.getComponent().getClassName())) {
				started = i;
			}
		}
		assertNotNull("the start starts the message service", started);

		final List<String> heard = new ArrayList<>();
		PushListener listener = new PushListener() {
			@Override
			public void onNewMessageReceive(ProtocolData.MsgInfo message, boolean polling) {
				heard.add(message.msg);
			}
		};
		PushManager.getInstance(RuntimeEnvironment.getApplication()).register(listener);
		ServiceController<MQService> service = Robolectric.buildService(MQService.class, started).create();
		for (int i = 0; i < 200 && heard.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertEquals(1, heard.size());
		assertEquals("We have your message: hello", heard.get(0));
		service.destroy();
		PushManager.getInstance(RuntimeEnvironment.getApplication()).unregister(listener);
	}
}
