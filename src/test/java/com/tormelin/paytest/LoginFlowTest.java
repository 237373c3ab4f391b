package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** G1: signing in from the sign-in screen (platform grant, then the server's account); leaving it unsigned. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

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

    @Test
    public void signIn_givesSignedInSession_andEndsOk() throws Exception {
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity activity = controller.get();
        activity.findViewById(R.id.user_login_facebook).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SessionManager.isLoggedIn());
        assertTrue(SessionManager.getSession().getAccount().startsWith("fb_"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());

        SessionManager.logout();
        assertFalse(SessionManager.isLoggedIn());
    }

    @Test
    public void closingSignIn_leavesNoSession() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        activity.findViewById(R.id.user_login_close).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
    }
}
