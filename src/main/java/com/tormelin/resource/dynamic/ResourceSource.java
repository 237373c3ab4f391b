package com.tormelin.resource.dynamic;

import android.graphics.drawable.Drawable;

/**
 * Supplies drawables that replace the app's own at run time (ReDrawableContextWrapper).
 */
public interface ResourceSource {
    /** The replacement for the drawable with this resource id, or null to keep the app's own. */
    Drawable getDrawable(int resId);
}
