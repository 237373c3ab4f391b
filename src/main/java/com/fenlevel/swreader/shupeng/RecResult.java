/*
 * Carries the same id, name, author and thumb fields as Book but nothing else, so it has no intro,
 * links or read_url of its own; every field starts at its Java default until set.
 */
package com.fenlevel.swreader.shupeng;

/**
 * A book recommended beside a shupeng book.
 */
public class RecResult {
	private long id;
	private String name;
	private String author;
	private String thumb;

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
