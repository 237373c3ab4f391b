package com.tormelin.cartoon.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;

/**
 * The comic screens' resources by name, in a day and a night version: the night one is
 * "<name>_night" when it exists, else the day one.
 */
public class CartoonResources {

    public static int getResId(String type, String name, boolean night) {
        Resources res = ApplicationInit.appContext.getResources();
        String pkg = ApplicationInit.appContext.getPackageName();
        int id = night ? res.getIdentifier(name + "_night", type, pkg) : 0;
        return id != 0 ? id : res.getIdentifier(name, type, pkg);
    }

    public static Drawable getDrawable(String name, boolean night) {
        int id = getResId("drawable", name, night);
        return id == 0 ? null : ApplicationInit.appContext.getResources().getDrawable(id);
    }

    public static int getColor(String name, boolean night) {
        int id = getResId("color", name, night);
        return id == 0 ? 0 : ApplicationInit.appContext.getResources().getColor(id);
    }

    public static ColorStateList getTextColor(String name, boolean night) {
        int id = getResId("color", name, night);
        return id == 0 ? null : ApplicationInit.appContext.getResources().getColorStateList(id);
    }
}
