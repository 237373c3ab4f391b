/*
 * Checks on a worker thread whether the given session has an account, then on the main thread
 * makes it the current session through SessionManager unless it already is. The static execute
 * method is separate: it sends one HTTP GET and reports whether the answer was 200.
 */
package com.tormelin.zone.sessionmanage.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ActivityHost;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Binds the signed-in platform account to this device: a session with an account becomes the
 * current one (code 1); without one nothing is bound (code 0).
 */
public class FacebookBindTask extends AsyncTask<String, Void, FacebookBindResult> {

    protected final ActivityHost host;
    protected final UserSession session;

    public FacebookBindTask(ActivityHost host, boolean showWaiting, UserSession session, String bindUrl,
                            boolean silent) {
        this.host = host;
        this.session = session;
    }

    @Override
    protected FacebookBindResult doInBackground(String... params) {
        // A null session or an empty account yields code 0, so onPostExecute logs nobody in.
        if (session == null || TextUtils.isEmpty(session.account)) {
            return new FacebookBindResult(0, null);
        }
        return new FacebookBindResult(1, null);
    }

    @Override
    protected void onPostExecute(FacebookBindResult result) {
        // The identity check skips the login when this same object is already the current session.
        if (result != null && result.getCode() == 1 && session != SessionManager.getSession()) {
            SessionManager.login(session);
        }
    }

    /** Calls a bind link given by a web page; true when the server answered 200. */
    public static boolean execute(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15000 ms; a timeout throws and ends in the catch as false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // The body stream is opened only on 200 and closed unread; any other status returns
            // false without reading.
            InputStream in = code == 200 ? connection.getInputStream() : null;
            if (in != null) {
                in.close();
            }
            return code == 200;
        } catch (Exception e) {
            return false;
        } finally {
            // The connection stays null when new URL or openConnection threw, so it is checked
            // before disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
