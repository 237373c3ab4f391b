/*
 * Checks the session rules through SessionManager's static state under Robolectric. Each test
 * starts with the application set as the static context and no session, and ends by clearing the
 * login callback and logging out, so no state carries into the next test. One test shows that a
 * session without an account is not signed in. One follows a login through the callback, the
 * stored copy and logout. One gets Facebook login parameters from ShareHelper and parses them with
 * ShareParams.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.ApplicationInit;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.ShareAuthListener;
import com.tormelin.share.ShareHelper;
import com.tormelin.share.ShareParams;
import com.tormelin.zone.sessionmanage.SessionCallback;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Session rules: a session counts as signed in only with an account; login stores it, logout forgets it. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Before
    public void setUp() {
        // Set before logout, so any code that reads the static context during these calls finds
        // the Robolectric application.
        ApplicationInit.context = RuntimeEnvironment.getApplication();
        SessionManager.logout();
    }

    @After
    public void tearDown() {
        // Clearing the callback stops a later test's login from calling into an anonymous listener
        // left over from this test.
        SessionManager.setLoginCallback(null);
        SessionManager.logout();
    }

    @Test
    public void guestSession_isNotSignedIn() {
        assertFalse(SessionManager.isLoggedIn());
        // A fresh UserSession with no account: a session is present, yet isLoggedIn stays false.
        SessionManager.setSession(new UserSession());
        assertNotNull(SessionManager.getCurrentSession());
        assertFalse(SessionManager.isLoggedIn());
    }

    @Test
    public void login_storesSession_tellsCallback_logoutForgetsIt() {
        // A one-element array lets the anonymous callback hand the session back, since captured
        // locals must be effectively final.
        final UserSession[] told = new UserSession[1];
        SessionManager.setLoginCallback(new SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                told[0] = session;
            }
        });
        UserSession session = new UserSession();
        session.account = "fb_9001";
        session.uid = 42L;
        session.money = 30;
        SessionManager.login(session);

        assertTrue(SessionManager.isLoggedIn());
        // Asserted straight after login, so the callback must run before login returns.
        assertSame(session, told[0]);
        // Loaded from storage rather than memory, so the account, id and coins are checked after a
        // save and load.
        UserSession stored = SessionStore.load(RuntimeEnvironment.getApplication());
        assertEquals("fb_9001", stored.getAccount());
        assertEquals(Long.valueOf(42L), stored.getUserId());
        assertEquals(30, stored.getCoins());

        SessionManager.logout();
        assertFalse(SessionManager.isLoggedIn());
        assertNull(SessionManager.getSession());
        assertNull(SessionStore.load(RuntimeEnvironment.getApplication()));
        // The instance reports 0 money after logout, so the 30 coins from the login do not remain.
        assertEquals(0, SessionManager.getInstance().getMoney());
    }

    @Test
    public void platformGrant_givesIdAndToken_forTheLoginRequest() {
        // A fully set-up activity is needed because getPlatformInfo takes an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ShareParams.AuthParams[] params = new ShareParams.AuthParams[1];
        ShareHelper.getInstance(activity).getPlatformInfo(activity, ChangduShareApi.PLATFORM_FACEBOOK,
                new ShareAuthListener() {
                    @Override
                    public void onComplete(int platform, int action, Map<String, String> data) {
                        params[0] = ShareParams.parse(platform, data);
                    }

                    @Override
                    public void onError(int platform, int action, Throwable t) {
                    }

                    @Override
                    public void onCancel(int platform, int action) {
                    }
                });
        // Only onComplete fills params[0], and it is checked right after the call. onError,
        // onCancel or an asynchronous answer leave it null and fail here.
        assertNotNull(params[0]);
        assertFalse(params[0].openId.isEmpty());
        assertFalse(params[0].accessToken.isEmpty());
        // loginType carries the platform constant that was passed to parse.
        assertEquals(ChangduShareApi.PLATFORM_FACEBOOK, params[0].loginType);
    }
}
