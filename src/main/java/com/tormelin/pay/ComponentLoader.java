package com.tormelin.pay;

import android.content.Context;

/**
 * Makes an optional component by class name; null when the app does not hold it.
 */
public class ComponentLoader {

    public static Object createInstanceByName(Context context, String className) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : ComponentLoader.class.getClassLoader();
            return Class.forName(className, true, loader).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
