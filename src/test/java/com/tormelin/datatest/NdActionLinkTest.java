package com.tormelin.datatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.home.Changdu;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** B3: ndaction: links run through the app's executor reach their handlers (R.raw.nd_action). */
@RunWith(RobolectricTestRunner.class)
public class NdActionLinkTest {

	@Test
	public void readOnlineOpensTheReader_toBookshelfOpensTheShelfTab_unknownHasNoHandler() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.with(activity);

		String read = "ndaction:readonline(" + StubServer.base() + "/api?actionid=117&BookId=1001&pi=1&ps=50,0)";
		assertTrue(executor.executeAction(read, false));
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tormelin.bookread.text.TextViewerActivity", reader.getComponent().getClassName());
		assertEquals(read, reader.getStringExtra("key_primeval_url"));

		assertTrue(executor.executeAction("ndaction:tobookshelf()", false));
		Intent shelf = shadowOf(activity).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), shelf.getComponent().getClassName());
		assertEquals("ndaction:tobookshelf()", shelf.getStringExtra(Changdu.KEY_INTENT_URL));

		assertFalse(executor.executeAction("ndaction:nosuchthing(1)", false));
		assertEquals(NdAction.RESULT_NO_HANDLER, executor.getLastResult());
	}
}
