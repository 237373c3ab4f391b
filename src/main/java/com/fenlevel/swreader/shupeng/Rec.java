/*
 * Pairs a Status with a list of RecResult entries, each a short form of a book with only id, name,
 * author and thumb.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * The books recommended beside a shupeng book.
 */
public class Rec {
	private Status status;
	private List<RecResult> result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<RecResult> getResult() {
		return result;
	}

	public void setResult(List<RecResult> result) {
		this.result = result;
	}
}
