package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.chapterbuy.ChapterBuyer;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of the online book being read ("ro" = read online). Picking a chapter returns
 * RESULT_OK with the caller's extras and the chapter's index, which the reader opens.
 */
public class ROChapterActivity extends Activity {

	/** Told when the chapters on offer change (after a batch purchase). */
	public interface ChapterListener {
	}

	private NovelZoneItem[] chapters = new NovelZoneItem[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		NovelChapterList list = NovelChapterList.getInstance();
		if (list != null) {
			chapters = list.getChapters();
			setTitle(list.getBookName());
		}
		List<String> names = new ArrayList<String>();
		for (NovelZoneItem item : chapters) {
			names.add(item.getChapterName() == null ? String.valueOf(item.getIndex() + 1) : item.getChapterName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		int current = getIntent().getIntExtra("chapterIndex", 0);
		for (int i = 0; i < chapters.length; i++) {
			if (chapters[i].getIndex() == current) {
				listView.setSelection(i);
				break;
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(chapters[position]);
			}
		});
	}

	/**
	 * Fetches the chapter on a worker (from the cache, or downloaded when free) and returns it to
	 * the reader: its file as absolutePath when it is ready, else only its index, which the reader
	 * then loads itself (buying it when it must be paid).
	 */
	private void open(final NovelZoneItem item) {
		final NovelChapterList list = NovelChapterList.getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChapterBuyResult result = null;
				if (list != null) {
					try {
						result = list.loadChapter(ROChapterActivity.this, item.getIndex(), false, 0, true, null,
								false, false, false, false, null, null, null, 0);
					} catch (Exception e) {
						Logger.d(e);
					}
				}
				final Intent data = new Intent(getIntent());
				data.putExtra("chapterIndex", item.getIndex());
				data.putExtra("chapterName", item.getChapterName());
				data.putExtra("ro", true);
				data.putExtra("bookID", item.getBookId());
				data.putExtra("location", 0L);
				data.putExtra("sectOffset", 0);
				if (result != null && result.getState() == ChapterBuyer.STATE_READY) {
					data.putExtra("absolutePath", result.getFilePath());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		}, "ROChapterOpen").start();
	}
}
