package com.fenlevel.swreader.easou.pojo;

/**
 * The cover of an easou book found by its group id (gid) rather than its book id.
 */
public class CoverByGid {

	public static Cover getBookDetailByGid(String gid) {
		return Cover.fetch(2, "cover.m", "gid=" + gid);
	}
}
