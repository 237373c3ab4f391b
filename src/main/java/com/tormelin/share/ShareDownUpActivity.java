/*
 * Keeps one static ShareParams that the setShareInfo and setShareData overloads replace and every
 * share call reads, so share data must be set before share, start or startShare. All three start
 * paths do the same thing through ShareHelper.
 */
package com.tormelin.share;

import android.app.Activity;

/**
 * The share sheet: the share data is set first, then a share is started for it.
 */
public class ShareDownUpActivity extends Activity {

    private static ShareParams shareParams = new ShareParams();

    public static void setShareInfo(String imageUrl, String url, String content, String title) {
        setShareInfo(imageUrl, url, content, title, 0, null);
    }

    public static void setShareInfo(String imageUrl, String url, String content, String title, int shareType,
                                    ShareParams params) {
        // A passed ShareParams is reused, so its other fields such as book id and type are kept;
        // otherwise they start at their defaults. Either way the caller's object becomes the
        // stored one.
        ShareParams p = params != null ? params : new ShareParams();
        p.imageUrl = imageUrl;
        p.url = url;
        p.content = content;
        p.title = title;
        p.shareType = shareType;
        shareParams = p;
    }

    /** Share data given as image, title, content, link and share type. */
    public static void setShareData(String imageUrl, String title, String content, String url, int shareType) {
        setShareInfo(imageUrl, url, content, title, shareType, null);
    }

    public static ShareParams getShareParams() {
        return shareParams;
    }

    public static void share(Activity activity, ShareManager listener) {
        ShareHelper.getInstance(activity).share(activity, shareParams, listener);
    }

    public static void start(Activity activity, ShareManager listener) {
        share(activity, listener);
    }

    public static void startShare(Activity activity, ShareManager listener) {
        share(activity, listener);
    }
}
