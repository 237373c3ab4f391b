/*
 * Lists the text and HTML entries of an archive opened through CompressedFileReader, sorted by
 * name, each keeping its index in the archive's entry list as its entry id. A tap builds an intent
 * for TextViewerActivity that carries the tapped entry, its saved place from the bookmark history,
 * and the parallel lists of shown paths and entry ids, so the reader can move to other entries. An
 * archive that cannot be opened or read ends the screen with a toast.
 */
package com.tormelin.browser.compressfile;

import java.util.ArrayList;
import java.util.Collections;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.database.BookShelfManager;
import com.tormelin.database.BookmarkDao;
import com.tormelin.sort.comparator.FileNameComparator;
import com.tormelin.util.AppHelper;

/**
 * The entries of a zip book ("compressfilepath"): its text and HTML entries by name; a tap opens
 * the entry in the text reader at the place its history holds, with the list of entries so the
 * reader can step through them.
 */
public class CompressFileActivity extends BaseActivity {
	/**
	 * Intent extra that holds the archive path.
	 */
	public static final String EXTRA_PATH = "compressfilepath";

	String zipPath;
	/**
	 * Rows in shown order; a row's entry id stays its index in getEntryNames even after sorting.
	 */
	final ArrayList<IconifiedTextItem> items = new ArrayList<IconifiedTextItem>();
	/**
	 * All readable names, including images and fonts, sorted and handed to the reader as
	 * "fileList".
	 */
	ArrayList<String> readable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zipPath = getIntent().getStringExtra(EXTRA_PATH);
		CompressFile file = CompressedFileReader.open(zipPath);
		ArrayList<String> entries = file == null ? null : file.getEntryNames();
		readable = file == null ? null : file.getFileList();
		// The opener returns null for any path not ending in .zip or .rar, and the lists are null
		// when the archive cannot be read; both cases toast and close.
		if (entries == null || readable == null) {
			showToast(R.string.unzip_fail);
			finish();
			return;
		}
		for (int i = 0; i < entries.size(); i++) {
			String name = entries.get(i);
			if (AppHelper.matchesFileEnding(name, R.array.fileEndingHTML)
					|| AppHelper.matchesFileEnding(name, R.array.fileEndingText)) {
				IconifiedTextItem item = new IconifiedTextItem(name);
				// Set before sorting, so the id keeps the archive index and not the shown
				// position.
				item.setEntryId(i);
				items.add(item);
			}
		}
		Collections.sort(items, new FileNameComparator(this));
		Collections.sort(readable, new FileNameComparator(this));
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		list.setAdapter(new ArrayAdapter<IconifiedTextItem>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openEntry(position);
			}
		});
		setContentView(list);
	}

	private void showToast(int resId) {
		android.widget.Toast.makeText(this, resId, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** The intent that opens the entry at a position of the list in the text reader. */
	Intent createEntryIntent(int position) {
		IconifiedTextItem item = items.get(position);
		ArrayList<String> filePathList = new ArrayList<String>();
		ArrayList<String> entryIds = new ArrayList<String>();
		// filePathList and entryIds are built in row order, so "filePosition" indexes the same
		// entry in both lists.
		for (IconifiedTextItem i : items) {
			filePathList.add(i.getPath());
			entryIds.add(Integer.toString(i.getEntryId()));
		}
		Bundle bundle = new Bundle();
		bundle.putString("chapterName", item.getPath());
		bundle.putString("absolutePath", zipPath);
		bundle.putInt("chapterIndex", item.getEntryId());
		BookmarkDao dao = BookShelfManager.getDao();
		Cursor c = null;
		try {
			c = dao.queryHistoryByChapter(zipPath, item.getPath());
			// Only the first history row is read; with no row the "location", "sectOffset" and
			// "actualOffset" keys are left out of the bundle.
			if (c.moveToFirst()) {
				bundle.putLong("location", c.getLong(2));
				bundle.putInt("sectOffset", c.getInt(3));
				bundle.putInt("actualOffset", c.getInt(15));
			}
		} finally {
			// Runs in finally, so the cursor is handed back even when reading a column throws.
			dao.closeCursor(c);
		}
		bundle.putString("from", "RARBrowser");
		bundle.putStringArrayList("filePathList", filePathList);
		bundle.putStringArrayList("fileList", readable);
		bundle.putStringArrayList("compressEntryIdList", entryIds);
		bundle.putInt("filePosition", position);
		bundle.putString("compressFileAbsolutePath", zipPath);
		Intent intent = new Intent(this, TextViewerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	void openEntry(int position) {
		startActivity(createEntryIntent(position));
	}
}
