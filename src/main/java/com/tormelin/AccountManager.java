package com.tormelin;

import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

/** The signed-in account as the reading records name it; read from {@link SessionManager}. */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		return instance;
	}

	/** The account's user id, or "" while nobody is signed in. */
	public String getUserId() {
		UserSession session = SessionManager.getSession();
		if (session == null) {
			return "";
		}
		if (session.userId != null && session.userId.length() > 0) {
			return session.userId;
		}
		return session.uid != 0 ? String.valueOf(session.uid) : "";
	}

	/** The nickname, else the account name, or "" while nobody is signed in. */
	public String getUserName() {
		UserSession session = SessionManager.getSession();
		if (session == null) {
			return "";
		}
		if (session.nickName != null && session.nickName.length() > 0) {
			return session.nickName;
		}
		return session.account != null ? session.account : "";
	}
}
