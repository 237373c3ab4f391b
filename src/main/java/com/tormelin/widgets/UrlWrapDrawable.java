/*
 * Drawable wrapper that starts out wrapping a transparent color drawable, lets callers swap in the
 * real drawable later and keeps the url string it was built with.
 */
package com.tormelin.widgets;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

@SuppressLint("RestrictedApi")
public class UrlWrapDrawable extends DrawableWrapperCompat {

    private String url;

    public UrlWrapDrawable(String url) {
        super(new ColorDrawable(Color.TRANSPARENT));
        this.url = url;
    }

    public void setWrappedDrawable(Drawable drawable) {
        setDrawable(drawable);
    }
}
