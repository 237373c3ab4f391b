/*
 * Sorts a book's download links into four lists, for txt, rar, zip and unknown formats.
 */
package com.fenlevel.swreader.shupeng;

import java.util.List;

//书籍下载Link封装类
public class BookLinks {
	/**
	 * None of the lists is initialized, so each stays null until set; Detail.getBookDetail fills
	 * unknow when a lookup succeeds.
	 */
	List<BookLink> txt;
	List<BookLink> rar;
	List<BookLink> zip;
	List<BookLink> unknow;
	public List<BookLink> getTxt() {
		return txt;
	}
	public void setTxt(List<BookLink> txt) {
		this.txt = txt;
	}
	public List<BookLink> getRar() {
		return rar;
	}
	public void setRar(List<BookLink> rar) {
		this.rar = rar;
	}
	public List<BookLink> getZip() {
		return zip;
	}
	public void setZip(List<BookLink> zip) {
		this.zip = zip;
	}
	public List<BookLink> getUnknow() {
		return unknow;
	}
	public void setUnknow(List<BookLink> unknow) {
		this.unknow = unknow;
	}
	
	
}
