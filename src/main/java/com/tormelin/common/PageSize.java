package com.tormelin.common;

/**
 * Size of the reader's page area, set by the page view when it is laid out: {@code width} and
 * {@code height} in pixels, {@code bottom} the lowest y of the text, {@code single} a single page
 * (not two side by side), {@code valid} once set; {@code saveBundle} asks the reader to keep its
 * state bundle on a restart. Sizes of drawables are given in the same form.
 */
public class PageSize {
	private static final PageSize instance = new PageSize();

	public int width;
	public int height;
	public int bottom;
	public boolean single = true;
	public boolean valid;
	public boolean saveBundle;

	public PageSize() {
	}

	public PageSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.bottom = height;
		this.valid = true;
	}

	public static PageSize getInstance() {
		return instance;
	}
}
