package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
				NovelZoneItem item = chapters[position];
				Intent data = new Intent(getIntent());
				data.putExtra("chapterIndex", item.getIndex());
				data.putExtra("chapterName", item.getChapterName());
				data.putExtra("location", 0L);
				data.putExtra("sectOffset", 0);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
