package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenlevel.swreader.MyApplication;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.frame.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application the manifest names starts the app-wide parts the code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationSetsWhatTheCodeReads() {
		Context app = RuntimeEnvironment.getApplication();
		// One Application for both versions of the code.
		assertTrue(app instanceof ApplicationInit);
		assertSame(app, MyApplication.myApp);
		// The context aliases and the handlers the screens read are all set.
		assertSame(app, ApplicationInit.context);
		assertSame(app, ApplicationInit.appContext);
		assertSame(app, ApplicationInit.g_this);
		assertSame(app, AppContextHolder.appContext);
		assertNotNull(ApplicationInit.mainHandler);
		assertSame(ApplicationInit.mainHandler, ApplicationInit.handler);
		// The configuration was read from the resources.
		assertEquals(app.getString(com.tormelin.R.string.api_url_head), AppConfig.apiUrlHead);
		assertTrue(AppConfig.rootPath.endsWith(app.getString(com.tormelin.R.string.root_path)));
		// First launch of this install.
		assertEquals(1, ApplicationInit.launchCount);
		assertEquals("6.9.3", ApplicationInit.appVersion);
		// NotificationUtil posts to the channel named after the package.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(nm.getNotificationChannel(app.getPackageName()));
	}
}
