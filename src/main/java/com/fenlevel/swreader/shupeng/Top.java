/*
 * Pairs a Status with a list of TopResult ranking sites, each of which in turn lists its TopItem
 * sub-rankings.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * The shupeng rankings.
 */
public class Top {
	private Status status;
	private List<TopResult> result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<TopResult> getResult() {
		return result;
	}

	public void setResult(List<TopResult> result) {
		this.result = result;
	}
}
