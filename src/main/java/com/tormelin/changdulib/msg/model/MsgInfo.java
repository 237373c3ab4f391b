package com.tormelin.changdulib.msg.model;

import android.graphics.drawable.Drawable;

/** A message shown by home.msg.MsgView: its icon and its picture (null while not loaded). */
public class MsgInfo {
	private Drawable icon;
	private Drawable drawable;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
