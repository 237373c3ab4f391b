/*
 * Builds GradientDrawable, LayerDrawable and StateListDrawable backgrounds from colours, sizes and
 * existing drawables, plus a tint helper. Two builders carry the logic: createShape for solid
 * rectangles and the stroked createGradient for linear gradients; most other public methods pass
 * their arguments straight to one of them, with 0 for the stroke and radius they leave out. The
 * selector builders rely on StateListDrawable using entries in the order added, so the catch-all
 * empty state is added last.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Builds the shape backgrounds the views draw in code: filled or stroked rectangles with one
 * corner radius or eight radii, linear gradients, layers and state selectors. A fill or stroke
 * colour of 0 leaves that part out.
 */
public class DrawableUtil {

    /**
     * Solid rectangle: the fill is set as given, so a fill of 0 is fully transparent; the stroke
     * is added only for a positive width, rounded to whole pixels, e.g. 1.5f becomes 2.
     */
    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(fillColor);
        if (strokeWidth > 0) {
            d.setStroke(Math.round(strokeWidth), strokeColor);
        }
        d.setCornerRadius(radius);
        return d;
    }

    public static GradientDrawable createShape(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        // Built with radius 0 first, so a null radii array leaves square corners; otherwise the
        // eight radii, two per corner from top-left clockwise, override it.
        GradientDrawable d = createShape(context, fillColor, strokeColor, strokeWidth, 0f);
        if (radii != null) {
            d.setCornerRadii(radii);
        }
        return d;
    }

    /**
     * Linear gradient whose colours run along the orientation; as in createShape, the stroke needs
     * a positive width and is rounded to pixels.
     */
    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation, int strokeColor, float strokeWidth, float radius) {
        GradientDrawable d = new GradientDrawable(orientation, colors);
        if (strokeWidth > 0) {
            d.setStroke(Math.round(strokeWidth), strokeColor);
        }
        d.setCornerRadius(radius);
        return d;
    }

    public static GradientDrawable createGradient(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        // The int zeros widen to a 0 stroke width and 0 radius, so the result has no stroke and
        // square corners.
        return createGradient(context, colors, orientation, 0, 0, 0);
    }

    /**
     * Gives a solid single-colour rectangle, not a gradient, through createShape.
     */
    public static GradientDrawable createGradient(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /**
     * This and the next overload are further names for the two createGradient forms, with the same
     * results.
     */
    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradient(context, colors, orientation);
    }

    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation, int strokeColor, float strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /** A gradient whose centre sits at (centerX, centerY), fractions of the size. */
    public static GradientDrawable createGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation, float centerX, float centerY, int strokeColor, float strokeWidth, float radius) {
        // Moves only the centre of an already built gradient, so stroke, radius and orientation
        // come from createGradient unchanged.
        GradientDrawable d = createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
        d.setGradientCenter(centerX, centerY);
        return d;
    }

    /**
     * getGradientDrawable and gradient below are further names for the stroked createGradient.
     */
    public static GradientDrawable getGradientDrawable(Context context, int[] colors, GradientDrawable.Orientation orientation, int strokeColor, float strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable gradient(Context context, int[] colors, GradientDrawable.Orientation orientation, int strokeColor, float strokeWidth, float radius) {
        return createGradient(context, colors, orientation, strokeColor, strokeWidth, radius);
    }

    /**
     * Fill only: a stroke width of 0 makes createShape skip the stroke.
     */
    public static GradientDrawable createRoundDrawable(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createRoundDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable getRoundDrawable(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    /**
     * From here to getStrokeRoundDrawable each builder passes its arguments unchanged to one of
     * the two createShape overloads; the single-colour forms add no stroke.
     */
    public static GradientDrawable createDrawable(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createRoundRect(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    /**
     * Eight-radii form: the same as createShape with radii, not the single-colour createRoundRect
     * above.
     */
    public static GradientDrawable createRoundRect(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable roundRect(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable roundRectCorners(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createRoundedDrawable(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createRoundedSolid(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createSolidRound(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createShapeDrawable(Context context, int color, float radius) {
        return createShape(context, color, 0, 0, radius);
    }

    public static GradientDrawable createSolidDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createCornerDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createCornerRect(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createRadiiDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createRadiiShape(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    /**
     * Same as createShape: the fill is still drawn, so pass 0 for an outline alone.
     */
    public static GradientDrawable createStroke(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createStrokeDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createStrokeDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radii);
    }

    public static GradientDrawable createStrokeRect(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable strokeRect(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable getStrokeRoundDrawable(Context context, int fillColor, int strokeColor, float strokeWidth, float radius) {
        return createShape(context, fillColor, strokeColor, strokeWidth, radius);
    }

    /**
     * A null drawable is ignored; the radii replace any single corner radius set before.
     */
    public static void setCornerRadii(GradientDrawable drawable, float[] radii) {
        if (drawable != null) {
            drawable.setCornerRadii(radii);
        }
    }

    /** Two layers, the second drawn over the first. */
    public static Drawable createLayered(Drawable bottom, Drawable top) {
        // Layers draw in array order, so top covers bottom wherever it is opaque; both fill the
        // whole bounds.
        return new LayerDrawable(new Drawable[]{bottom, top});
    }

    public static Drawable createLayerDrawable(Drawable bottom, Drawable top) {
        return createLayered(bottom, top);
    }

    public static Drawable layer(Drawable bottom, Drawable top) {
        return createLayered(bottom, top);
    }

    /**
     * Order matters: StateListDrawable uses the first entry whose states match, and the empty set
     * matches every state, so added first it would hide on.
     */
    private static StateListDrawable createStates(int state, Drawable on, Drawable off) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{state}, on);
        d.addState(new int[]{}, off);
        return d;
    }

    /** Selected (or checked, or pressed) state first, then the normal one. */
    public static StateListDrawable createSelector(Drawable selected, Drawable normal) {
        // Any one of selected, checked or pressed shows the selected drawable; normal is the
        // fallback for every other state.
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, selected);
        d.addState(new int[]{android.R.attr.state_checked}, selected);
        d.addState(new int[]{android.R.attr.state_pressed}, selected);
        d.addState(new int[]{}, normal);
        return d;
    }

    /**
     * Unlike createSelector, only the selected state switches; checked or pressed alone shows
     * normal.
     */
    public static StateListDrawable createSelectedDrawable(Drawable selected, Drawable normal) {
        return createStates(android.R.attr.state_selected, selected, normal);
    }

    public static StateListDrawable createStateDrawable(Drawable selected, Drawable normal) {
        return createStates(android.R.attr.state_selected, selected, normal);
    }

    public static StateListDrawable stateDrawable(Drawable selected, Drawable normal) {
        return createStates(android.R.attr.state_selected, selected, normal);
    }

    /**
     * Takes normal first, unlike the builders above, but still maps selected to the selected
     * state.
     */
    public static StateListDrawable getSelectorDrawable(Drawable normal, Drawable selected) {
        return createStates(android.R.attr.state_selected, selected, normal);
    }

    /**
     * A null drawable gives null; otherwise the result may be a wrapper, so callers should use the
     * returned drawable rather than the one passed in.
     */
    public static Drawable tint(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource; SRC_IN keeps the drawable's alpha shape and paints every
        // visible pixel in the colour.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(color));
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN);
        return wrapped;
    }

    /** The drawable resource of that name, tinted; null when there is none. */
    public static Drawable getTintedDrawable(Context context, int color, String drawableName) {
        // getIdentifier returns 0 for an unknown name; the early null keeps getDrawable from being
        // asked for id 0.
        int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return tint(color, context.getResources().getDrawable(id));
    }
}
