package com.tormelin.zone.style;

/**
 * Where a style item is shown: the URL of its page and the page's model code.
 */
public class StyleContext {
	public String pageUrl;
	public int modelCode;
}
