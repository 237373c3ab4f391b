/*
 * Plain data holder for one store book: every field is written only by its setter and read back
 * unchanged by its getter, with no checks or conversions, so a field never set keeps the Java
 * default (0 for the numbers, null for the strings and for links).
 */
package com.fenlevel.swreader.shupeng;

/**
 * A book of the shupeng store.
 */
public class Book {
	/**
	 * Two ids are kept side by side; nothing in this class relates id to bookid, so each one must
	 * be set on its own.
	 */
	private long id;
	private long bookid;
	private String name;
	private String author;
	private String thumb;
	private String pub;
	private String intro;
	private int online;
	private String read_url;
	private BookLinks links;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPub() {
		return pub;
	}

	public void setPub(String pub) {
		this.pub = pub;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getRead_url() {
		return read_url;
	}

	public void setRead_url(String read_url) {
		this.read_url = read_url;
	}

	public BookLinks getLinks() {
		return links;
	}

	public void setLinks(BookLinks links) {
		this.links = links;
	}
}
