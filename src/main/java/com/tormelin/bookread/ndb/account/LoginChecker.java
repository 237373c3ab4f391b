package com.tormelin.bookread.ndb.account;

import android.app.Activity;

import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.zone.sessionmanage.SessionManager;

/**
 * Tells whether the reader must ask the user to sign in first: true when no user is signed in.
 */
public class LoginChecker {

	public static void check(Activity activity, ResultCallback<Boolean> callback) {
		if (callback != null) {
			callback.onResult(!SessionManager.isLoggedIn());
		}
	}
}
