package com.fenlevel.swreader.shupeng;

/**
 * A shupeng topic: id, name, number of books and cover picture name.
 */
public class BoardResult2Boardlist {
	private long id;
	private String name;
	private int count;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** File name of the topic's picture under http://a.cdn123.net/img/. */
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
