package com.fenlevel.swreader.pojo;

import java.util.List;

/**
 * A store category group: its banner and its categories (ids and names).
 */
public class CatType {
	private String banner;
	private List<String> catid;
	private List<String> cat;

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public List<String> getCatid() {
		return catid;
	}

	public void setCatid(List<String> catid) {
		this.catid = catid;
	}

	public List<String> getCat() {
		return cat;
	}

	public void setCat(List<String> cat) {
		this.cat = cat;
	}
}
