/*
 * Pairs a Status with a BoardResult2 that holds the topics. Both stay null until set, so check
 * them first.
 */
package com.fenlevel.swreader.shupeng;

/**
 * The shupeng topic list.
 */
public class Board2 {
	private Status status;
	private BoardResult2 result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BoardResult2 getResult() {
		return result;
	}

	public void setResult(BoardResult2 result) {
		this.result = result;
	}
}
