/*
 * Pairs a Status with a single SearchResult rather than a list; result is null until set.
 */
package com.fenlevel.swreader.shupeng;

/**
 * A shupeng search answer.
 */
public class Search {
	private Status status;
	private SearchResult result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public SearchResult getResult() {
		return result;
	}

	public void setResult(SearchResult result) {
		this.result = result;
	}
}
