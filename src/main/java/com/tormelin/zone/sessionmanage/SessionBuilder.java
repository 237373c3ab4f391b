package com.tormelin.zone.sessionmanage;

/**
 * The session builder under the name the reader's menu uses.
 */
public class SessionBuilder extends UserSessionBuilder {
}
