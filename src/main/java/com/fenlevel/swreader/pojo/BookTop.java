/*
 * Groups a list of simple book entries under a type, a banner and a banner name, all strings that
 * default to empty.
 */
package com.fenlevel.swreader.pojo;

import java.util.ArrayList;
import java.util.List;

public class BookTop {
	private String type = "";
	private String banner = "";
	private String bannername = "";
	/**
	 * Starts as an empty list, so getResult returns null only after setResult is given null.
	 */
	List<BookSimp> result = new ArrayList<BookSimp>();
	
	public List<BookSimp> getResult() {
		return result;
	}
	public void setResult(List<BookSimp> result) {
		this.result = result;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getBannername() {
		return bannername;
	}
	public void setBannername(String bannername) {
		this.bannername = bannername;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
