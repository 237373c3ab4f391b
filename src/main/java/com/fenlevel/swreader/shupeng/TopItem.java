/*
 * Holds one sub-ranking's numeric id and name with no checks; id stays 0 until set.
 */
package com.fenlevel.swreader.shupeng;

/**
 * A shupeng sub-ranking.
 */
public class TopItem {
	private long id;
	private String name;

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
}
