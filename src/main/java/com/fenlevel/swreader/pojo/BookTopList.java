/*
 * Extends Result, so one object gives both the success code and all three lists. None of the lists
 * is filled by default, so each may be null when absent.
 */
package com.fenlevel.swreader.pojo;

import java.util.List;

/**
 * The store's start page: book rows, category groups and hot words.
 */
public class BookTopList extends Result {
	private List<BookTop> result;
	private List<CatType> cat;
	private List<String> hotword;

	public List<BookTop> getResult() {
		return result;
	}

	public void setResult(List<BookTop> result) {
		this.result = result;
	}

	public List<CatType> getCat() {
		return cat;
	}

	public void setCat(List<CatType> cat) {
		this.cat = cat;
	}

	public List<String> getHotword() {
		return hotword;
	}

	public void setHotword(List<String> hotword) {
		this.hotword = hotword;
	}
}
