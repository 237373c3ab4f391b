/*
 * Pairs a Status with the list of top-level categories; result stays null until set, and the
 * getter returns the same list instance that was stored.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * The shupeng category list.
 */
public class Category2 {
	private Status status;
	private List<CategoryResult2> result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<CategoryResult2> getResult() {
		return result;
	}

	public void setResult(List<CategoryResult2> result) {
		this.result = result;
	}
}
