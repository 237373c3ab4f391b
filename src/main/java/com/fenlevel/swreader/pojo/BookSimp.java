/*
 * Holds the few String fields that a list row needs for one store book, each with a getter and
 * setter. BookList carries these in its result, recommend and reading lists.
 */
package com.fenlevel.swreader.pojo;

/**
 * A book as a store list shows it.
 */
public class BookSimp {
	private String id;
	private String name;
	private String author;
	private String source;
	private String thumb;
	/**
	 * remard is kept under this name as it stands. Like every field here, it reads null when left
	 * unset.
	 */
	private String remard;
	private String intro;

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getRemard() {
		return remard;
	}

	public void setRemard(String remard) {
		this.remard = remard;
	}

	/** The book's blurb. */
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
