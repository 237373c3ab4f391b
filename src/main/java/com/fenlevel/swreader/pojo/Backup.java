/*
 * Bundles six record lists (system config, books, book comments, bookmarks, chapters and codes)
 * into one object so they can be carried together as a backup. Each list has a plain getter and
 * setter with no logic between them.
 */
package com.fenlevel.swreader.pojo;

import com.fenlevel.pub.PC_SYS_CONFIG;

import java.util.ArrayList;
import java.util.List;

//备份的封装类
public class Backup {

	/**
	 * Every list starts as an empty ArrayList, so a fresh Backup returns empty lists rather than
	 * null. Getters hand back the live list, and setters replace it outright, including with null.
	 */
	List<PC_SYS_CONFIG> configList = new ArrayList<PC_SYS_CONFIG>();
	List<E_BOOK> ebookList = new ArrayList<E_BOOK>();
	List<E_BOOKCOMMENT> commentList = new ArrayList<E_BOOKCOMMENT>();
	List<E_BOOKMARK> bookmarkList = new ArrayList<E_BOOKMARK>();
	List<E_CHAPTER> chapterList = new ArrayList<E_CHAPTER>();
	List<PC_CODE> pccodeList = new ArrayList<PC_CODE>();

	public List<PC_SYS_CONFIG> getConfigList() {
		return configList;
	}

	public void setConfigList(List<PC_SYS_CONFIG> configList) {
		this.configList = configList;
	}

	public List<E_BOOK> getEbookList() {
		return ebookList;
	}

	public void setEbookList(List<E_BOOK> ebookList) {
		this.ebookList = ebookList;
	}

	public List<E_BOOKCOMMENT> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<E_BOOKCOMMENT> commentList) {
		this.commentList = commentList;
	}

	public List<E_BOOKMARK> getBookmarkList() {
		return bookmarkList;
	}

	public void setBookmarkList(List<E_BOOKMARK> bookmarkList) {
		this.bookmarkList = bookmarkList;
	}

	public List<E_CHAPTER> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<E_CHAPTER> chapterList) {
		this.chapterList = chapterList;
	}

	public List<PC_CODE> getPccodeList() {
		return pccodeList;
	}

	public void setPccodeList(List<PC_CODE> pccodeList) {
		this.pccodeList = pccodeList;
	}

}
