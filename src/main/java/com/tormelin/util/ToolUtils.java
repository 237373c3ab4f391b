package com.tormelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.zone.sessionmanage.SessionManager;

/**
 * The comic readers' helpers: the last chapter read of each comic (kept on the device) and
 * sign-in before actions that need it.
 */
public class ToolUtils {
    private static final String PREFS = "comic_read_progress";

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 0-based index of the chapter last read of the book (0 when never read). */
    public static int getChapterIndex(String bookId) {
        return prefs().getInt(bookId + "_index", 0);
    }

    /** Id of the chapter last read of the book, or null. */
    public static String getChapterId(String bookId) {
        return prefs().getString(bookId + "_id", null);
    }

    /** Page last read within that chapter. */
    public static int getChapterPage(String bookId) {
        return prefs().getInt(bookId + "_page", 0);
    }

    public static void saveReadProgress(String bookId, int chapterIndex, String chapterId, int page) {
        if (bookId == null) {
            return;
        }
        prefs().edit().putInt(bookId + "_index", chapterIndex).putString(bookId + "_id", chapterId)
                .putInt(bookId + "_page", page).apply();
    }

    /** Runs the action at once for a signed-in user; else says sign-in is needed and runs nothing. */
    public static void requestLogin(Activity activity, Runnable afterLogin) {
        if (SessionManager.isLoggedIn()) {
            if (afterLogin != null) {
                afterLogin.run();
            }
            return;
        }
        Toast.makeText(activity, R.string.user_no_login, Toast.LENGTH_SHORT).show();
    }
}
