/*
 * Pairs a Status with a single CmntResult, which carries the comment count and list; result is
 * null until set.
 */
package com.fenlevel.swreader.shupeng;

/**
 * The comments on a shupeng book.
 */
public class Cmnt {
	private Status status;
	private CmntResult result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public CmntResult getResult() {
		return result;
	}

	public void setResult(CmntResult result) {
		this.result = result;
	}
}
