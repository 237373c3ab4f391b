package com.tormelin.zone.sessionmanage;

import com.tormelin.ApplicationInit;

/**
 * Builds a session from the stored one; an empty session when none is stored.
 */
public class UserSessionBuilder {

    public UserSession build() {
        UserSession session = SessionStore.load(ApplicationInit.context);
        return session != null ? session : new UserSession();
    }
}
