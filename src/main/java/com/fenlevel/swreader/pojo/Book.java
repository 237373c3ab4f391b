/*
 * Holds one store book as plain fields, each with a getter and setter and no other logic;
 * BookDetail carries it as its result. Nothing checks the values, so any String field may be null.
 * The int fields free_chapter, chaptercount and readcount read 0 when never set, and that can't be
 * told apart from a real zero.
 */
package com.fenlevel.swreader.pojo;

/**
 * A book of the old version's own store.
 */
public class Book {
	private String id;
	private String name;
	private String author;
	private String booksts;
	private String intro;
	private int free_chapter;
	private String updatetime;
	/**
	 * chaptercount is an int, while chapter just below it is a String. The two are set separately,
	 * and nothing here keeps them in step.
	 */
	private int chaptercount;
	private String chapter;
	private String thumb;
	private String source;
	private int readcount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBooksts() {
		return booksts;
	}

	public void setBooksts(String booksts) {
		this.booksts = booksts;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getFree_chapter() {
		return free_chapter;
	}

	public void setFree_chapter(int free_chapter) {
		this.free_chapter = free_chapter;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getChaptercount() {
		return chaptercount;
	}

	public void setChaptercount(int chaptercount) {
		this.chaptercount = chaptercount;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getReadcount() {
		return readcount;
	}

	public void setReadcount(int readcount) {
		this.readcount = readcount;
	}
}
