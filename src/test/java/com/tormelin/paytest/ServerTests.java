package com.tormelin.paytest;

import com.tormelin.ApplicationInit;
import com.tormelin.zone.sessionmanage.SessionManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Tests against the stand-in server: it runs for the class; each test starts with the app's context and no session. */
public abstract class ServerTests {

	@BeforeClass
	public static void startServer() {
		stubserver.StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		stubserver.StubServer.stop();
	}

	@Before
	public void setUp() {
		ApplicationInit.context = RuntimeEnvironment.getApplication();
		SessionManager.logout();
	}
}
