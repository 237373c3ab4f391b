/*
 * Shows a comic's chapter list as an MVP view. onCreate reads book, chapter, index, source and
 * self-comic extras, hands them to the presenter and asks it to load chapters. onChapterListLoaded
 * wraps each chapter in a ChapterItem, marks those whose file exists on disk as downloaded, fills
 * the adapter, scrolls to the current chapter on the first load, and installs a page provider on
 * the page navigator. A hint panel holding a PickerView lets the user jump to a page; Back closes
 * it before leaving. Resume, pause and activity results are forwarded to the presenter.
 */
package com.tormelin.comic.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.tormelin.R;
import com.tormelin.cartoon.CartoonConfig;
import com.tormelin.cartoon.skin.CartoonResources;
import com.tormelin.comic.batchbuy.ComicBatChActivity;
import com.tormelin.comic.model.ChapterItem;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.storage.path.PathResolver;
import com.tormelin.util.ResUtils;
import com.tormelin.util.login.LoginHelper.LoginCallback;
import com.tormelin.wheel.widget.PickerView;
import com.tormelin.widgets.PageNavigateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComicCategoryActivity extends BaseMvpActivity implements ComicCategoryContract.CategoryView,LoginCallback {
	/**
	 * Request code used by startFromRead when it starts this screen for a result.
	 */
	public static int REQUEST_CODE = 290;

	private NavigationBar navigationBar;
	private PageNavigateView pageNavigateView;

	private ListView chapterList;

	protected PickerView pickerView;

	public static final String EXTRA_BOOK_ID = "BOOKID";
	public static final String EXTRA_CHAPTER_ID = "CHAPTER_ID";
	public static final String EXTRA_FROM_ID = "from_id";
	private static String FROM_READ_KEY="from_read";
	public static final String EXTRA_BOOK_NAME = "BOOKNAME";
	public static final String EXTRA_CHAPTER_INDEX = "CHAPTERINDEX";
	public static final String EXTRA_SELF_COMIC = "self_comic";
	public static final String EXTRA_FROM_READ = "FROM_READ";

	private TextView prevButton;
	private TextView nextButton;
	private TextView jumpButton;

	

	ComicChapterAdapter chapterAdapter;

	/**
	 * Set in onCreate and cleared by the first onChapterListLoaded, so the list jumps to the
	 * current chapter only once; later reloads keep the user's scroll position.
	 */
	boolean firstLoad;

	@Override
	protected Presenter createPresenter() {
		// Goes through the protected newPresenter so a subclass can supply a different presenter.
		return newPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comic_category);

		// Must run before the adapter is attached, because chapterList is looked up here.
		initViews();

		final boolean selfComic = getIntent().getBooleanExtra(
				EXTRA_SELF_COMIC, false);

		// Night mode is read once here; the adapter does not follow later changes made while this
		// screen is open.
		chapterAdapter = new ComicChapterAdapter(this, CartoonConfig.isNightMode(), selfComic);
		chapterList.setAdapter(chapterAdapter);

		chapterList.setOnItemClickListener(new ChapterItemClickListener(this));

		firstLoad = true;

		// The book id arrives as a long and defaults to 0 when missing, e.g. after startForResult,
		// which puts no extras.
		final long lBookId = getIntent().getLongExtra(EXTRA_BOOK_ID, 0);
		bookIdText = String.valueOf(lBookId);
		bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);

		navigationBar
				.setTitle(ResUtils.getString(R.string.label_content));

		String chapterId = getIntent().getStringExtra(EXTRA_CHAPTER_ID);

		((ComicCategoryContract.CategoryPresenter) getPresenter()).setBookInfo(lBookId, bookName, chapterId,
				getIntent().getStringExtra(EXTRA_FROM_ID));

		((ComicCategoryContract.CategoryPresenter) getPresenter()).setChapterIndex(getIntent().getIntExtra(EXTRA_CHAPTER_INDEX, 0));

		// Item actions specific to self comics are wired only when the flag is set.
		if (selfComic) {
			chapterAdapter.setSelfComicListener(new SelfComicItemListener(this));
		}

		((ComicCategoryContract.CategoryPresenter) getPresenter()).loadChapters();
	}
	@Override
	protected void onResume() {
		super.onResume();
		((ComicCategoryContract.CategoryPresenter) getPresenter()).onResume();
	};
	
	/**
	 * Looks up views and applies the skin resources. Most resources use the computed dark flag,
	 * while a few still follow the real night mode.
	 */
	private void initViews() {
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		pageNavigateView = (PageNavigateView) findViewById(R.id.layout_floor);

		chapterList = (ListView) findViewById(R.id.chapter_list);
		changeChapterHint = findViewById(R.id.change_chapter_hint);
		pickerView = (PickerView) findViewById(R.id.picker);

		prevButton = (TextView) findViewById(R.id.btn_page_pre);
		nextButton = (TextView) findViewById(R.id.btn_page_next);
		jumpButton = (TextView) findViewById(R.id.btn_jump);

		pageNavigateView.setPageController(new ChapterPageController(this));

		boolean isFromRead = getIntent().getBooleanExtra(EXTRA_FROM_READ, false);
		boolean dark = CartoonConfig.isNightMode();
		// Only a screen opened from the reader follows night mode; otherwise dark is forced. For
		// example, day mode from another entry point still gets the dark bar and backgrounds.
		if(!isFromRead)
			dark = true;
		
		setStatusBarTheme(dark);
		
		navigationBar.setBackgroundResource(CartoonResources.getResId("drawable",
				"cartoon_menu_bg", dark));
		
		// The "more" button exists only for self comics, and its icon follows the real night mode
		// rather than the dark flag.
		if (getIntent().getBooleanExtra(EXTRA_SELF_COMIC, false)) {
			navigationBar
					.setUpRightViewBg(CartoonResources.getDrawable(
							"cartoon_read_more",
							CartoonConfig.isNightMode()));

			navigationBar.setUpRightListener(new MenuMoreClickListener(this));
		}

		chapterList.setDivider(CartoonResources.getDrawable("catalog_divider", dark));
		chapterList.setDividerHeight(1);
		pageNavigateView.setBackgroundResource(CartoonResources.getResId("drawable",
				"cartoon_menu_bg", dark));
		
		chapterList.setBackgroundResource(CartoonResources.getResId("drawable",
				"cartoon_menu_bg", dark));
		
		chapterList.setSelector(CartoonResources.getDrawable("menu_item_selector", dark));

		navigationBar.setTitleColor(CartoonResources.getColor("cartoon_read_title_color",
				dark));
		
		// The back icon also follows the real night mode, so with dark forced in day mode it keeps
		// its day look on the dark bar.
		navigationBar.setUpLeftBg(CartoonResources.getDrawable("common_back",
				CartoonConfig.isNightMode()));
		
		setViewsBackground("cartoon_btn_page_selector", prevButton, nextButton, jumpButton);
		setTextViewsColor("cartoon_read_title_color", prevButton, nextButton, jumpButton);
	}

	String bookIdText;

	String bookName;

	View changeChapterHint;

	@Override
	public void onLoginRequired(String bookId, String chapterId) {
		ComicBatChActivity.launch(this, bookId, chapterId, getIntent()
				.getStringExtra(EXTRA_FROM_ID), false);
	}
    private void setStatusBarTheme(boolean dark)
    {
    	if(dark)
    	{
			StatusBarHelper.setNightStyle(this);
    	}
    	else
    	{
			StatusBarHelper.setDayStyle(this);
    	}
    }

	/**
	 * Every view must be non-null here; unlike setTextViewsColor, this method does not skip nulls.
	 */
	private void setViewsBackground(String resName,
			View... views) {
		final boolean night = CartoonConfig.isNightMode();
		for (int i = 0; i < views.length; i++) {
			views[i].setBackgroundResource(CartoonResources.getResId(
					"drawable", resName, night));
		}
	}
	private void setTextViewsColor(String resName,
			TextView... textViews) {
		final boolean night = CartoonConfig.isNightMode();
		for (TextView textView : textViews) {
			if (textView != null) {
				textView.setTextColor(CartoonResources
						.getTextColor(resName, night));
			}
		}
	}

	/**
	 * Starts without a chapter id or the from-read flag, and not for a result, so the skin is
	 * forced dark and fling-to-close stays disabled.
	 */
	public static void start(Activity activity, long lBookId, int index,
			String bookName, boolean selfComic, String fromId) {
		Intent intent = new Intent(activity, ComicCategoryActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, lBookId);
		intent.putExtra(EXTRA_FROM_ID, fromId);
		intent.putExtra(EXTRA_CHAPTER_INDEX, index);
		intent.putExtra(EXTRA_BOOK_NAME, bookName);
		intent.putExtra(EXTRA_SELF_COMIC, selfComic);
		activity.startActivity(intent);
	}

	public static void startWithIndex(Activity activity, long lBookId,
			boolean selfComic, String fromId) {
		// Passes index 0 and an empty book name.
		start(activity, lBookId, 0, "", selfComic, fromId);
	}
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	};
	protected ComicCategoryContract.CategoryPresenter newPresenter() {
		return new ComicCategoryPresenter(this);
	}
	@Override
	public void onChapterListLoaded(ProtocolData.Response_117 response, int currentIndex,
			String chapterId) {
		// A null response leaves the adapter showing its previous data.
		if (response == null) {
			return;
		}

		// Each chapter's file path comes from the book name plus the chapter name. An existing
		// file marks the item downloaded; otherwise its state stays the ChapterItem default.
		PathResolver pathResolver = new PathResolver();
		pathResolver.setBookName(bookName);
		
		List<ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>> chapterItems = new ArrayList<ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>>();
		for (ProtocolData.Response_117_PandaChapterInfoForBinary chapter : response.Pandanotes) {
			final ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo = new ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>();
			
			chapterInfo.data = chapter;

			String fileName = pathResolver.getChapterPath(chapter.Name);
			File file = new File(fileName);
			if(file.exists()){
				chapterInfo.state=ChapterItem.STATE_DOWNLOADED;
			}
			chapterItems.add(chapterInfo);
		}

		chapterAdapter.setDataArray(chapterItems);
		// The adapter index is one below currentIndex, e.g. currentIndex 3 selects adapter
		// position 2. The chapter id is passed too, so the adapter has both.
		chapterAdapter.setSelectedIndex(currentIndex - 1);
		chapterAdapter.setSelectedChapterId(chapterId);

		if (firstLoad) {
			firstLoad = false;

			int position = findChapterPosition(response.Pandanotes,
					chapterId, currentIndex);
			chapterList.setSelection(position);
		}

		// A fresh provider wrapping this response replaces the previous one on each load.
		ChapterPageProvider callback = new ChapterPageProvider(this, response);

		pageNavigateView.setPageProvider(callback);
	}

	@Override
	public ListView getListView() {
		return chapterList;
	}
	@Override
	public boolean isFlingExitEnabled() {
		final boolean startFromRead = getIntent().getBooleanExtra(
				EXTRA_FROM_READ, false);

		return startFromRead;
	}
	@Override
	protected boolean shouldUpdateBarStatueAfterResume() {
		return false;
	};

	public static void startForResult(Activity activity, int requestCode) {
		// No extras are put, so onCreate reads book id 0, a null name and default flags.
		Intent intent = new Intent(activity, ComicCategoryActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startFromRead(Activity activity, long bookId,
			int chapterIndex, String bookName, String chapterId,
			boolean selfComic) {
		Intent intent = new Intent(activity, ComicCategoryActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
		intent.putExtra(EXTRA_BOOK_NAME, bookName);
		intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
		// The from-read flag set here is what makes the skin follow night mode and enables
		// fling-to-close.
		intent.putExtra(EXTRA_FROM_READ, true);
		intent.putExtra(EXTRA_SELF_COMIC, selfComic);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void showChapterList() {
		// The panel's content is first scrolled by the list height, then a 200 ms linear animation
		// from 0 to 1 passes its fraction and endY to HintAnimatorListener.
		int endY = (int) getResources().getDimension(
				R.dimen.chapter_list_height);
		changeChapterHint.setVisibility(View.VISIBLE);
		changeChapterHint.scrollTo(0, endY);
		changeChapterHint.setOnClickListener(new HintClickListener(this));
		// The picker is rebuilt from the navigator's current page info each time the panel opens.
		setupPicker(pageNavigateView.getPageInfo());

		ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new HintAnimatorListener(this, endY));
		animator.setDuration(200L);
		animator.start();
	}

	public boolean isChapterListShown() {
		// Visibility is the only record of whether the panel is open; onBackPressed relies on it.
		return changeChapterHint.getVisibility() == View.VISIBLE;
	}

	public void hideChapterList() {
		// Hides at once, without the opening animation.
		changeChapterHint.setVisibility(View.GONE);
	}

	/**
	 * Builds one label per page, numbered from 1. Unless the Spain product flag is set, the last
	 * page gets the "new" label instead; e.g. 3 pages give "1", "2" and the new label.
	 */
	private void setupPicker(PageNavigateView.PageInfo chaptersInfo) {
		List<String> items = new ArrayList<String>();
		final boolean isSpainProduct = ResUtils.getBoolean(R.bool.is_ereader_spain_product);
		int count = chaptersInfo.getPageCount();
		for (int i = 1; i<= count; i++ ){
			// With i running from 1 to count, i >= count is true only for the last page.
			if (i >= count && !isSpainProduct) {
				items.add(getString(R.string.common_label_new));
			} else {
				items.add(String.format(getString(R.string.chapter_select_format), i));
			}
		}
		
		pickerView.setData(items);
		// Pages are 1-based and picker positions 0-based, so page 2 selects position 1.
		pickerView.setSelected(chaptersInfo.getCurrentPage() - 1);
		pickerView.setOnSelectListener(new PickerSelectListener(this, chaptersInfo));
	}

	@Override
	public void onBackPressed() {
		// Back closes an open chapter panel first; only a second press leaves the screen.
		if (isChapterListShown()) {
			hideChapterList();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A non-empty chapter id takes precedence and is matched against Id. Otherwise currentIndex is
	 * matched against the string Index, e.g. 5 matches "5". With no match or a null list, the
	 * result is 0, the top of the list.
	 */
	private int findChapterPosition(List<ProtocolData.Response_117_PandaChapterInfoForBinary> list,
			String chapterId, int currentIndex) {
		if(!TextUtils.isEmpty(chapterId)) {
			int index = 0;
			if (list != null) {
				for (int i=0; i < list.size(); i++) {
					if (list.get(i).Id.equals(chapterId)) {
						index = i;
						break;
					}
				}
			}
			return index;
		} else{
			int index = 0;
			if (list != null) {
				for (int i=0; i < list.size(); i++) {
					if (list.get(i).Index.equals(""+currentIndex)) {
						index = i;
						break;
					}
				}
			}
			return index;
		}
	}
	/**
	 * Refreshes only the on-screen row whose item is the same object as item. Off-screen items are
	 * not touched here, and a row without a ViewHolder tag is skipped.
	 */
	@Override
	public void updateChapterItem(
			ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary> item) {
		if(chapterList!=null){
			int visibleChildCount = chapterList.getChildCount();

			for (int i = 0; i < visibleChildCount; i++) {
				final View row = chapterList.getChildAt(i);
				final int pos = chapterList.getPositionForView(row);
				final Object rowItem = chapterList.getItemAtPosition(pos);
				if (rowItem == item) {
					if (null != row.getTag()
							&& row.getTag() instanceof ComicChapterAdapter.ViewHolder) {
						ComicChapterAdapter.ViewHolder holder = (ComicChapterAdapter.ViewHolder) row
								.getTag();

						// i is the row's position among visible children, not its adapter
						// position.
						holder.refresh(item, i);
						break;
					}
				}
			}
			
		}
		
	}
    @Override
    protected void onPause() {
		((ComicCategoryContract.CategoryPresenter) getPresenter()).onPause();
    	super.onPause();
    	
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		((ComicCategoryContract.CategoryPresenter) getPresenter()).onActivityResult(requestCode, resultCode, data);
    };
}
