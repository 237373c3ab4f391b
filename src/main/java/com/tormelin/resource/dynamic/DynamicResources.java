/*
 * Copies a base Resources' assets, display metrics and configuration, and overrides both
 * getDrawable forms so the source is asked before the normal lookup.
 */
package com.tormelin.resource.dynamic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The base resources, except that drawables come from the ResourceSource when it has one.
 */
public class DynamicResources extends Resources {
    private final ResourceSource source;

    @SuppressWarnings("deprecation")
    public DynamicResources(Resources base, ResourceSource source) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.source = source;
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        // A null source and a null answer for the id both fall back to the base lookup with the
        // given theme.
        Drawable drawable = source != null ? source.getDrawable(id) : null;
        return drawable != null ? drawable : super.getDrawable(id, theme);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        // Passes a null theme, so the one-argument call also asks the source first.
        return getDrawable(id, null);
    }
}
