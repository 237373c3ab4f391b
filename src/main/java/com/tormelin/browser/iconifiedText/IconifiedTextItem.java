package com.tormelin.browser.iconifiedText;

import java.io.File;

import android.graphics.drawable.Drawable;

/** A row of a file list: a path (file or archive entry) shown by its name, with an icon. */
public class IconifiedTextItem implements Comparable<IconifiedTextItem> {
	private String path;
	/** The shown name; null: the last path segment. */
	private String text;
	private Drawable icon;
	private int entryId = -1;
	private boolean selectable = true;

	public IconifiedTextItem(String path) {
		this.path = path;
	}

	/** A row showing {@code text} for {@code path}. */
	public IconifiedTextItem(String text, String path) {
		this.text = text;
		this.path = path;
	}

	public IconifiedTextItem(String path, Drawable icon) {
		this.path = path;
		this.icon = icon;
	}

	public String getPath() {
		return path;
	}

	/** The last path segment. */
	public String getText() {
		return text != null ? text : new File(path).getName();
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public int compareTo(IconifiedTextItem other) {
		return getText().compareToIgnoreCase(other.getText());
	}

	@Override
	public String toString() {
		return getText();
	}
}
