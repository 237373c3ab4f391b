package com.tormelin.browser.filebrowser;

import java.io.File;
import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.changdulib.util.storage.StoragePaths;

/**
 * The file browser: the folders and book files (the formats FileBrowser2 opens) of a folder
 * ("Path", else the storage root). A tap opens a folder, or puts a book on the shelf and opens it
 * (FileBrowser2.addBook); Back goes up to the folder above, up to the storage root (not with
 * "noBack"). A "Path"
 * that is a file (an archive, as ZipCompressFile.createOpenIntent hands it) is opened at once.
 */
public class FileBrowser extends BaseActivity {

	private FileBrowser2 fileBrowser;
	private File currentDir;
	private final ArrayList<IconifiedTextItem> items = new ArrayList<IconifiedTextItem>();
	private ArrayAdapter<IconifiedTextItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileBrowser = FileBrowser2.create(this);
		String path = getIntent().getStringExtra("Path");
		File start = path == null ? new File(StoragePaths.storageRoot) : new File(path);
		if (start.isFile()) {
			fileBrowser.openFile(start, false, start.getName());
			finish();
			return;
		}
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		adapter = new ArrayAdapter<IconifiedTextItem>(this, android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = new File(items.get(position).getPath());
				if (file.isDirectory()) {
					show(file);
				} else {
					fileBrowser.addBook(file);
				}
			}
		});
		setContentView(list);
		show(start);
	}

	/** Lists the folder: its browsable folders and its book files, in the configured order. */
	void show(File dir) {
		currentDir = dir;
		setTitle(dir.getAbsolutePath());
		ArrayList<File> files = new ArrayList<File>(), dirs = new ArrayList<File>();
		FileBrowser2.sortFilesAndDirectories(dir, dir.listFiles(), files, dirs);
		ArrayList<IconifiedTextItem> dirItems = new ArrayList<IconifiedTextItem>();
		ArrayList<IconifiedTextItem> bookItems = new ArrayList<IconifiedTextItem>();
		FileBrowser2.collectBrowsableDirectories(dirs, dirItems, null, true);
		FileBrowser2.collectBookEntries(files, bookItems, null, true);
		items.clear();
		FileBrowser2.mergeIconifiedItems(items, dirItems, bookItems);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		File parent = currentDir == null ? null : currentDir.getParentFile();
		if (parent != null && !getIntent().getBooleanExtra("noBack", false) && !currentDir.equals(new File(StoragePaths.storageRoot))) {
			show(parent);
		} else {
			super.onBackPressed();
		}
	}
}
