/*
 * Pairs a Status with a list of CoverResult entries, one per book name, each holding its own list
 * of cover pictures.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * The cover search answer.
 */
public class Cover {
	private Status status;
	private List<CoverResult> result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<CoverResult> getResult() {
		return result;
	}

	public void setResult(List<CoverResult> result) {
		this.result = result;
	}
}
