/*
 * Signs in through the sign-in screen's Facebook button and checks the session through
 * SessionManager. A signed-in session has an account starting "fb_", and the screen finishes with
 * RESULT_OK. The personal tab test follows the displayed name from Guest to the signed-in account
 * and back. It reaches sign-in by tapping messages and signs out through the menu's confirmation
 * dialog. The closing test checks that leaving sign-in creates no session.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.mvp.personal2.Personal2Activity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Signing in from the sign-in screen (platform grant, then the server's account); leaving it unsigned. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ServerTests {

    @Test
    public void signIn_givesSignedInSession_andEndsOk() throws Exception {
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity activity = controller.get();
        Taps.tap(activity.findViewById(R.id.user_login_facebook));
        // Sign-in completes after the tap, and finishing the screen marks the end, so the test
        // waits for isFinishing before checking the session.
        PersonalTab.waitFor(activity::isFinishing);
        assertTrue(SessionManager.isLoggedIn());
        assertTrue(SessionManager.getSession().getAccount().startsWith("fb_"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());

        // Logs out and checks it, so the signed-in state is not left behind.
        SessionManager.logout();
        assertFalse(SessionManager.isLoggedIn());
    }

    /** The personal tab shows the guest, the signed-in user after signing in, the guest again after signing out. */
    @Test
    public void personalTab_followsSignInAndSignOut() throws Exception {
        final Personal2Activity page = PersonalTab.open().get();
        assertEquals("Guest", PersonalTab.text(page, R.id.user_name));

        // messages need a signed-in user: the sign-in screen opens
        Taps.tap(page.findViewById(R.id.message_group));
        android.content.Intent login = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // Built from the started intent, so the sign-in screen gets whatever the personal tab put
        // in it.
        final UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        Taps.tap(activity.findViewById(R.id.user_login_facebook));
        PersonalTab.waitFor(new PersonalTab.Check() {
            @Override
            public boolean ok() {
                // The personal tab is not rebuilt; it must update its own name once sign-in
                // completes.
                return PersonalTab.text(page, R.id.user_name).startsWith("fb_");
            }
        });
        assertEquals(SessionManager.getSession().getAccount(), PersonalTab.text(page, R.id.user_name));

        // the menu's sign-out asks first; confirming ends the session
        PersonalTab.waitFor(new PersonalTab.Check() {
            @Override
            public boolean ok() {
                // Waits until the menu has more than five items, so the "Sign out" entry the test
                // taps is present.
                return PersonalTab.menu(page).getAdapter().getItemCount() > 5;
            }
        });
        PersonalTab.tapMenu(page, "Sign out");
        // Sign out only asks first; the latest dialog is that confirmation.
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Taps.tap(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        PersonalTab.waitFor(new PersonalTab.Check() {
            @Override
            public boolean ok() {
                return "Guest".equals(PersonalTab.text(page, R.id.user_name));
            }
        });
        assertFalse(SessionManager.isLoggedIn());
        assertEquals("Guest", PersonalTab.text(page, R.id.user_name));
    }

    @Test
    public void closingSignIn_leavesNoSession() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The close button finishes the screen without signing in.
        Taps.tap(activity.findViewById(R.id.user_login_close));
        assertTrue(activity.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
    }
}
