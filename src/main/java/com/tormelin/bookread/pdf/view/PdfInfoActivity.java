/*
 * Builds one list row per outline entry, indented by level. It checks the row of the entry that
 * holds the page passed in as "sectOffset" and sends the chosen entry's page back as the result.
 */
package com.tormelin.bookread.pdf.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of the PDF open in the viewer (its outline from OutlineData); a tap returns the entry's
 * zero-based page as "sectOffset".
 */
public class PdfInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_info);
		final OutlineItem[] items = OutlineData.get().items;
		ListView list = (ListView) findViewById(R.id.pdf_outline_list);
		list.setEmptyView(findViewById(R.id.pdf_outline_empty));
		List<String> titles = new ArrayList<String>();
		int current = -1;
		int page = getIntent().getIntExtra("sectOffset", 0);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				StringBuilder sb = new StringBuilder();
				// Four spaces per level, so a level-2 entry starts with eight spaces.
				for (int l = 0; l < items[i].level; l++) {
					sb.append("    ");
				}
				titles.add(sb.append(items[i].title).toString());
				// The loop does not stop at the first match, so it keeps the last entry at or
				// before the page: with entries at pages 0, 5 and 12 and page 7, row 1 is checked.
				if (items[i].page <= page) {
					current = i;
				}
			}
		}
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, titles));
		if (current >= 0) {
			list.setItemChecked(current, true);
			list.setSelection(current);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// items is non-null here, because rows exist only when it was non-null.
				data.putExtra("sectOffset", items[position].page);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		((TextView) findViewById(R.id.pdf_outline_empty)).setText(R.string.pdf_no_outline);
	}
}
