/*
 * Holds one comment's user, time and content as plain strings; time is kept as given, so any
 * ordering or formatting of comments is left to the caller.
 */
package com.fenlevel.swreader.shupeng;

/**
 * A reader's comment on a shupeng book.
 */
public class CmntItem {
	private String user;
	private String time;
	private String content;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
