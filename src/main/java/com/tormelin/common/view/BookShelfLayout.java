/*
 * Hosts a pager and a list in one pull-to-refresh frame supplied by BookShelfBaseLayout, and
 * setCurrentView shows one of them at a time. Pull movement reported by the base class reaches
 * applyScrollOffset, which shifts the header, the list and the pager's current page by the same
 * offset. Animated moves go through animateScroll, which queues the shared PullScroller on the
 * handler. The volatile locked flag is true while that scroller runs; it blocks touch
 * interception, defers new animations and delays refresh checks. A list footer, attached by
 * canPullDown and removed by canPullUp, turns on load-more callbacks, and several footer methods
 * inherited from the base class throw instead of working.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPagerAdapter;
import com.tormelin.bookshelf.BookShelfViewPagerWrapper;
import com.tormelin.home.Changdu;
import com.tormelin.pull.model.FixedViewInfo;
import com.tormelin.util.ScrollHelper;

import java.util.ArrayList;

/**
 * Registers itself as its own header listener, so the base class's pull callbacks land in the
 * overrides below.
 */
public class BookShelfLayout extends BookShelfBaseLayout
		implements
			BookShelfBaseLayout.PullListener {
	/**
	 * Only these two values change anything in setCurrentView; any other index leaves both
	 * children's visibility as it is.
	 */
	public static final int MODE_PAGER = 0;
	public static final int MODE_LIST = 1;

	private ListView listView;
	private View headerView;
	private BookShelfViewPager viewPager;
	private BookShelfViewPagerWrapper viewPagerWrapper;
	private ListAdapter adapter;
	private ArrayList<FixedViewInfo> topViews;
	private ArrayList<FixedViewInfo> bottomViews;
	private OnRefreshListener refreshListener;
	private AbsListView.OnScrollListener externalScrollListener;
	private View listFooterView;
	private OnFocusListener focusListener;

	PullScroller scroller = new PullScroller();
	/**
	 * True from PullScroller.start until its ScrollHelper reports it is done; it is read by touch
	 * interception, by animateScroll's wait loop, by canRefresh and by applyScrollOffset's
	 * broadcast check.
	 */
	private volatile boolean locked = false;
	/**
	 * Animation duration in milliseconds used by onHeaderRefresh, onFooterRefresh and
	 * onHeaderReset.
	 */
	private int animDelay = 150;
	private Handler handler = new Handler();
	private final int initialDelay = 1500;
	/**
	 * Interval between repeated canRefresh checks, and the delay used to resume a pending check
	 * after the view is reattached.
	 */
	private final int retryDelay = 200;
	/**
	 * Holds the pending onHeaderScroll check so later calls, detach and reattach can cancel or
	 * re-post it; it is set to null once canRefresh passes.
	 */
	private Runnable headerScrollRunnable;

	public BookShelfLayout(Context context) {
		this(context, null, 0);
	}

	public BookShelfLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// These go through super because this class's setMode throws.
		super.setMode(MODE_HEADER_ONLY);
		super.setOnHeaderViewRefreshListener(this);
		// Field initializers such as scrollListener, scroller and handler have already run at this
		// point, since they execute right after the super constructor returns.
		initLists();
		initViews();
	}

	private void initLists() {
		removeErrorView();
		topViews = new ArrayList<FixedViewInfo>();
		bottomViews = new ArrayList<FixedViewInfo>();
	}

	private void initViews() {
		initFooter();
		initPagerAndList();
	}

	private void initFooter() {
		listFooterView = View.inflate(getContext(), R.layout.meta_footer, null);
		listFooterView.setVisibility(View.GONE);
	}

	private void initPagerAndList() {
		viewPager = new BookShelfViewPager(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		viewPagerWrapper = new BookShelfViewPagerWrapper(getContext());
		viewPagerWrapper.setViewPager(viewPager);
		// The wrapper is added before the list, so the FrameLayout draws the list above the pager.
		addView(viewPagerWrapper, params);

		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		listView = new ListView(getContext());
		// ListView before KitKat only accepts footers added before setAdapter, so the footer is
		// attached up front there, and onInflateComplete is true from the start. On newer versions
		// it waits for canPullDown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			listView.addFooterView(listFooterView);
		}

		listView.setOnScrollListener(scrollListener);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);

		// A transparent selector and cache color hint keep the list's background showing through
		// while items are pressed or scrolled.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		addView(listView, params);
	}

	public void addListHeaderView(View v) {
		try {
			// The header cannot be selected. Any exception, such as a header added after the
			// adapter on older ListView versions, is printed and swallowed.
			listView.addHeaderView(v, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeHeaderView(View v) {
		listView.removeHeaderView(v);
	}

	public void setDivider(Drawable divider) {
		if (listView != null)
			listView.setDivider(divider);
	}

	public void setDividerHeight(int dividerHeight) {
		if (listView != null)
			listView.setDividerHeight(dividerHeight);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null)
			listView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		if (listView != null)
			listView.setOnItemLongClickListener(listener);
	}

	public void setOnRefreshListListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnExternalScrollListener(
			AbsListView.OnScrollListener srollListener) {
		this.externalScrollListener = srollListener;
	}

	@Override
	public void addFooterView() {
		if (refreshListener != null)
			refreshListener.addFooterView();
	}

	@Override
	public void dragHeader(int height) {
		if (refreshListener != null) {
			refreshListener.dragHeader(height);
		}
	}

	/**
	 * Ignores the child's own layout params. Because WRAP_CONTENT is negative, the height branch
	 * always takes the UNSPECIFIED path, so the child reports its natural height.
	 */
	protected void measureView(View child) {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec
					.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Needs headerView to be set by addHeaderView first. For a measured height of 120 it stores
	 * 120 and pins the header at the top with topMargin -120, just above the visible area.
	 */
	public void addErrorView() {
		measureView(headerView);
		dragFooter(headerView.getMeasuredHeight());
		FrameLayout.LayoutParams hParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, headerHeight);
		hParams.gravity = Gravity.TOP;
		hParams.topMargin = -headerHeight;
		headerView.setLayoutParams(hParams);
	}

	public void dragFooter(int height) {
		// An unchanged height skips resetHeader.
		if (height != headerHeight) {
			headerHeight = height;
			resetHeader();
		}
	}

	@Override
	public void addHeaderView(View header) {
		super.addHeaderView(header);
		// The offset methods below move and read this view, so a header must be added before any
		// pull or animation.
		this.headerView = header;
	}

	/** public functions **/

	public void addTopView(View view) {
		addTopView(view, null, true);
	}

	public void addTopView(View view, Object data, boolean resetable) {
		addToList(view, data, resetable, topViews);
	}

	public void removeTopView(View topView) {
		removeFromList(topView, topViews);
	}

	public boolean hasTopView(View view) {
		return containsInList(view, topViews);
	}

	public void addBottomView(View view) {
		addBottomView(view, null, true);
	}

	public void addBottomView(View view, Object data, boolean resetable) {
		addToList(view, data, resetable, bottomViews);
	}

	public boolean hasBottomView(View view) {
		return containsInList(view, bottomViews);
	}

	public void removeBottomView(View view) {
		removeFromList(view, bottomViews);
	}

	/**
	 * Duplicates are allowed; each call adds a new entry and redraws.
	 */
	private void addToList(View view, Object data, boolean resetable,
			ArrayList<FixedViewInfo> list) {
		if (list != null) {
			list.add(new FixedViewInfo(view, data, resetable));
			invalidate();
		}
	}

	private void removeFromList(View view, ArrayList<FixedViewInfo> list) {
		if (list != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				// Matches by identity. Only the first match is removed, and the break stops the
				// loop before the shifted indices could be read.
				if (list.get(i).view == view) {
					list.remove(i);
					invalidate();
					break;
				}
			}
		}
	}

	private boolean containsInList(View view, ArrayList<FixedViewInfo> list) {
		boolean ret = false;
		if (list != null && list.size() > 0) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				if (list.get(i).view == view) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			// listView is created in the constructor, so the adapter is stored and set in
			// practice.
			this.adapter = adapter;
			listView.setAdapter(this.adapter);
		}
	}

	/** wrapped listview functions **/
	public boolean onInflateComplete() {
		// True while the footer is attached, even though it stays GONE; the scroll listener uses
		// it to allow onRefreshMore.
		return listView != null && listView.getFooterViewsCount() != 0
				&& listFooterView != null;
	}

	public void canPullDown() {
		// The footer-count check keeps the footer from being added twice.
		if (listView != null && listView.getFooterViewsCount() == 0
				&& listFooterView != null) {
			listView.addFooterView(listFooterView);
		}
	}

	public void canPullUp() {
		if (listView != null && listView.getFooterViewsCount() != 0
				&& listFooterView != null) {
			listView.removeFooterView(listFooterView);
		}
	}

	public void startHeaderRefresh() {
		// These switch the base layout's mode directly, because the public setMode is blocked
		// below.
		super.setMode(MODE_NONE);
	}

	public void startFooterLoading() {
		super.setMode(MODE_HEADER_ONLY);
	}

	public void resetFooter() {
		super.refreshHeader();
	}

	public void stopHeaderRefresh() {
		super.finishHeader();
	}

	public boolean isRefreshing() {
		return super.isHeaderRefreshing();
	}

	/** deprecated functions **/
	@Override
	public void setMode(int mode) {
		// Callers cannot change the mode; code in this class uses super.setMode.
		throw new UnsupportedOperationException(
				"Required method setMode was deprecated.");
	}

	@Override
	@Deprecated
	public void loadFooter() {
		throw new UnsupportedOperationException(
				"Required method doFooterViewRefresh was deprecated.");
	}

	@Override
	@Deprecated
	public void finishFooter() {
		throw new UnsupportedOperationException(
				"Required method doFooterViewRefreshComplete was deprecated.");
	}

	@Override
	@Deprecated
	public boolean isFooterLoading() {
		throw new UnsupportedOperationException(
				"Required method isFooterViewRefresh was deprecated.");
	}

	@Override
	@Deprecated
	public void setOnFooterViewRefreshListener(
			BookShelfBaseLayout.PullListener listener) {
		throw new UnsupportedOperationException(
				"Required method setOnFooterViewRefreshListener was deprecated.");
	}

	/**
	 * Extends PullListener so the same object also receives the forwarded addFooterView and
	 * dragHeader calls.
	 */
	public interface OnRefreshListener extends BookShelfBaseLayout.PullListener {
		/** when bottom view on screen **/
		void onRefreshMore();
	}

	/** scroll listener on list view **/
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (externalScrollListener != null) {
				externalScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The external listener sees every callback before the load-more check runs.
			if (externalScrollListener != null) {
				externalScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
			// onRefreshMore fires only while listFooterView is attached and the last item is visible.
			// It repeats on every scroll callback that meets this.
			if (onInflateComplete() && totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount >= totalItemCount)) {
				if (refreshListener != null) {
					refreshListener.onRefreshMore();
				}
			}
		}
	};

	public ListView getListView() {
		return listView;
	}

	public BookShelfViewPager getViewPager() {
		return viewPager;
	}

	public void setCurrentView(int idx) {
		if (idx == BookShelfLayout.MODE_PAGER) {
			listView.setVisibility(View.GONE);
			viewPagerWrapper.setVisibility(View.VISIBLE);
		} else if (idx == BookShelfLayout.MODE_LIST) {
			listView.setVisibility(View.VISIBLE);
			viewPagerWrapper.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During an animation the base class never takes over the touch stream, so children keep
		// receiving events and no new drag starts.
		if (locked) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public int getOffsetY() {
		// Both branches return the last offset passed to applyScrollOffset. Before Honeycomb,
		// offset -50 with headerHeight 120 gives topMargin -70, and -(120 - 70) = -50. After it,
		// translationY 50 gives -50. A negative value means the header is pulled down.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return -(headerHeight + ((FrameLayout.LayoutParams) headerView
					.getLayoutParams()).topMargin);
		} else {
			return (int) -ViewHelper.getTranslationY(headerView);
		}
	}

	@Override
	public void onScrollPositionChanged(int idx, int offset) {
		super.onScrollPositionChanged(idx, offset);
		// Assumes the pager's adapter is a BookShelfPagerAdapter and is set; only the page
		// currently shown is moved.
		BookShelfPagerAdapter tag = (BookShelfPagerAdapter) viewPager.getAdapter();
		View view = tag.getPageView(viewPager.getCurrentItem());

		if (view != null) {
			applyScrollOffset(view, offset);
		}
	}

	public void applyScrollOffset(View view, int offset) {
		// announce a pull-down that starts while no animation is running
		if (!locked && offset < 0) {
			// This is sent on every call with a negative offset during a manual drag. Animation
			// frames run with locked set, so they send nothing.
			Intent intent = new Intent();
			intent.setAction(Changdu.ACTION_PULL_DOWN);
			getContext().sendBroadcast(intent);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerView
					.getLayoutParams();
			// With offset -50 and headerHeight 120 this gives topMargin -70, so 50 px of the
			// header show; scrollTo with a negative y moves content down by the same 50 px.
			params.topMargin = -offset - headerHeight;
			headerView.setLayoutParams(params);

			view.scrollTo(0, offset);
			listView.scrollTo(0, offset);
		} else {
			ViewHelper.setTranslationY(headerView, -offset);
			ViewHelper.setTranslationY(listView, -offset);
			ViewHelper.setTranslationY(view, -offset);
		}
	}

	@Override
	public void onStateChanged(int state) {
		// The header's background is a level-list: its level shows the pull state.
		if (headerView.getBackground() != null) {
			// The pull state value is used as the drawable level as it is.
			headerView.getBackground().setLevel(state);
		}
	}

	@Override
	public void onDragOffset(final int duration) {
		resetHeaderSilently();
		// Animates from the visible drop, which is -getOffsetY(), back to 0, closing the header.
		animateScroll(-getOffsetY(), 0, duration);
	}

	@Override
	public void onHeaderRefresh() {
		onDragOffset(animDelay);
	}

	@Override
	public void onFooterRefresh() {
		// Opens the header only after the delayed canRefresh polling in onHeaderScroll.
		onHeaderScroll(animDelay);
	}

	@Override
	public void onHeaderReset() {
		// Opens the header at once, with no canRefresh check.
		onFooterScroll(animDelay);
	}

	@Override
	public void onHeaderScroll(final int duration) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// While locked is set or the pager is off the required page, it retries every
				// retryDelay ms. Once the check passes, it opens only if the header is still
				// within touchSlop of closed.
				if (canRefresh()) {
					headerScrollRunnable = null;
					if (isHeaderHidden()) {
						setHeaderRefreshing();
						animateScroll(-getOffsetY(), headerHeight, duration);
					}
				} else {
					handler.postDelayed(this, retryDelay);
				}
			}
		};
		// wait 1.5 seconds before the first check
		handler.removeCallbacks(headerScrollRunnable);
		// Any earlier pending check was cancelled just above, so at most one check is queued.
		// Retries re-post the same object, so this reference can still cancel them.
		headerScrollRunnable = runnable;
		handler.postDelayed(runnable, initialDelay);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (headerScrollRunnable != null) {
			handler.removeCallbacks(headerScrollRunnable);
			// A check still pending when detached resumes after retryDelay instead of the full
			// initialDelay.
			handler.postDelayed(headerScrollRunnable, retryDelay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The field is kept, so onAttachedToWindow can restart the check.
		handler.removeCallbacks(headerScrollRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onFooterScroll(int duration) {
		setHeaderRefreshing();
		animateScroll(-getOffsetY(), headerHeight, duration);
	}

	/**
	 * A single shared instance. Each run applies the scroller's current value as a negative offset
	 * and re-posts itself on the target view until computeScrollOffset returns false, then clears
	 * locked.
	 */
	public class PullScroller implements Runnable {
		View targetView;
		ScrollHelper scroller = new ScrollHelper();

		public PullScroller start(final View view, int from, int to,
				int duration) {
			targetView = view;
			// Set synchronously so that animateScroll's wait loop holds back any later animation
			// until this one ends.
			locked = true;
			scroller.reset();
			scroller.startScroll(from, to, duration);
			return this;
		}

		@Override
		public void run() {
			int offset = scroller.getCurrent();
			applyScrollOffset(targetView, -offset);
			if (!scroller.computeScrollOffset()) {
				locked = false;
				return;
			}
			targetView.post(this);
		}

		public boolean isScrolling() {
			return locked;
		}
	}

	public void animateScroll(final int from, final int to, final int duration) {
		// The values are visible drops with down positive; for example, closing a 50 px pull runs
		// from 50 to 0, which applies offsets from -50 up to 0.
		if (from == to) {
			return;
		}
		if (focusListener != null) {
			// The listener always gets onFocusLost and then onFocusGained, even when no page view
			// is available.
			focusListener.onFocusLost();
			focusListener.onFocusGained();
		}

		BookShelfPagerAdapter adapter = (BookShelfPagerAdapter) viewPager
				.getAdapter();

		final View view = adapter
				.getPageView(viewPager.getCurrentItem());
		if (view != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Polls every 10 ms while another animation runs. Because start sets locked
					// before the scroller is posted, queued animations play one after another.
					if (!locked) {
						handler.post(scroller.start(view, from, to, duration));
					} else {
						handler.postDelayed(this, 10);
					}
				}
			});
		}
	}

	public void setOnFocusAndInputMehtod(OnFocusListener listener) {
		this.focusListener = listener;
	}

	public interface OnFocusListener {

		void onFocusGained();

		void onFocusLost();
	}

	public boolean canRefresh() {
		// Refresh is allowed only when no animation runs and the wrapper reports the last page but
		// not the first.
		return !locked && viewPagerWrapper.isLastPage()
				&& !viewPagerWrapper.isFirstPage();
	}

	public boolean isHeaderHidden() {
		// A visible drop smaller than touchSlop counts as hidden; for example, a 3 px drop with a
		// slop of 8 is hidden.
		return (-getOffsetY() < touchSlop);
	}

}
