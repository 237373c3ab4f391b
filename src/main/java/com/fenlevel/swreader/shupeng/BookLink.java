/*
 * Holds one download address with its format, pwd and size, all kept as strings exactly as set;
 * size is text, not a number, so any arithmetic on it needs parsing first.
 */
package com.fenlevel.swreader.shupeng;

/**
 * One download address of a store book.
 */
public class BookLink {
	private String url;
	private String format;
	private String pwd;
	private String size;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
