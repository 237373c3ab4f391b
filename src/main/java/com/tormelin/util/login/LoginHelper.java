package com.tormelin.util.login;

/**
 * Sign-in needs of the comic screens.
 */
public class LoginHelper {

    /** Told when an action needs the user signed in first; a and b describe the action. */
    public interface LoginCallback {
        default void onLoginRequired(String a, String b) {
        }
    }
}
