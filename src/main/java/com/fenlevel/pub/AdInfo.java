/*
 * Holds one house ad as plain private fields, each with a getter and a setter. Nothing here
 * checks, converts or links the values: whatever a caller sets is returned unchanged, and the code
 * that reads an ad gives each field its meaning.
 */
package com.fenlevel.pub;

/**
 * A house ad of the old version: what it shows, where, and what a click does.
 */
public class AdInfo {
	/**
	 * Until set, every String field is null and every int field is 0. Callers must handle null
	 * text and a 0 code.
	 */
	private String adid;
	private String ad_name;
	private String pos_type;
	private int show_type;
	private String show_text;
	private String show_picurl;
	private int after_click;
	/**
	 * Kept apart from after_click. Setting one never changes the other.
	 */
	private int two_after_click;
	private String after_url;
	private String call_name;
	/**
	 * Kept as text, not a number, so its content passes through unparsed.
	 */
	private String file_size;
	private String other_info;
	/**
	 * Both this and downfrom are stored exactly as given, with no range check.
	 */
	private int sts;
	private int downfrom;

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getPos_type() {
		return pos_type;
	}

	public void setPos_type(String pos_type) {
		this.pos_type = pos_type;
	}

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public String getShow_text() {
		return show_text;
	}

	public void setShow_text(String show_text) {
		this.show_text = show_text;
	}

	public String getShow_picurl() {
		return show_picurl;
	}

	public void setShow_picurl(String show_picurl) {
		this.show_picurl = show_picurl;
	}

	public int getAfter_click() {
		return after_click;
	}

	public void setAfter_click(int after_click) {
		this.after_click = after_click;
	}

	public int getTwo_after_click() {
		return two_after_click;
	}

	public void setTwo_after_click(int two_after_click) {
		this.two_after_click = two_after_click;
	}

	public String getAfter_url() {
		return after_url;
	}

	public void setAfter_url(String after_url) {
		this.after_url = after_url;
	}

	public String getCall_name() {
		return call_name;
	}

	public void setCall_name(String call_name) {
		this.call_name = call_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getOther_info() {
		return other_info;
	}

	public void setOther_info(String other_info) {
		this.other_info = other_info;
	}

	public int getSts() {
		return sts;
	}

	public void setSts(int sts) {
		this.sts = sts;
	}

	public int getDownfrom() {
		return downfrom;
	}

	public void setDownfrom(int downfrom) {
		this.downfrom = downfrom;
	}
}
