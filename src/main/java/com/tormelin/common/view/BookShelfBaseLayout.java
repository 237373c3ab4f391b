/*
 * Puts scrollable content in a FrameLayout with a header hidden above it and a pull-up footer
 * hidden below it, and turns vertical drags at the content's edges into header refreshes or footer
 * loads. onInterceptTouchEvent picks the touched scrollable child on down and claims the gesture
 * once that child sits at its top or bottom. onTouchEvent then feeds damped offsets to dragHeader
 * or dragFooter, and on release either snaps back or enters the loading state. Positions go out
 * through scrollTo, which only calls a hook, and through the two PullListener instances; callers
 * end a load with finishHeader or finishFooter.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfEmptyViewWrapper;
import com.tormelin.bookshelf.BookShelfListViewWrapper;
import com.tormelin.bookshelf.BookShelfViewPagerWrapper;

/**
 * Base layout class which implements primitive refresh ability, such as
 * pull down to refresh, error view and so on.
 */
public class BookShelfBaseLayout extends FrameLayout {
	/**
	 * Listener that receives the drag offset and is told when a refresh
	 * starts.
	 */
	public interface PullListener {
		/**
		 * Receives the same vertical position passed to scrollTo: negative while the header shows,
		 * positive while the footer shows, 0 at rest.
		 */
		public void dragHeader(int y);

		/**
		 * Called as a refresh or load starts, right after dragHeader reports the held position.
		 */
		public void addFooterView();
	}

	/**
	 * Platform minimum travel in pixels before a vertical move on a list or pager counts as a
	 * drag.
	 */
	protected int touchSlop;

	/**
	 * Measured height of the view given to addHeaderView; it stays 0 until then.
	 */
	protected int headerHeight;
	private int footerHeight;

	/**
	 * Phases shared by header and footer: NORMAL at rest, READY once pulled to full height,
	 * RECOVER after falling back below it from READY, and LOADING while work runs.
	 */
	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_DRAG = 1;
	protected static final int STATE_RELEASE = 2;
	protected static final int STATE_RECOVER = 3;
	protected static final int STATE_READY = 4;
	protected static final int STATE_LOADING = 5;
	protected int headerState;
	private int footerState;

	private Animation headerArrowFlip;
	private Animation headerArrowReset;
	private Animation footerArrowReset;
	private Animation footerArrowFlip;
	private String headerPullText;
	private String headerReleaseText;
	private String headerLoadingText;
	private String networkErrorText;
	private String footerPullText;
	private String footerReleaseText;
	private String footerLoadingText;
	private boolean refreshEnabled = true;
	private boolean intercept = false; 														//if true,then refresh layout doesn't work
	private final float releaseRatio = 0.3f;         										//fraction of the header height checked when a header drag is released

	private View touchedChild;
	// 1 while the footer is dragged, 2 while the header is dragged
	private int dragDirection, startOffset;
	/**
	 * Copy of the event that offsets are measured from; it is rebased when a drag turns back past
	 * its edge or a reset happens mid-gesture.
	 */
	private MotionEvent downEvent;
	/**
	 * Copy of the latest move; the reset methods use it to move downEvent to the finger's current
	 * spot.
	 */
	private MotionEvent lastEvent;
	/**
	 * Scratch rectangle reused by findTouchTarget so hit tests allocate nothing per event.
	 */
	private Rect hitRect;
	private PullListener headerListener;
	private PullListener footerListener;
	private ScrollView errorView;
	private TextView errorText;
	private ImageView errorImage;
	private LinearLayout footerView;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	private TextView footerText;
	/**
	 * init sets MODE_NONE, so neither pull direction works until setMode is called.
	 */
	private int mode;

	/**
	 * Values for setMode; canPullDown accepts BOTH or HEADER_ONLY, and canPullUp accepts BOTH or
	 * FOOTER_ONLY.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_BOTH = 1;
	public static final int MODE_FOOTER_ONLY = 2;
	public static final int MODE_HEADER_ONLY = 3;

	public BookShelfBaseLayout(Context context) {
		this(context, null);
	}

	public BookShelfBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BookShelfBaseLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The footer and error views must be inflated before they are added. The error view is added
	 * after the footer, so it fills the layout above the footer in drawing order and starts
	 * visible.
	 */
	private void init(Context context) {
		mode = MODE_NONE;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragDirection = 0;
		hitRect = new Rect();
		initHeaderView(context);
		initFooterView(context);
		initErrorView(context);
		addFooterView();
		addErrorView();
	}

