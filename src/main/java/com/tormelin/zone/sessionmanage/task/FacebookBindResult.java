package com.tormelin.zone.sessionmanage.task;

/**
 * Outcome of binding a platform account: code 1 bound, 0 not bound.
 */
public class FacebookBindResult {

    private final int code;
    private final String message;

    public FacebookBindResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
