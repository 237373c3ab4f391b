/*
 * Shows a list of names in a spinner and keeps a parallel list of codes, so the selected position
 * maps back to a code. The list comes from a TEXTLIST string or from an SQL query on the
 * application's database. Each load clears both lists and rebuilds the adapter.
 */
package com.fenlevel.pub;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenlevel.swreader.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner over a code list: read with SQL (first column the code, second its name), or given as
 * "TEXTLIST:code|name|code|name|...". A layout gives its list as the spinner's tag.
 */
public class CodeSpinner extends Spinner {
	private final List<String> codes = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();

	public CodeSpinner(Context context) {
		super(context);
	}

	public CodeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the layout constructor reads the tag. The plain constructor leaves the list empty
		// until setListSQL is called.
		if (getTag() != null) {
			setListSQL(getTag().toString());
		}
	}

	public void setListSQL(String sql) {
		codes.clear();
		names.clear();
		if (sql.startsWith("TEXTLIST:")) {
			String[] parts = sql.substring("TEXTLIST:".length()).split("\\|");
			// Parts are taken in pairs, and a trailing odd part is dropped. For example,
			// "TEXTLIST:1|A|2|B|3" gives codes 1, 2 and names A, B.
			for (int i = 0; i + 1 < parts.length; i += 2) {
				codes.add(parts[i]);
				names.add(parts[i + 1]);
			}
			showNames();
			return;
		}
		Cursor cur = MyApplication.myApp.getDbAdapter().rawQuery(sql);
		try {
			while (cur.moveToNext()) {
				codes.add(cur.getString(0));
				names.add(cur.getString(1));
			}
		} finally {
			cur.close();
		}
		showNames();
	}

	private void showNames() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	public void setCode(String code) {
		// An unknown code (indexOf returns -1) leaves the selection unchanged.
		int i = codes.indexOf(code);
		if (i >= 0) {
			setSelection(i);
		}
	}

	public String getCode() {
		int i = getSelectedItemPosition();
		// Returns null when nothing is selected (-1) or the lists are empty.
		return i >= 0 && i < codes.size() ? codes.get(i) : null;
	}

	public String getName() {
		int i = getSelectedItemPosition();
		return i >= 0 && i < names.size() ? names.get(i) : null;
	}
}
