package com.tormelin.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Links a page hands to other apps: market://, intent://, tel:, mailto:, sms: open the app that
 * takes them; web and ndaction: links are left to the page.
 */
public class ExternalLinkHelper {

    /** True when the link was one for another app (opened, or no app took it). */
    public static boolean handleUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        Intent intent = null;
        try {
            if (lower.startsWith("intent://")) {
                intent = fromPage(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
            } else if (lower.startsWith("market://") || lower.startsWith("tel:") || lower.startsWith("mailto:")
                    || lower.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (Exception e) {
            return true;
        }
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears a page's intent of component, selector and grant flags and makes it browsable, so it
     * can only reach browsable activities through their intent filters.
     */
    public static Intent fromPage(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }
}
