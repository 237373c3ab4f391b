/*
 * Holds a list of Book entries alongside both a bare int code and a Status; the two are kept
 * separately, and nothing here checks that they agree.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * The shupeng store's hot books.
 */
public class Hotbook {
	private int code;
	private Status status;
	private List<Book> result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<Book> getResult() {
		return result;
	}

	public void setResult(List<Book> result) {
		this.result = result;
	}
}
