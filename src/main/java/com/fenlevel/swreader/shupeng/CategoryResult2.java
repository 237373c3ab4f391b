/*
 * One category: its cid and name as strings, plus its subcategory entries.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

/**
 * A shupeng category with its subcategories.
 */
public class CategoryResult2 {
	private String cid;
	private String name;
	/**
	 * desc holds the subcategory entries, not a description text; it is null until set.
	 */
	private List<CategoryResult2Desc> desc;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CategoryResult2Desc> getDesc() {
		return desc;
	}

	public void setDesc(List<CategoryResult2Desc> desc) {
		this.desc = desc;
	}
}
