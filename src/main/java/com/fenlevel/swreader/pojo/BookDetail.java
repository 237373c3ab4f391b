package com.fenlevel.swreader.pojo;

/**
 * The store API's answer for one book.
 */
public class BookDetail extends Result {
	private Book result;

	public Book getResult() {
		return result;
	}

	public void setResult(Book result) {
		this.result = result;
	}
}
