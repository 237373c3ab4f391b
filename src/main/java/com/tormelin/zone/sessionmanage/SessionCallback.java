package com.tormelin.zone.sessionmanage;

/**
 * Told the outcome of a sign-in. onLogin hands on to onSuccess; a listener overrides the one it
 * needs.
 */
public abstract class SessionCallback {

    public void onLogin(UserSession session) {
        onSuccess(session);
    }

    public void onSuccess(UserSession session) {
    }

    public void onFail(String message) {
    }
}
