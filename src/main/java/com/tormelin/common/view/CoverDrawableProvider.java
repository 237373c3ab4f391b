package com.tormelin.common.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * The background drawn behind a book cover while its picture loads.
 */
public class CoverDrawableProvider {

    public static GradientDrawable getCoverDrawable() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor("#eeeeee"));
        return d;
    }
}
