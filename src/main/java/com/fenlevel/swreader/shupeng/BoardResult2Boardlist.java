package com.fenlevel.swreader.shupeng;

/**
 * A shupeng topic: id, name and number of books.
 */
public class BoardResult2Boardlist {
	private long id;
	private String name;
	private int count;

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
}
