package com.tormelin.common;

import java.util.Observable;

/**
 * App-wide change signals. bookStoreObservable: the store's content changed (e.g. after a
 * purchase or sign-in), so its channel pages load again.
 */
public class Notifier {
    public static final Observable bookStoreObservable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
}
