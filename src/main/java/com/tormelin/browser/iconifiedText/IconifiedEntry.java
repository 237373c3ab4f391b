package com.tormelin.browser.iconifiedText;

/** A file list row with a display name of its own (a folder or an image). */
public class IconifiedEntry extends IconifiedTextItem {
	private final String name;

	public IconifiedEntry(String name, String path) {
		super(path);
		this.name = name;
	}

	@Override
	public String getText() {
		return name;
	}
}
