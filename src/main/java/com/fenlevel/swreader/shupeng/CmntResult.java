/*
 * count is stored apart from cmntlist and nothing here keeps them equal, so count may differ from
 * the list's size.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * A page of comments.
 */
public class CmntResult {
	private int count;
	private List<CmntItem> cmntlist;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CmntItem> getCmntlist() {
		return cmntlist;
	}

	public void setCmntlist(List<CmntItem> cmntlist) {
		this.cmntlist = cmntlist;
	}
}
