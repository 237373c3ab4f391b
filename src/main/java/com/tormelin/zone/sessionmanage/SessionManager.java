package com.tormelin.zone.sessionmanage;

import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.mainutil.EventRegistry;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;

/**
 * Holds the current session. It is read from SessionStore on first use; a session counts as
 * signed in once it has an account.
 */
public class SessionManager {

    private static UserSession session;
    private static boolean loaded;
    private static SessionCallback loginCallback;

    private static synchronized void ensureLoaded() {
        if (!loaded && session == null && ApplicationInit.context != null) {
            loaded = true;
            session = SessionStore.load(ApplicationInit.context);
            // a stored signed-in session: its requests carry its session id again
            if (session != null && !TextUtils.isEmpty(session.sessionId)) {
                NetWriter.setSessionID(session.sessionId);
            }
        }
    }

    public static synchronized UserSession getSession() {
        ensureLoaded();
        return session;
    }

    public static UserSession getCurrentSession() {
        return getSession();
    }

    public static UserSession getUserInfo() {
        return getSession();
    }

    /** The current session, or an empty one (no account, no balance) while there is none. */
    public static UserSession getInstance() {
        UserSession current = getSession();
        return current != null ? current : new UserSession();
    }

    public static synchronized void setSession(UserSession userSession) {
        loaded = true;
        session = userSession;
    }

    public static boolean isLoggedIn() {
        UserSession current = getSession();
        return current != null && !TextUtils.isEmpty(current.account);
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static void setSessionId(String sessionId) {
        UserSession current = getSession();
        if (current != null) {
            current.sessionId = sessionId;
        }
    }

    public static void setLoginCallback(SessionCallback callback) {
        loginCallback = callback;
    }

    public static SessionCallback getLoginCallback() {
        return loginCallback;
    }

    public static String getBaseUrl() {
        return AppConfig.apiUrlHead == null ? "" : AppConfig.apiUrlHead;
    }

    /**
     * Makes session the current one, stores it, has the requests carry its session id and tells
     * the waiting login callback and the screens showing the user's data.
     */
    public static void login(UserSession userSession) {
        setSession(userSession);
        SessionStore.save(userSession, ApplicationInit.context);
        if (userSession != null && !TextUtils.isEmpty(userSession.sessionId)) {
            NetWriter.setSessionID(userSession.sessionId);
        }
        EventRegistry.notifyChanged();
        SessionCallback callback = loginCallback;
        if (callback != null && userSession != null) {
            callback.onLogin(userSession);
        }
    }

    /**
     * Ends the session and forgets the stored one; the requests carry the device's id again and
     * the screens showing the user's data load the guest's.
     */
    public static void logout() {
        setSession(null);
        SessionStore.clear(ApplicationInit.context);
        if (ApplicationInit.context != null) {
            NetWriter.setSessionID(AppHelper.getDeviceIdentifier(ApplicationInit.context));
        }
        EventRegistry.notifyChanged();
    }
}
