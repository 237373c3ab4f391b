package com.tormelin.mainutil;

import java.util.ArrayList;
import java.util.List;

/**
 * The account screens that want to hear that the account data changed.
 */
public class EventRegistry {

    private static final List<MvpView> VIEWS = new ArrayList<>();

    public static synchronized void register(MvpView view) {
        if (view != null && !VIEWS.contains(view)) {
            VIEWS.add(view);
        }
    }

    public static synchronized void unregister(MvpView view) {
        VIEWS.remove(view);
    }

    /** Each registered screen is asked to read the account data again. */
    public static void notifyChanged() {
        List<MvpView> views;
        synchronized (EventRegistry.class) {
            views = new ArrayList<>(VIEWS);
        }
        for (MvpView view : views) {
            view.onRefreshRequired();
        }
    }
}
