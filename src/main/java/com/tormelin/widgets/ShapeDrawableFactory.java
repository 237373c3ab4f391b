package com.tormelin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The same shapes as DrawableUtil under the names the reader, pay and recommendation screens use.
 */
public class ShapeDrawableFactory {

    public static GradientDrawable create(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createStrokeShape(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createGradientDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundedDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return DrawableUtil.createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createRoundRect(Context context, int color, float radius) {
        return DrawableUtil.createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int color, float radius) {
        return DrawableUtil.createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createSolid(Context context, int color, float radius) {
        return DrawableUtil.createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createColorDrawable(Context context, int color, float radius) {
        return DrawableUtil.createShape(context, color, 0, 0, radius);
    }

    public static StateListDrawable createSelectedSelector(Drawable selected, Drawable normal) {
        return DrawableUtil.createSelectedDrawable(selected, normal);
    }

    public static StateListDrawable createSelectorDrawable(Drawable selected, Drawable normal) {
        return DrawableUtil.createSelector(selected, normal);
    }

    /** Disabled first, then enabled. */
    public static StateListDrawable createEnabledSelector(Drawable disabled, Drawable enabled) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        d.addState(new int[]{}, enabled);
        return d;
    }
}
