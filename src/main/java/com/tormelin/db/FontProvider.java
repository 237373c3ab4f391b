package com.tormelin.db;

import com.tormelin.db.base.UserDataBase;

/** Another name of {@link com.tormelin.database.FontProvider}. */
public class FontProvider extends com.tormelin.database.FontProvider {

	public FontProvider(UserDataBase db) {
		super(db);
	}
}