	private void initHeaderView(Context context) {
	}

	/**
	 * Two 300 ms linear rotations about the arrow's centre, with fillAfter so the arrow keeps its
	 * end angle: flip turns it to -180 when the footer reaches READY, and reset turns it back.
	 */
	private void initFooterView(Context context) {
		footerState = STATE_NORMAL;

		footerArrowReset = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		footerArrowReset.setInterpolator(new LinearInterpolator());
		footerArrowReset.setDuration(300);
		footerArrowReset.setFillAfter(true);

		footerArrowFlip = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		footerArrowFlip.setInterpolator(new LinearInterpolator());
		footerArrowFlip.setDuration(300);
		footerArrowFlip.setFillAfter(true);

		footerPullText = context.getString(R.string.tag_scroll_up);
		footerReleaseText = context.getString(R.string.tag_scroll_up_refresh);
		footerLoadingText = context.getString(R.string.tag_scroll_up_loading);
		
		footerView = (LinearLayout) View.inflate(context,R.layout.mfooterview, null);
		footerArrow = (ImageView) footerView.findViewById(R.id.mFooterImageView);
		footerArrow.setVisibility(View.VISIBLE);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.mFooterProgressBar);
		footerProgress.setVisibility(View.GONE);
		footerText = (TextView) footerView.findViewById(R.id.mFooterTextView);
		footerText.setText(footerPullText);
	}

	private void initErrorView(Context context) {
		networkErrorText = context.getString(R.string.network_error);

		errorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
		errorView.setVisibility(View.VISIBLE);
		errorImage = (ImageView) errorView.findViewById(R.id.imgv);
		errorImage.setImageResource(R.drawable.meta_none);

		errorText = (TextView) errorView.findViewById(R.id.none);
	}

	/**
	 * Measures a view before it is attached so its natural height is known. Missing params default
	 * to full width and wrap height. A positive fixed height is measured exactly; any other height
	 * is unspecified, so the view reports the height its content needs.
	 */
	protected void measureChild(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * The negative top margin equal to the measured height places the header just above the
	 * visible area, so it only shows once content is offset downward.
	 */
	public void addHeaderView(View header) {
		measureChild(header);
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		params.gravity = Gravity.TOP;
		params.topMargin = -headerHeight;
		addView(header, params);
	}

	/**
	 * Same scheme as the header, mirrored: the negative bottom margin hides the footer just below
	 * the visible area.
	 */
	private void addFooterView() {
		measureChild(footerView);
		footerHeight = footerView.getMeasuredHeight();

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = -footerHeight;
		addView(footerView, params);
	}

	private void addErrorView() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(errorView, params);
	}

	private void onInflateComplete() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onInflateComplete();
	}

	public void onScrollPositionChanged(int scrollX, int scrollY) {
	}

	/**
	 * Walks the children from last to first, so the child drawn on top wins. Children that are not
	 * visible are skipped unless they are animating. The first child hit is returned only if it is
	 * one of the scrollable types listed; a hit on any other child, or no hit at all, gives null,
	 * and a null target never counts as at top or bottom.
	 */
	protected View findTouchTarget(ViewGroup parent, MotionEvent ev) {
		View result = null;
		float x = ev.getX();
		float y = ev.getY();
		Rect hitRect = this.hitRect;
		int count = parent.getChildCount();
		for (int i = count - 1; i >= 0; --i) {
			View child = parent.getChildAt(i);
			if (child != null) {
				if (child.getVisibility() != View.VISIBLE && child.getAnimation() == null)
					continue;
				child.getHitRect(hitRect);
				if (hitRect.contains((int)x, (int)y)) {
					result = child;
					if (!(result instanceof android.widget.AdapterView) &&
						!(result instanceof android.widget.ScrollView) &&
						!(result instanceof android.webkit.WebView) &&
						!(result instanceof BookShelfViewPagerWrapper) &&
						!(result instanceof BookShelfListViewWrapper) &&
						!(result instanceof BookShelfEmptyViewWrapper))
						return null;
					break;
				}
			}
		}
		return result;
	}

	public void onHeaderRefresh() {
	}

	public void onHeaderScroll(int offset) {
	}

	public void onFooterRefresh() {
	}

	public void onFooterScroll(int offset) {
	}

	public void onHeaderReset() {
	}

	/**
	 * Returns 0 here, so startOffset is 0 and the release checks in onTouchEvent see no offset
	 * unless a subclass reports the content's current offset.
	 */
	public int getOffsetY() {
		return 0;
	}

	public void onDragOffset(int offset) {
	}

	public void onStateChanged(int state) {
	}

	/**
	 * For lists, "at top" means the first item is position 0 and its top is not above the list; an
	 * empty list counts as at top. A pager wrapper counts only when it is not on its first page
	 * and its page is scrolled to the top. Unlisted types return false, which stops any header
	 * pull.
	 */
	private boolean isViewAtTop(View view) {
		if (view != null) {
			if (view instanceof android.widget.AdapterView) {
				AdapterView adapterView = (AdapterView) view;
				int firstPosition = adapterView.getFirstVisiblePosition();
				if (firstPosition == 0) {
					View firstItem = adapterView.getChildAt(firstPosition);
					if (firstItem != null) {
						return firstItem.getTop() >= 0;
					}
					return true;
				} else {
					return false;
				}
			} else if (view instanceof android.widget.ScrollView) {
				return ((ScrollView) view).getScrollY() <= 0;
			} else if (view instanceof android.webkit.WebView) {
				return ((WebView) view).getScrollY() <= 0;
			} else if (view instanceof BookShelfViewPagerWrapper) {
				BookShelfViewPagerWrapper viewPagerWrapper = (BookShelfViewPagerWrapper) view;
				return !viewPagerWrapper.isFirstPage() && viewPagerWrapper.isScrollAtTop();
			} else if (view instanceof BookShelfListViewWrapper) {
				ListView listview = ((BookShelfListViewWrapper) view).getListView();
				int firstPosition = listview.getFirstVisiblePosition();
				if (firstPosition == 0) {
					View firstItem = listview.getChildAt(firstPosition);
					if (firstItem != null) {
						return firstItem.getTop() >= 0;
					}
					return true;
				} else {
					return false;
				}
			} else if (view instanceof BookShelfEmptyViewWrapper) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Lists count when the last visible position is the last item and that item's bottom fits
	 * within this layout's height. Example: count 20, last visible 19, bottom 780 with height 800
	 * gives true. A WebView compares its scaled content height with its height plus scroll.
	 */
	private boolean isViewAtBottom(View view) {
		if (view != null) {
			if (view instanceof android.widget.AdapterView) {
				AdapterView adapterView = (AdapterView) view;
				int lastPosition = adapterView.getLastVisiblePosition();
				if (lastPosition == adapterView.getCount() - 1) {
					View lastItem = adapterView.getChildAt(adapterView.getChildCount() - 1);
					if (lastItem != null) {
						return lastItem.getBottom() <= getHeight();
					}
					return true;
				} else {
					return false;
				}
			} else if (view instanceof android.widget.ScrollView) {
				ScrollView scrollView = (ScrollView) view;
				View child = scrollView.getChildAt(0);
				if (child != null) {
					return (scrollView.getScrollY() + getHeight()) >= child
							.getMeasuredHeight();
				}
				return true;
			} else if (view instanceof android.webkit.WebView) {
				WebView webView = (WebView) view;
				return (webView.getContentHeight() * webView.getScale()) <= (webView
						.getHeight() + webView.getScrollY());
			} else if (view instanceof BookShelfViewPagerWrapper) {
				BookShelfViewPagerWrapper viewPagerWarpper = (BookShelfViewPagerWrapper) view;
				return !viewPagerWarpper.isFirstPage()
						&& viewPagerWarpper.isScrollAtBottom();
			} else if (view instanceof BookShelfListViewWrapper) {
				ListView listView = ((BookShelfListViewWrapper) view).getListView();
				if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
					View lastItem = listView.getChildAt(listView.getChildCount() - 1);
					if (lastItem != null) {
						return lastItem.getBottom() <= getHeight();
					}
					return true;
				} else {
					return false;
				}
			} else if (view instanceof BookShelfEmptyViewWrapper) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * A header pull is refused while the footer is loading, and a footer pull while the header is
	 * loading, so the two never run at once from a gesture.
	 */
	private boolean canPullDown() {
		return (mode == MODE_BOTH || mode == MODE_HEADER_ONLY) && footerState != STATE_LOADING;
	}

	private boolean canPullUp() {
		return (mode == MODE_BOTH || mode == MODE_FOOTER_ONLY) && headerState != STATE_LOADING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When refresh is turned off or setIntercept(true) is set, none of the tracking below
		// runs.
		if (!refreshEnabled || intercept) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downEvent = null;
			lastEvent = null;
			startOffset = 0;
			touchedChild = null;
			// Copies are kept because the framework reuses event objects after dispatch.
			downEvent = MotionEvent.obtain(event);
			lastEvent = MotionEvent.obtain(event);
			// The offset at touch-down is subtracted from later moves, so an already-held position
			// does not count as new travel.
			startOffset = getOffsetY();
			touchedChild = findTouchTarget(this, event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (downEvent != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (touchedChild != null) {
					// For the pager, a move that is more horizontal than vertical, or shorter than
					// the slop, is left to the pager so page swipes still work.
					if (touchedChild instanceof BookShelfViewPagerWrapper) {
						if (Math.abs(y - (int) downEvent.getY()) < Math.abs(x - (int) downEvent.getX())
								|| Math.abs(y - (int) downEvent.getY()) < touchSlop) {
							return false;
						}
					} else if (touchedChild instanceof android.widget.AdapterView
							|| touchedChild instanceof BookShelfListViewWrapper
							|| touchedChild instanceof BookShelfEmptyViewWrapper) {
						if (Math.abs(y - (int) downEvent.getY()) < touchSlop) {
							return false;
						}
					}
				}

				// Positive means the finger moved down. The gesture is claimed only when that
				// direction meets the matching edge of the touched child; from then on
				// onTouchEvent receives the moves.
				int offset = y - (int) downEvent.getY() - startOffset;
				if ((offset > 0 && isViewAtTop(touchedChild))
						|| (offset < 0 && isViewAtBottom(touchedChild))) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downEvent != null) {
				int offset = ((int) event.getY() - (int) downEvent.getY());
				if (offset < 0 && isViewAtTop(touchedChild)) {
					onDragOffset(100);
				}
			}
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// dragDirection records which side the last move dragged (set in dragHeader or
		// dragFooter), so release acts on that side.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Header release bands, shown for headerHeight 100: below 30 snaps back, 30 to 99 goes
			// to onFooterScroll, and 100 or above refreshes.
			if (dragDirection == 2 && headerState != STATE_LOADING) {
				if (Math.abs(getOffsetY()) >= headerHeight * releaseRatio
						&& Math.abs(getOffsetY()) < headerHeight) {
					onFooterScroll(75);
				} else if (Math.abs(getOffsetY()) >= headerHeight) {
					startHeaderRefresh();
				} else {
					scrollTo(0, 0);
					if (headerListener != null){
						headerListener.dragHeader(0);
					}
				}
			} else if (dragDirection == 1 && footerState != STATE_LOADING) {
				if (Math.abs(getOffsetY()) >= footerHeight) {
					startFooterLoading();
				} else {
					scrollTo(0, 0);
					if (footerListener != null){
						footerListener.dragHeader(0);
					}
				}
			} else if (dragDirection == 2 && headerState == STATE_LOADING) {
				if (Math.abs(getOffsetY()) >= headerHeight) {
					scrollTo(0, -headerHeight);
					if (headerListener != null){
						headerListener.dragHeader(-headerHeight);
					}
				} else {
					onDragOffset(100);
				}
			} else if (dragDirection == 1 && footerState == STATE_LOADING) {
				if (Math.abs(getOffsetY()) >= footerHeight) {
					scrollTo(0, footerHeight);
					if (footerListener != null){
						footerListener.dragHeader(footerHeight);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous copy is recycled before it is replaced, so only one copy is held at a
			// time.
			if (lastEvent != null) {
				lastEvent.recycle();
			}
			lastEvent = MotionEvent.obtain(event);
			int offset = (int) event.getY() - (int) downEvent.getY() - startOffset;

			// When the drag direction is not allowed or the edge is lost, the content snaps to 0.
			// downEvent and startOffset are then rebased to this event, so the next offset counts
			// from here instead of from the original touch.
			if (offset > 0) {
				if (canPullDown() && isViewAtTop(touchedChild)) {
					dragHeader(offset);
					return true;
				} else {
					scrollTo(0, 0);
					if (headerListener != null){
						headerListener.dragHeader(0);
					}
					downEvent = MotionEvent.obtain(event);
					startOffset = getOffsetY();
				}
			} else if (offset < 0) {
				if (canPullUp() && isViewAtBottom(touchedChild)) {
					dragFooter(offset);
					return true;
				} else {
					scrollTo(0, 0);
					if (footerListener != null){
						footerListener.dragHeader(0);
					}
					downEvent = MotionEvent.obtain(event);
					startOffset = getOffsetY();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Does not move this view; it only passes the position to onScrollPositionChanged, which is
	 * empty here, so any visible movement is up to subclasses and listeners.
	 */
	@Override
	public void scrollTo(int x, int y) {
		onScrollPositionChanged(x, y);
	}

	private void dragHeader(int offset) {
		dragDirection = 2;
		// When idle, travel is cut to a third: 240 px of finger movement moves the header 80.
		// While loading, movement up to headerHeight is passed through, and beyond it only a third
		// is added: with headerHeight 100, offset 250 gives 100 + 150/3 = 150.
		int finalOffset = headerState != STATE_LOADING ? offset / 3 : Math.abs(offset) > headerHeight ? headerHeight + (offset - headerHeight) / 3 : offset;
		scrollTo(0, -finalOffset);
		if (headerListener != null){
			headerListener.dragHeader(-finalOffset);
		}
		// READY is entered once the damped offset reaches the full header height. Falling back
		// below it from READY gives RECOVER, so a release can tell the two apart.
		if (headerState != STATE_LOADING) {
			if (Math.abs(finalOffset) >= headerHeight) {
				if (headerState != STATE_READY) {
					headerState = STATE_READY;
				}
			} else if (Math.abs(finalOffset) < headerHeight) {
				if (headerState == STATE_READY) {
					headerState = STATE_RECOVER;
				}
			}
		}
	}

	private void dragFooter(int offset) {
		dragDirection = 1;
		// offset is negative here. When idle it is divided by 3, truncating toward zero. While
		// loading, travel past footerHeight is scaled so that a full-screen pull reaches about a
		// third of the height. Example: footerHeight 50, height 900, offset -450 gives -(50 +
		// 400*250/850) = -(50 + 117) = -167.
		int finalOffset = footerState != STATE_LOADING ? (offset / 3)
				: Math.abs(offset) > footerHeight ? -(footerHeight + (Math.abs(offset) - footerHeight) * (getHeight() / 3 - footerHeight) / (getHeight() - footerHeight)) : offset;
		scrollTo(0, -finalOffset);
		if (footerListener != null){
			footerListener.dragHeader(-finalOffset);
		}
		// The arrow flips and the text changes only on the transition into READY or out of it, so
		// repeated moves at the same side do not restart the animation.
		if (footerState != STATE_LOADING) {
			if (Math.abs(finalOffset) >= footerHeight) {
				if (footerState != STATE_READY) {
					footerArrow.clearAnimation();
					footerArrow.startAnimation(footerArrowFlip);
					footerText.setText(footerReleaseText);
					footerState = STATE_READY;
				}
			} else if (Math.abs(finalOffset) < footerHeight) {
				if (footerState == STATE_READY) {
					footerArrow.clearAnimation();
					footerArrow.startAnimation(footerArrowReset);
					footerText.setText(footerPullText);
					footerState = STATE_RECOVER;
				}
			}
		}
	}

	/**
	 * Holds the header at its full height while loading; the listener gets the held position
	 * before addFooterView.
	 */
	private void startHeaderRefresh() {
		headerState = STATE_LOADING;
		scrollTo(0, -headerHeight);
		if (headerListener != null){
			headerListener.dragHeader(-headerHeight);
		}
		if (headerListener != null){
			headerListener.addFooterView();
		}
	}

	/**
	 * Holds the footer at its full height and swaps the arrow for the progress bar; clearAnimation
	 * drops the flipped angle that fillAfter kept.
	 */
	private void startFooterLoading() {
		footerState = STATE_LOADING;
		scrollTo(0, footerHeight);
		if (footerListener != null){
			footerListener.dragHeader(footerHeight);
		}
		footerArrow.clearAnimation();
		footerArrow.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(footerLoadingText);
		if (footerListener != null){
			footerListener.addFooterView();
		}
		
	}

	/**
	 * Starts a refresh without a gesture, for example on first load; it runs even if the mode
	 * forbids pulling.
	 */
	public void refreshHeader() {
		startHeaderRefresh();
	}

	public void loadFooter() {
		startFooterLoading();
	}

	/**
	 * Returns the header to NORMAL and position 0. If a touch has been seen, downEvent is moved to
	 * the last finger position, so a drag still in progress continues from where the finger is
	 * instead of jumping.
	 */
	protected void resetHeader() {
		headerState = STATE_NORMAL;
		scrollTo(0, 0);
		if (headerListener != null){
			headerListener.dragHeader(0);
		}
		if (lastEvent != null) {
			downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
			startOffset = getOffsetY();
		}
	}

	/**
	 * Like resetHeader but without calling scrollTo; only the listener is told 0.
	 */
	public void resetHeaderSilently() {
		headerState = STATE_NORMAL;
		if (headerListener != null){
			headerListener.dragHeader(0);
		}
		if (lastEvent != null) {
			downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
			startOffset = getOffsetY();
		}
	}

	/**
	 * Marks the header loading and informs the listener without calling scrollTo, for when the
	 * held position is already shown.
	 */
	public void setHeaderRefreshing() {
		headerState = STATE_LOADING;
		if (headerListener != null){
			headerListener.dragHeader(-headerHeight);
		}
		if (headerListener != null){
			headerListener.addFooterView();
		}
		
	}

	/**
	 * Also restores the footer widgets, arrow visible, progress hidden and pull text, so the next
	 * pull starts from the idle look.
	 */
	private void resetFooter() {
		footerState = STATE_NORMAL;
		scrollTo(0, 0);
		if (footerListener != null){
			footerListener.dragHeader(0);
		}
		footerProgress.setVisibility(View.GONE);
		footerArrow.setVisibility(View.VISIBLE);
		footerText.setText(footerPullText);
		if (lastEvent != null) {
			downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
			startOffset = getOffsetY();
		}
	}

	public void finishHeader() {
		resetHeader();
	}

	public void finishFooter() {
		resetFooter();
	}

	public boolean isHeaderRefreshing() {
		return headerState == STATE_LOADING;
	}

	public boolean isFooterLoading() {
		return footerState == STATE_LOADING;
	}

	public void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the error view's layout space but stops drawing it; findTouchTarget then
	 * skips it unless it is animating.
	 */
	public void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isErrorViewShown() {
		return errorView != null && errorView.getVisibility() == View.VISIBLE;
	}

	public void setErrorMessage(String msg) {
		if (errorText != null) {
			errorText.setText(msg);
		}
	}

	public void setDefaultErrorMessage() {
		if (errorText != null) {
			errorText.setText(networkErrorText);
		}
	}

	public void setErrorImage(int id) {
		if (errorImage != null) {
			errorImage.setImageResource(id);
		}
	}

	public void setHeaderImageView(int id) {
	}

	public void setHeaderTextViewColor(int color) {
	}

	/**
	 * Detaches the error view; the field keeps its reference, so the show and hide methods only
	 * change the detached view's visibility afterward.
	 */
	protected final void removeErrorView() {
		if (errorView != null) {
			removeView(errorView);
		}
	}
	
	public int getHeaderViewHeight(){
		return headerHeight;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnHeaderViewRefreshListener(PullListener listener) {
		headerListener = listener;
	}

	public void setOnFooterViewRefreshListener(PullListener listener) {
		footerListener = listener;
	}

	public void setRefreshEnable(boolean isEnable) {
		refreshEnabled = isEnable;
	}

	public void setIntercept(boolean bool) {
		intercept = bool;
	}
}
