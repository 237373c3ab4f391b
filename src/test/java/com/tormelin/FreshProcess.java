package com.tormelin;

import com.tormelin.database.BookshelfManager;
import com.tormelin.db.DbManager;
import com.tormelin.zone.sessionmanage.SessionManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts as a new process of the app would. Robolectric makes a new application (with
 * new files) for each test but keeps the app's statics of the tests before it: here, before the
 * test's application is made, the statics that hold on to the last test's data are let go (its
 * open databases, its session). Registered in META-INF/services for Robolectric.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		BookshelfManager.close();
		ReflectionHelpers.setStaticField(DbManager.class, "historyDb", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "session", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "loaded", false);
		SessionManager.setLoginCallback(null);
	}
}
