package com.tormelin.bookread.text;

/**
 * The book behind a local file that the store knows: its book id and resource type, used to open
 * the book's page in the store.
 */
public class AppraisedInfo {

	public String bookId;
	public int resType;

	public AppraisedInfo() {
	}

	public AppraisedInfo(String bookId, int resType) {
		this.bookId = bookId;
		this.resType = resType;
	}
}
