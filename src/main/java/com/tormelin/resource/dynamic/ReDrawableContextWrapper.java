/*
 * Wraps a context so that getResources returns a DynamicResources object built over the base
 * context's resources and the given ResourceSource. Resource lookups made through this context
 * therefore go to that object, while the theme is the application's theme.
 */
package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * 动态设置drawable内容
 */
public class ReDrawableContextWrapper extends ContextThemeWrapper {

    private Resources resources;

    private ResourceSource drawableProvider;

    public ReDrawableContextWrapper(Context base, ResourceSource drawableProvider) {
        super(base, base.getApplicationInfo().theme);
        this.drawableProvider = drawableProvider;
        this.resources = new DynamicResources(base.getResources(), drawableProvider);
    }

    @Override
    public Resources getResources() {
        return resources;
    }
}
