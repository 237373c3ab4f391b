package com.tormelin.util.skin;

import android.view.View;

import com.tormelin.skin.SkinManager;

/** Skin resources by key, applied to views; hands on to {@link SkinManager}. */
public class SkinUtils {

	public static int getColor(String key) {
		return SkinManager.getInstance().getColor(key);
	}

	public static void setBackground(View view, String key) {
		if (view != null) {
			view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(key));
		}
	}
}
