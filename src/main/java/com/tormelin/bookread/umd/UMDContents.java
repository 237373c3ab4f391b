package com.tormelin.bookread.umd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.bookread.text.TextViewerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contents of a UMD book: its chapters; a tap opens the reader at the chapter. The book shown
 * last stays loaded, so the reader can ask for chapter starts and names by text offset.
 */
public class UMDContents extends BaseActivity {
	private static String loadedPath;
	private static UMDFile loaded;

	private String filePath;
	/** Reader offsets are offsets in the text file, which starts with a 2-byte byte-order mark. */
	private static final int TEXT_START = 2;

	@Override
	public ViewKind getActivityType() {
		return ViewKind.umd_cartoon_browser;
	}

	/** Loads the book (or keeps the one loaded) and makes its text file; null when the file is damaged. */
	public static synchronized UMDFile load(String path) {
		if (path == null) {
			return null;
		}
		if (!path.equals(loadedPath)) {
			loaded = null;
			loadedPath = null;
			try {
				UMDFile umd = UMDFile.open(path);
				File text = getTextFile(path);
				if (!text.exists()) {
					File part = new File(text.getPath() + ".part");
					umd.writeText(part);
					if (!part.renameTo(text)) {
						throw new IOException("Cannot move text file " + part);
					}
				}
				loaded = umd;
				loadedPath = path;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return loaded;
	}

	/** The book's text (UTF-16LE, offsets as in the book), which the reader opens for a .umd file. */
	public static File getTextFile(String umdPath) {
		File file = new File(umdPath);
		String key = Integer.toHexString(umdPath.hashCode()) + "_" + Long.toHexString(file.lastModified());
		return new File(ApplicationInit.context.getCacheDir(), "umd" + File.separator + key + ".u16.txt");
	}

	/** Index of the chapter holding the offset, or -1 when no book is loaded or it has no chapter. */
	private static synchronized int chapterAt(int offset) {
		if (loaded == null) {
			return -1;
		}
		int found = -1;
		for (int i = 0; i < loaded.getChapterCount(); i++) {
			if (loaded.getChapterOffset(i) + TEXT_START <= offset) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Start offset of a chapter relative to the one holding the offset: mode 0 that chapter, 1 the
	 * one before, 2 the one after; -1 when there is no such chapter.
	 */
	public static synchronized int findChapterOffset(int offset, int mode) {
		if (loaded == null) {
			return -1;
		}
		int index = chapterAt(offset);
		if (mode == 1) {
			index--;
		} else if (mode == 2) {
			index++;
		}
		if (index < 0 || index >= loaded.getChapterCount()) {
			return -1;
		}
		return loaded.getChapterOffset(index) + TEXT_START;
	}

	public static int getChapterStart(int offset, int mode) {
		return findChapterOffset(offset, mode);
	}

	/** Title of the chapter holding the offset; empty when none. */
	public static synchronized String getChapterName(int offset) {
		int index = chapterAt(offset);
		return index < 0 ? "" : loaded.getChapterTitle(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umd_contents);
		filePath = getIntent().getStringExtra("absolutePath");
		final UMDFile umd = load(filePath);
		if (umd == null || umd.getChapterCount() == 0) {
			Toast.makeText(this, R.string.umd_parse_fail, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		((TextView) findViewById(R.id.umd_title)).setText(umd.getTitle());
		((TextView) findViewById(R.id.umd_author)).setText(umd.getAuthor());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < umd.getChapterCount(); i++) {
			titles.add(umd.getChapterTitle(i));
		}
		ListView list = (ListView) findViewById(R.id.umd_chapter_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, titles));
		int current = chapterAt((int) getIntent().getLongExtra("read_location", 0));
		if (current >= 0) {
			list.setItemChecked(current, true);
			list.setSelection(current);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UMDContents.this, TextViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "filebrowser");
				bundle.putString("absolutePath", filePath);
				bundle.putLong("location", umd.getChapterOffset(position) + TEXT_START);
				bundle.putInt("sectOffset", 0);
				bundle.putInt("actualOffset", 0);
				bundle.putInt("chapterIndex", position);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
}
