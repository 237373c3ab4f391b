/*
 * Bundles three lists of BookSimp beside the code and msg it inherits from Result. Each list stays
 * null until it is set, so callers check it before iterating.
 */
package com.fenlevel.swreader.pojo;

import java.util.List;

/**
 * A page of store books with the community lists.
 */
public class BookList extends Result {
	private List<BookSimp> result;
	private List<BookSimp> recommend;
	private List<BookSimp> reading;

	public List<BookSimp> getResult() {
		return result;
	}

	public void setResult(List<BookSimp> result) {
		this.result = result;
	}

	public List<BookSimp> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<BookSimp> recommend) {
		this.recommend = recommend;
	}

	public List<BookSimp> getReading() {
		return reading;
	}

	public void setReading(List<BookSimp> reading) {
		this.reading = reading;
	}
}
