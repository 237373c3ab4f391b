package com.fenlevel.swreader.pojo;

/**
 * A chapter queued for download: book, chapter id, order, price and state ('1' queued, '2' downloading, '3' done, '4' failed).
 */
public class ChapterDownload {
	private String bookCode;
	private String nid;
	private int sort;
	private int price;
	private char sts;

	public String getBookCode() {
		return bookCode;
	}

	public void setBookCode(String bookCode) {
		this.bookCode = bookCode;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public char getSts() {
		return sts;
	}

	public void setSts(char sts) {
		this.sts = sts;
	}
}
