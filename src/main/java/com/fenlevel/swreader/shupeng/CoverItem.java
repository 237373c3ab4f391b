package com.fenlevel.swreader.shupeng;

/**
 * One cover picture of a book.
 */
public class CoverItem {
	private String thumb;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
