/*
 * Holds one subcategory's scid and name, both strings and null until set, with no link back to its
 * parent category.
 */
package com.fenlevel.swreader.shupeng;

/**
 * A shupeng subcategory.
 */
public class CategoryResult2Desc {
	private String scid;
	private String name;

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
