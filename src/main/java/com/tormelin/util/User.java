package com.tormelin.util;

import com.tormelin.ApplicationInit;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;

/** The signed-in user's session state as the server reports it in a purchase answer. */
public class User {

	private User() {
	}

	/** The server no longer knows the session (10012): its id is dropped, so the next request signs in again. */
	public static void clearSessionState() {
		UserSession session = SessionManager.getSession();
		if (session != null) {
			session.sessionId = null;
			SessionStore.save(session, ApplicationInit.context);
		}
	}

	/** The account changed on the server (10012/10013): its balance and VIP state are read again on next use. */
	public static void refreshSessionState() {
		UserSession session = SessionManager.getSession();
		if (session != null) {
			session.balanceDirty = true;
		}
	}
}
