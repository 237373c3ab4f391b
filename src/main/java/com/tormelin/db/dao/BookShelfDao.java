package com.tormelin.db.dao;

/** Access to T_BookShelfItems, the shelf items (books and folders). */
public interface BookShelfDao extends TableDao {
	String TABLE = "T_BookShelfItems";
}
