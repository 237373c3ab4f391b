package com.tormelin.widgets;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Text colour lists with a selected (or checked, pressed) colour and a normal one, and alpha.
 */
public class ColorStateUtil {

    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_checked}, {android.R.attr.state_pressed}, {}},
                new int[]{selectedColor, selectedColor, selectedColor, normalColor});
    }

    public static ColorStateList createStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    public static ColorStateList createSelectedColors(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }

    /** The colour with its alpha set to the fraction (0..1). */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int withAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }
}
