/*
 * Reads typed values from the app's resources through the static AppContextHolder.appContext,
 * which must be set before any method is called. Several methods only forward to another method
 * under a second name.
 */
package com.tormelin.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.tormelin.frame.AppContextHolder;

public class ResourceUtil {
    public static int[] getIntArray(@ArrayRes int resId){
        Resources resources = AppContextHolder.appContext.getResources();
        // Each entry is read as a resource reference, so the array holds resource ids rather than
        // values, with 0 for entries that are not references.
        TypedArray ta = resources.obtainTypedArray(resId);
        int[] array = new int[ta.length()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ta.getResourceId(i, 0);
        }
        // Recycled once reading is done so the pooled TypedArray can be reused.
        ta.recycle();
        return array;
    }

    public static boolean getBoolean(@BoolRes int resId){
        return AppContextHolder.appContext.getResources().getBoolean(resId);
    }

    /**
     * Like getBoolean, but a flag the build does not define reads as false.
     */
    public static boolean getBoolean2(@BoolRes int resId){
        try {
            return getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public static int getColor(@ColorRes int resId){
        return ContextCompat.getColor(AppContextHolder.appContext, resId);
    }

    public static ColorStateList getColorStateList(@ColorRes int resId){
        return ContextCompat.getColorStateList(AppContextHolder.appContext,resId);
    }

    public static float getDimensionValue(@DimenRes int resId){
        return getDimension(resId);
    }

    public static float getDimension(@DimenRes int resId){
        return AppContextHolder.appContext.getResources().getDimension(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId){
        return AppContextHolder.appContext.getResources().getDrawable(resId);
    }

    public static Drawable getDrawable4(@DrawableRes int resId){
        return getDrawable(resId);
    }

    public static Drawable getColoredDrawable(int color, int resId){
        return getTintedDrawable(color, resId);
    }

    public static Drawable getTintedDrawable(int color, int resId){
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable drawable = AppContextHolder.appContext.getResources().getDrawable(resId).mutate();
        // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its alpha, so the
        // shape stays and only its color changes.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // A drawable that is already mutated returns itself from mutate, so this is the same
        // object.
        Drawable wrapDrawable = drawable.mutate();

        return wrapDrawable;
    }

    public static Integer getInteger(@IntegerRes int resId){
        return AppContextHolder.appContext.getResources().getInteger(resId);
    }

    public static String getString(@StringRes int resId){
        return AppContextHolder.appContext.getString(resId);
    }

    public static String getFormattedString(@StringRes int resId, Object... arg1) {
        // Uses the string resource as a format pattern and arg1 as its arguments, as String.format
        // does.
        return AppContextHolder.appContext.getString(resId, arg1);
    }

    public static String[] getStringArray(@ArrayRes int resId){
        return AppContextHolder.appContext.getResources().getStringArray(resId);
    }

    @IdRes
	public static int getStringResourceId(String name) {
		// Looks the name up among the string resources of the app's package. getIdentifier returns
		// 0 when no such resource exists.
		return AppContextHolder.appContext.getResources().getIdentifier(name, "string",  AppContextHolder.appContext.getPackageName());
	}
}
