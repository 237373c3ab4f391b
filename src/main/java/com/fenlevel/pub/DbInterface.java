package com.fenlevel.pub;

/**
 * Anything that can hand out the old version's database (its screens and its Application).
 */
public interface DbInterface {
	DatabaseAdapter getDbAdapter();
}
