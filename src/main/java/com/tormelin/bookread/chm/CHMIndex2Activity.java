/*
 * Shows a CHM file's table of contents as a paged list and returns the chosen entry to the caller.
 * onCreate reads the file path and current chapter from the launching Intent and builds the index
 * adapter through CHMIndexAdapterFactory, closing with a toast when that yields fewer than two
 * entries; loadContent then starts CHMIndexLoadThread. The page buttons and the page-number input
 * move PagedAdapter, scroll the list to its top and refresh the page label. Tapping an entry sets
 * RESULT_OK with the file path and the entry's global index, then finishes.
 */
package com.tormelin.bookread.chm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.bookread.chm.index.CHMIndexAdapterFactory;
import com.tormelin.bookread.chm.index.adapter.CHMIndexAdapter;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.changdulib.parser.chm.CHMFile;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.util.AppHelper;

/**
 * CHM目录界面
 */
public class CHMIndex2Activity extends ContentActivity {

	/**
	 * Set from the "absolutePath" extra and echoed back in the result Intent, so the caller gets
	 * the file the chosen index belongs to.
	 */
	private String filePath;

	CHMIndexAdapter indexAdapter;
	PagedAdapter adapter;
	/**
	 * Chapter to highlight, taken from the "chapterIndex" extra; it is -1 when the extra is absent
	 * and is applied in onContentLoaded.
	 */
	int selectedIndex = -1;

	Handler handler = new CHMIndexHandler(this);

	@Override
	public ViewKind getActivityType() {
		return ViewKind.chm_index2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadIndex();
		loadContent();
	}

