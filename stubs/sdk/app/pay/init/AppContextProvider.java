package app.pay.init;

import android.content.Context;

/*
 * Stand-in for the in-house pay SDK (no registry serves it): called members only. Billing answers
 * unpaid: no channel, no product, every payment ends as failed.
 */
public class AppContextProvider {

    private static Context context;

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            setContext(com.tormelin.ApplicationInit.context);
        }
        return context;
    }

    public static Context get() {
        return getContext();
    }
}
