/*
 * Pairs a Status with one BookPage of results. Both stay null until set, so check them before use.
 */
package com.fenlevel.swreader.shupeng;

/**
 * The books of one shupeng topic.
 */
public class Board {
	private Status status;
	private BookPage result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BookPage getResult() {
		return result;
	}

	public void setResult(BookPage result) {
		this.result = result;
	}
}
