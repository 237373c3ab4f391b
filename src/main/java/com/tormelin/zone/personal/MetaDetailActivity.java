/*
 * Builds a single ListView screen from the page entry passed with the intent and uses the entry's
 * title when it has one. For the message page, or when the intent carries no usable entry, it
 * reads the nickname, text and time of every stored message from the user database, newest ts_long
 * first. It then marks the unread rows read and clears the observable's new-message action. Any
 * other page code gets an empty list.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.database.BookshelfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the personal centre given by a {@link MetaDetailHelper.Entry} ("meta_data" extra).
 * The "Message" page lists the private messages kept on this device, newest first, and marks
 * them read.
 */
public class MetaDetailActivity extends Activity {
	public static final String EXTRA_META_DATA = "meta_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		Object meta = getIntent().getSerializableExtra(EXTRA_META_DATA);
		// A missing extra, or one of another type, leaves entry null, and the check below then
		// treats the page as the message page.
		MetaDetailHelper.Entry entry = meta instanceof MetaDetailHelper.Entry ? (MetaDetailHelper.Entry) meta : null;
		if (entry != null && entry.title != null) {
			setTitle(entry.title);
		}
		List<String> rows = new ArrayList<String>();
		if (entry == null || "Message".equals(entry.code)) {
			Cursor c = BookshelfManager.getUserDataBase().getMessageDao().query(
					new String[] {"nick_name", "msg", "ts"}, null, null, "ts_long DESC");
			if (c != null) {
				try {
					while (c.moveToNext()) {
						// Each row reads "nick: text" with the time on a second line; a null
						// column shows as the text "null" through string concatenation.
						rows.add(c.getString(0) + ": " + c.getString(1) + "\n" + c.getString(2));
					}
				} finally {
					// Closing in finally releases the cursor even when reading a row throws.
					c.close();
				}
			}
			android.content.ContentValues read = new android.content.ContentValues();
			read.put("is_read", 1);
			// The update runs only after all rows were read, and its where clause limits it to
			// rows still at is_read=0.
			BookshelfManager.getUserDataBase().getMessageDao().update(read, "is_read=0", null);
			// A null action is stored as "", and every observer is told that no unread message is
			// left.
			PrivateMessageObservable.getInstance().setReadNdAction(null);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
