package com.tormelin.component.core;

import android.app.Application;

/** The app's shared component settings (ids, user, server), set once at start by the analytics backend. */
public class CDComponent {
    private static boolean debug;
    private static Application application;
    private static CDComponentConfigs configs;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void init(Application app, CDComponentConfigs options) {
        application = app;
        configs = options;
    }
}
