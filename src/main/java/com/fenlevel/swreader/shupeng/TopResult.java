/*
 * Names one ranking site and lists its sub-rankings as TopItem entries; toplist is null until set
 * and returned as stored.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * A shupeng ranking site with its sub-rankings.
 */
public class TopResult {
	private String name;
	private List<TopItem> toplist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TopItem> getToplist() {
		return toplist;
	}

	public void setToplist(List<TopItem> toplist) {
		this.toplist = toplist;
	}
}
