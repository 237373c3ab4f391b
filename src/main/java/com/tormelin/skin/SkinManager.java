package com.tormelin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;

/**
 * Resources of the current skin, looked up by name. No downloaded skin is in use, so every name
 * resolves to the app's own resource and {@link #getWorkSkinId()} reports no skin.
 */
public class SkinManager {
	/** The skin id reported while no skin is in use. */
	public static final int NO_SKIN = Integer.MAX_VALUE;
	private static final SkinManager instance = new SkinManager();

	public static SkinManager getInstance() {
		return instance;
	}

	private static Context context() {
		return ApplicationInit.appContext;
	}

	private static int id(String name, String type) {
		return context().getResources().getIdentifier(name, type, context().getPackageName());
	}

	public boolean isSkinWork() {
		return false;
	}

	public int getWorkSkinId() {
		return NO_SKIN;
	}

	/** The drawable of that name; a resource missing from the app is an error. */
	public Drawable getDrawable(String name) {
		int id = id(name, "drawable");
		if (id == 0) {
			throw new Resources.NotFoundException("drawable " + name);
		}
		return context().getResources().getDrawable(id);
	}

	public int getColor(String name) {
		int id = id(name, "color");
		if (id == 0) {
			throw new Resources.NotFoundException("color " + name);
		}
		return context().getResources().getColor(id);
	}

	public ColorStateList getColorStateList(String name) {
		int id = id(name, "color");
		if (id == 0) {
			throw new Resources.NotFoundException("color " + name);
		}
		return context().getResources().getColorStateList(id);
	}
}
