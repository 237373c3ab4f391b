package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;

/**
 * Backgrounds of the buttons and links on a chapter's pay page: a rounded, outlined shape that
 * follows the reader's day or night mode.
 */
final class PayBackgroundUtil {

    private PayBackgroundUtil() {
    }

    static Drawable createBackground(Context context, float radius) {
        boolean dayMode = ReadSettings.getInstance().isDayMode();
        int fillColor = Color.parseColor(dayMode ? "#f7f7f7" : "#2b2b2b");
        int strokeColor = Color.parseColor(dayMode ? "#e0e0e0" : "#3b3b3b");
        return ShapeDrawableFactory.createShape(context, fillColor, strokeColor, AppHelper.convertDipToPx(0.5f), radius);
    }
}
