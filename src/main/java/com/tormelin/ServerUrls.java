package com.tormelin;

/**
 * Addresses of server pages opened in the in-app browser.
 */
public final class ServerUrls {
    /** Help and customer-service FAQ page (opened from the chat with the official account). */
    public static String helpUrl = AppConstants.apiUrlHead + "/help/index.html";

    private ServerUrls() {
    }
}
