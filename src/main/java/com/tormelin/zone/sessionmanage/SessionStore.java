/*
 * Saves the whole session as a single Gson JSON string under one key and reads it back as a new
 * UserSession. Clearing is saving null, which removes the key. With a null context, save and clear
 * do nothing and load returns null.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the session across starts, as JSON in the "session" preferences.
 */
public class SessionStore {

    private static final String PREF_NAME = "session";
    private static final String KEY = "user_session";

    public static void save(UserSession session, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (session == null) {
            editor.remove(KEY);
        } else {
            // Gson writes every non-transient field, including the ones Room ignores.
            editor.putString(KEY, new Gson().toJson(session));
        }
        // commit writes synchronously, so the change is on disk before save returns.
        editor.commit();
    }

    /** The stored session, or null when none is stored or it cannot be read. */
    public static UserSession load(Context context) {
        if (context == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            // Malformed JSON makes fromJson throw, and the catch below turns that into no session.
            return new Gson().fromJson(json, UserSession.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void clear(Context context) {
        save(null, context);
    }
}
