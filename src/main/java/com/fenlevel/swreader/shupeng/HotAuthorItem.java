/*
 * Holds one name string behind a plain getter and setter.
 */
package com.fenlevel.swreader.shupeng;

public class HotAuthorItem {
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
