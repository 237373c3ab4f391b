/*
 * Lists the chapter titles of the EPUB named by the "absolutePath" extra, using the parse that
 * EpubBook.open shares, with the chapter in the "chapterIndex" extra checked and scrolled to. A
 * tap answers RESULT_OK with the path and the tapped position. Back answers the code in
 * "key_end_content_list", or 0 when that extra is absent. A book with no chapters shows an error
 * and closes at once.
 */
package com.tormelin.bookread.epub;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of an EPUB book: its chapters in order; a tap returns "chapterIndex" to the reader.
 */
public class EpubInfoActivity extends BaseActivity {
	private String filePath;

	@Override
	public ViewKind getActivityType() {
		return ViewKind.epub_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epub_info);
		filePath = getIntent().getStringExtra("absolutePath");
		EpubBook book = EpubBook.open(filePath);
		// A damaged file parses to zero chapters, so this also covers an unreadable book.
		if (book.getChapterCount() == 0) {
			Toast.makeText(this, R.string.epub_parser_fail, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		((TextView) findViewById(R.id.epub_info_title)).setText(book.getInfo().getTitle());
		List<String> titles = new ArrayList<String>();
		for (EpubChapterRef ref : book.getChapters()) {
			titles.add(ref.getTitle());
		}
		ListView list = (ListView) findViewById(R.id.epub_info_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, titles));
		int selected = getIntent().getIntExtra("chapterIndex", -1);
		// An index out of range, including the default -1, leaves no row checked.
		if (selected >= 0 && selected < titles.size()) {
			list.setItemChecked(selected, true);
			list.setSelection(selected);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("absolutePath", filePath);
				// The list position equals the chapter index, because titles were added in
				// getChapters order and each chapter's index is its place in that list.
				intent.putExtra("chapterIndex", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(getIntent().getIntExtra("key_end_content_list", 0));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
