package com.tormelin.common.content;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * A contents screen: a list of entries shown a page at a time, with previous/next page buttons,
 * a page number to jump to and the page info. Subclasses fill the list and react to the events.
 */
public abstract class ContentActivity extends BaseActivity {
	protected ListView listView;
	protected View previousPageButton;
	protected View nextPageButton;
	protected EditText pageInput;
	protected TextView pageInfoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_list);
		initViews();
	}

	protected void initViews() {
		listView = (ListView) findViewById(R.id.content_list);
		previousPageButton = findViewById(R.id.content_previous_page);
		nextPageButton = findViewById(R.id.content_next_page);
		pageInput = (EditText) findViewById(R.id.content_page_input);
		pageInfoText = (TextView) findViewById(R.id.content_page_info);
		findViewById(R.id.content_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClose();
			}
		});
		previousPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreviousPageClick(v);
			}
		});
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextPageClick(v);
			}
		});
		pageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					onPageNumberInput(v.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemLongClick(parent, view, position, id);
				return true;
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onSelectionChanged(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onListScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/** Starts loading the entries; the subclass calls onContentLoaded when they are shown. */
	protected void loadContent() {
	}

	protected void onContentLoaded() {
	}

	protected void onClose() {
	}

	protected void onPreviousPageClick(View view) {
	}

	protected void onNextPageClick(View view) {
	}

	protected void onPageNumberInput(String page) {
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void onListScrollStateChanged(AbsListView view, int scrollState) {
	}

	protected void onSelectionChanged(int position) {
	}

	/** Shows "page/pageCount" (page one-based) and enables the buttons that lead somewhere. */
	protected void updatePageInfo(int page, int pageCount) {
		pageInfoText.setText(page + "/" + pageCount);
		previousPageButton.setEnabled(page > 1);
		nextPageButton.setEnabled(page < pageCount);
	}

	/** @return true when the back key was handled. */
	protected boolean handleBackKey() {
		return false;
	}

	/** Extras for a bookmark made from this screen; null when it makes none. */
	protected Bundle getBookmarkBundle() {
		return null;
	}

	/** Extras for the bookmark list of this book; null when it has none. */
	protected Bundle getBookmarkListBundle() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && handleBackKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
