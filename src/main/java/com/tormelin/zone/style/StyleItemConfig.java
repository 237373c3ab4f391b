package com.tormelin.zone.style;

/**
 * How a form item of a style page is laid out: its columns and whether its caption shows.
 */
public class StyleItemConfig {
	public int columns = 1;
	public boolean showCaption = true;
}
