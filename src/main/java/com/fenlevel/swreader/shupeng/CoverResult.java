/*
 * Groups the CoverItem pictures under the name they belong to; covers is null until set, and its
 * getter returns the stored list itself.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * The cover pictures found for one book name.
 */
public class CoverResult {
	private String name;
	private List<CoverItem> covers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CoverItem> getCovers() {
		return covers;
	}

	public void setCovers(List<CoverItem> covers) {
		this.covers = covers;
	}
}