	private void loadIndex() {
		filePath = getIntent().getStringExtra("absolutePath");
		selectedIndex = getIntent().getIntExtra("chapterIndex", -1);
		CHMFile chmFile = CHMFile.open(filePath);
		try {
			indexAdapter = CHMIndexAdapterFactory.create(chmFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A factory exception leaves indexAdapter null, so it is handled the same way as a
		// contents list with one entry or none.
		if (indexAdapter == null || indexAdapter.getCount() <= 1) {
			Toast.makeText(this, R.string.unzip_fail, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void loadContent() {
		super.loadContent();
		new CHMIndexLoadThread(this).start();
	}

	@Override
	protected boolean handleBackKey() {
		// Back returns the result code passed in "key_end_content_list" (0 when absent) with no
		// data Intent, so no chapter is reported as chosen.
		setResult(getIntent().getIntExtra("key_end_content_list", 0));
		finish();
		return true;
	}

	@Override
	protected void onClose() {
		super.onClose();
		finish();
	}

	@Override
	protected void onPreviousPageClick(View view) {
		super.onPreviousPageClick(view);
		// On the first page previousPage() is false, so goToPage(getPageCount()) runs and its
		// clamp lands on the last page, wrapping around. With a single page (5 entries give 1
		// page) it reloads page 0.
		if (adapter.previousPage()) {
			listView.setSelection(0);
			adapter.notifyDataSetInvalidated();
			nextPageButton.setEnabled(true);
			updatePageInfo(adapter.getPage() + 1, adapter.getPageCount());
		} else {
			goToPage(adapter.getPageCount());
		}

	}

	@Override
	protected void onNextPageClick(View view) {
		super.onNextPageClick(view);
		// Past the last page this wraps to page 0 instead of doing nothing.
		if (adapter.nextPage()) {
			listView.setSelection(0);
			adapter.notifyDataSetInvalidated();
			previousPageButton.setEnabled(true);
			updatePageInfo(adapter.getPage() + 1, adapter.getPageCount());
		} else {
			goToPage(0);
		}
	}

	@Override
	protected void onPageNumberInput(String page) {
		super.onPageNumberInput(page);
		// Input is one-based. For example, "3" gives p=2. Text that does not parse becomes
		// getPageCount(), which the clamp below turns into the last page: with 4 pages, "x" gives
		// 4 and then 3.
		if (page.equals(""))
			return;
		int p = adapter.getPage();
		try {
			p = Integer.parseInt(page) - 1;
		} catch (NumberFormatException e) {
			p = adapter.getPageCount();
			Logger.error(e);
		}
		if (p < 0) {
			p = 0;
		} else if (p >= adapter.getPageCount()) {
			p = adapter.getPageCount() - 1;
		}
		// When the input page is already showing, the list is not reloaded.
		if (p == adapter.getPage()) {
			return;
		}

		goToPage(p);

	}

	/**
	 * Clamps out-of-range pages instead of rejecting them, which is what the wrap-around in the
	 * page buttons relies on.
	 */
	public void goToPage(int page) {
		if (page < 0) {
			page = 0;
		} else if (page >= adapter.getPageCount()) {
			page = adapter.getPageCount() - 1;
		}
		adapter.gotoPage(page);
		listView.setSelection(0);
		adapter.notifyDataSetInvalidated();
		updatePageInfo(adapter.getPage() + 1, adapter.getPageCount());
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		if (adapter != null) {
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
		}
		// Converts the on-page row into its position in the full contents list. Without a
		// PagedAdapter, the row position is used as is.
		int index = (adapter != null ? adapter.toGlobalPosition(position) : position);
		Intent intent = new Intent();
		intent.putExtra("absolutePath", filePath);
		intent.putExtra("chapterIndex", index);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemLongClick(parent, view, position, id);
	}

	@Override
	protected void onListScrollStateChanged(AbsListView view, int scrollState) {
		super.onListScrollStateChanged(view, scrollState);
	}

	@Override
	protected void onContentLoaded() {
		super.onContentLoaded();
		// 当前章节编号
		indexAdapter.setSelectedPosition(selectedIndex);

	}

	@Override
	protected void onSelectionChanged(int position) {
		super.onSelectionChanged(position);
	}

	@Override
	protected Bundle getBookmarkBundle() {
		Bundle bundle = new Bundle();
		// Type 1 marks a bookmark tied to a book file. This matches the first branch of
		// getBookmarkListBundle.
		bundle.putInt("type", 1);
		bundle.putString("bookName", getIntent().getStringExtra("filepath"));
		bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
		bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
		bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
		bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
		return bundle;
	}

	@Override
	protected Bundle getBookmarkListBundle() {
		// 重写方法，用于传递书签相关所有参数
		Bundle bundles = new Bundle();
		String filepath = getIntent().getStringExtra("filepath");
		String markBookId = getIntent().getStringExtra("markBookId");
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");

		// When no "filepath" extra is present, type 0 is sent with the "booknoteids" extra as the
		// book name instead.
		if (!TextUtils.isEmpty(filepath)) {
			bundles.putInt("type", 1);
			bundles.putString("bookName", filepath);
			bundles.putString("bookID", markBookId);
			bundles.putString("url", primevalUrl);
			bundles.putInt("chapterIndex", chapterIndex);
			bundles.putString("chapterName", chapterName);
		} else {
			bundles.putInt("type", 0);
			bundles.putString("bookName", getIntent().getStringExtra("booknoteids"));
		}

		return bundles;
	}

	/**
	 * Shows a source adapter one page at a time, with Integer.MAX_VALUE entries per page. Any
	 * positive count that fits in an int therefore makes one page, and positions on page p map to
	 * p*Integer.MAX_VALUE + position.
	 */
	static class PagedAdapter extends CHMIndexAdapter {
		public PagedAdapter(CHMIndexAdapter source) {
			itemHeight = AppHelper.dipToPx(60.0F);
			sourceAdapter = source;
			totalCount = source.getCount();
			// Remembers where the source's selected entry falls on its page. A source selection of
			// -1 gives page 0 and offset -1, so nothing is highlighted.
			initialOffset = seekTo(source.getSelectedPosition());
		}

		public int seekTo(int position) {
			// The page and offset come from dividing the global position by the page size. The
			// offset is highlighted only when this global position is the source's selected one;
			// otherwise the highlight is cleared.
			page = position / Integer.MAX_VALUE;
			int offset = position % Integer.MAX_VALUE;
			if (position == sourceAdapter.getSelectedPosition()) {
				selectedPosition = offset;
			} else {
				selectedPosition = -1;
			}

			return offset;
		}

		private int page;

		private int totalCount;

		private CHMIndexAdapter sourceAdapter;

		private int initialOffset;

		public int getInitialOffset() {
			return initialOffset;
		}

		public int getPage() {
			return page;
		}

		public int toGlobalPosition(int position) {
			return page * Integer.MAX_VALUE + position;
		}

		public int getPageCount() {
			// This is ceiling division done in long, because totalCount + Integer.MAX_VALUE - 1
			// would overflow an int. For example, 5 entries give (5 + MAX - 1) / MAX = 1 page, and
			// 0 entries give 0 pages.
			return (int) (((totalCount <= 0) ? 0 : ((long) totalCount + Integer.MAX_VALUE - 1))
					/ Integer.MAX_VALUE);
		}

		public boolean hasNextPage() {
			// The right side is the index of the last page. For 5 entries it is 0 - 0 = 0, so page
			// 0 has no next page.
			return page < totalCount / Integer.MAX_VALUE - (totalCount
					% Integer.MAX_VALUE == 0 ? 1 : 0);
		}

		public boolean hasPreviousPage() {
			return page > 0;
		}

		public boolean nextPage() {
			if (hasNextPage()) {
				seekTo((page + 1) * Integer.MAX_VALUE);
				return true;
			}
			return false;
		}

		public boolean previousPage() {
			if (hasPreviousPage()) {
				seekTo((page - 1) * Integer.MAX_VALUE);
				return true;
			}
			return false;
		}

		public boolean gotoPage(int position) {
			if (position >= 0 && position < getPageCount()) {
				seekTo(position * Integer.MAX_VALUE);
				return true;
			}

			return false;
		}

		@Override
		public CHMIndex getIndex(int position) {
			return sourceAdapter.getIndex(page * Integer.MAX_VALUE + position);
		}

		@Override
		public int getCount() {
			// Full pages report the whole page size; the last page reports the remainder. For
			// example, 5 entries give 5.
			if (page < totalCount / Integer.MAX_VALUE) {
				return Integer.MAX_VALUE;
			}
			return totalCount % Integer.MAX_VALUE;
		}
	}
}
