/*
 * A pull-to-refresh container that drags a header down from the top and a footer up from the
 * bottom over one scrollable child. On ACTION_DOWN, onInterceptTouchEvent records the start point
 * and picks the scrollable child under the finger. When a vertical drag starts at that child's top
 * or bottom edge, the gesture is taken over. onTouchEvent then moves the header (drawn by a
 * DownPullView) or scrolls the whole group to reveal the footer. On release, each part either
 * enters its refreshing state and calls its RefreshListener, or springs back. An error page fills
 * the group from construction until setup() hides it.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.view.refresh.DefaultDownPullView;
import com.tormelin.common.view.refresh.DownPullView;
import com.tormelin.home.Changdu;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.GestureHelper;

/**
 * Drags are measured from a saved down event that is moved to the current point whenever a pull is
 * cancelled or a refresh ends. The header offset lives in downPullView's scrollY, negative when
 * shown. The footer offset is this group's own scrollY, positive when shown.
 */
public class RefreshGroup extends FrameLayout implements NestedScrollingChild {

    /**
     * Modes gate the two pulls. MODE_BOTH allows both, MODE_HEADER only the header pull, and
     * MODE_FOOTER only the footer pull. MODE_NONE, the default, allows neither.
     */
    public final static int MODE_NONE = 0;
    public final static int MODE_BOTH = 1;
    public final static int MODE_FOOTER = 2;
    public final static int MODE_HEADER = 3;

    /**
     * Header and footer states share these values with the pull directions below. STATE_IDLE also
     * means "no direction" for pullDirection.
     */
    private static final int STATE_IDLE = 0;
    private static final int PULL_FOOTER = 1;
    private static final int PULL_HEADER = 2;
    private static final int STATE_PULL_TO_REFRESH = 3;


    private Animation flipUpAnimation, flipDownAnimation; // animation used for arrow image
    private ProgressBar footerProgress; // progress spinner in the refreshFooter
    private TextView footerText, errorTextView, errorTextView2; // text view in the refreshFooter and the error texts
    private ImageView footerArrow, errorImage; // footer arrow and error image

    private LinearLayout footerView; // the refreshFooter
    /**
     * pullDirection remembers which part the last move step dragged, so that ACTION_UP knows
     * whether to finish a header or a footer pull.
     */
    private int footerHeight, footerState, pullDirection;

    private static final int STATE_RELEASE_TO_REFRESH = 4;    // state is release to refresh
    private static final int STATE_REFRESHING = 5;

    private int mode, touchSlop;

    private String pullUpText, releaseText, loadingText, errorMessage;
    private RefreshListener headerListener, footerListener;
    /**
     * downEvent is the reference point for drag distance. downScrollY is the header offset at that
     * moment, so a drag that begins while the header is already shown continues from that offset.
     */
    private MotionEvent downEvent;
    private int downScrollY;
    private ScrollView errorView;
    private int headerState;
    private boolean refreshEnabled = true;
    private boolean intercepted = false;

    private GestureHelper gestureHelper;
    /**
     * touchedChild is the scrollable direct child found under ACTION_DOWN. When it is null, both
     * edge tests return false and no pull can start.
     */
    private View touchedChild;
    private Rect hitRect;

    /**
     * lastEvent is the latest event seen. The idle setters use it to rebase downEvent while the
     * finger is still down.
     */
    private MotionEvent lastEvent;

    public final static int DOWN_PULL_STYLE_V2 = 11; //使用2版下拉刷新状态
    public final static int DOWN_PULL_STYLE_V3 = 12; //使用3版下拉刷新状态

    /**
     * Created lazily by setDownPullRefreshStyle; it draws, lays out and scrolls the header.
     */
    private DownPullView downPullView;

    private NestedScrollingChildHelper nestedScrollingHelper;

    public RefreshGroup(Context context) {
        this(context, null);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Holds the group scrolled up by exactly footerHeight so the whole footer is visible. It
     * reports that offset before calling onRefresh.
     */
    private void setFooterRefreshing() {
        footerState = STATE_REFRESHING;
        scrollTo(0, footerHeight);
        if (footerListener != null)
            footerListener.onScrollChanged(footerHeight);
        footerArrow.clearAnimation();
        footerArrow.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(loadingText);
        if (footerListener != null)
            footerListener.onRefresh();
    }

    /**
     * Parks the header at -headerHeight, which is fully exposed, and tells the view and the
     * listener. It runs on release past the threshold or through startHeaderRefresh.
     */
    private void setHeaderRefreshing() {
        int headerHeight = downPullView.getHeaderHeight();
        headerState = STATE_REFRESHING;
        downPullView.scrollTo(0, -headerHeight);

        if (headerListener != null) {
            headerListener.onScrollChanged(-headerHeight);
        }

        downPullView.onRefreshing();
        if (headerListener != null) {
            headerListener.onRefresh();
        }
    }

    /**
     * Scrolls the footer back out of sight and restores the arrow and the pull text.
     */
    private void setFooterIdle() {
        footerState = STATE_IDLE;
        scrollTo(0, 0);
        if (footerListener != null)
            footerListener.onScrollChanged(0);
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerText.setText(pullUpText);

        // Rebasing the down point to the current finger position stops a drag still in progress
        // from jumping straight back to its old distance.
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            downScrollY = getHeaderScrollY();
        }
    }

    /**
     * Resets the header view and reports offset 0. The down point is then rebased, as for the
     * footer.
     */
    private void setHeaderIdle() {
        headerState = STATE_IDLE;
        downPullView.reset();
        if (headerListener != null)
            headerListener.onScrollChanged(0);

        downPullView.onRefreshComplete();

        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            downScrollY = getHeaderScrollY();
        }
    }

    /**
     * The error page is added after the footer, so it fills the group and draws above the footer.
     */
    private void addErrorView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(errorView, params);
    }

    /**
     * The footer is measured up front to learn its natural height. It then gets bottom gravity and
     * a negative bottom margin of the same size, so it rests just below the group's bottom edge.
     * Scrolling the group up by footerHeight brings it fully into view.
     */
    private void addFooterView() {
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, footerHeight);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = -footerHeight;

        addView(footerView, params);
    }

    private void afterInflate() {

    }

    /**
     * Finds the topmost scrollable child (list, scroll view or web view) under the touch point.
     */
    private View findTouchedChild(ViewGroup viewGroup, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        // The touch point is shifted by the group's scroll so that it matches the children's hit
        // rectangles in content coordinates.
        eventX = eventX + viewGroup.getScrollX();
        eventY = eventY + viewGroup.getScrollY();
        Rect rect = hitRect;
        View child = null;
        // Children are walked from last to first, the topmost in drawing order first. Only direct
        // children are tested; nested scrollables are not searched.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View subChild = viewGroup.getChildAt(i);
            if (subChild == null) {
                continue;
            }
            // Invisible children are skipped unless they are animating, since an animating view
            // may still be on screen.
            if (subChild.getVisibility() != View.VISIBLE
                    && subChild.getAnimation() == null) {
                continue;
            }
            subChild.getHitRect(rect);
            float localX = eventX - subChild.getLeft();
            float localY = eventY - subChild.getTop();
            if (rect.contains((int) eventX, (int) eventY)) {
                if (subChild instanceof AdapterView
                        || subChild instanceof ScrollView
                        || subChild instanceof WebView) {
                    return subChild;
                }
            }
        }
        return child;
    }

    /**
     * Nested scrolling is switched on here. The NestedScrollingChild methods at the end of the
     * class all delegate to this helper.
     */
    private void initHelpers() {
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        nestedScrollingHelper.setNestedScrollingEnabled(true);
        gestureHelper = new GestureHelper(getContext());
    }

    private void initErrorView(Context context) {
        errorMessage = context.getString(R.string.network_error);
        errorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
        errorView.setVisibility(View.VISIBLE);
        errorImage = (ImageView) errorView.findViewById(R.id.imgv);
        errorImage.setImageResource(R.drawable.meta_none);
        errorTextView = (TextView) errorView.findViewById(com.tormelin.common.R.id.none);
        errorTextView2 = (TextView) errorView.findViewById(R.id.none_1);
    }

    private void initFooterView(Context context) {
        footerState = STATE_IDLE;
        Animation pareAnimation;

        // Two 300 ms linear rotations of the footer arrow about its centre. fillAfter keeps the
        // arrow at its end angle: flipDown turns it half round when release would refresh, and
        // flipUp turns it back.
        flipUpAnimation = pareAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        pareAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(300);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = pareAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        pareAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(300);
        flipDownAnimation.setFillAfter(true);
        pullUpText = context.getString(R.string.tag_scroll_up);
        releaseText = context.getString(R.string.tag_scroll_up_refresh);
        loadingText = context.getString(R.string.tag_scroll_up_loading);
        footerView = (LinearLayout) View.inflate(context, R.layout.mfooterview, null);
        footerArrow = (ImageView) footerView.findViewById(R.id.mFooterImageView);
        footerArrow.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.mFooterProgressBar);
        footerProgress.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.mFooterTextView);
        footerText.setText(pullUpText);
    }

    /**
     * Requires downPullView to exist already, which is why initView sets the style before this
     * call.
     */
    private void initHeaderView(Context context) {
        headerState = STATE_IDLE;

        //先清除所有
        downPullView.clear();

    }


    /**
     * The order matters. The header view must exist before initHeaderView, and the footer and
     * error views must be inflated before they are added. The footer is added before the error
     * page, which therefore draws on top.
     */
    private void initView(Context context) {
        mode = MODE_NONE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDirection = STATE_IDLE;
        hitRect = new Rect();

        setDownPullRefreshStyle(DOWN_PULL_STYLE_V3);
        initHeaderView(context);
        initFooterView(context);
        initErrorView(context);
        addFooterView();
        addErrorView();
        initHelpers();
    }

    /**
     * Gates the downward drag that moves the header. It is allowed in MODE_BOTH or MODE_HEADER,
     * and the check it makes is on footerState.
     */
    private boolean canPullUp() {
        return (mode == MODE_BOTH || mode == MODE_HEADER) && footerState != STATE_REFRESHING;
    }

    /**
     * Gates the upward drag that reveals the footer. It is allowed in MODE_BOTH or MODE_FOOTER,
     * and the check it makes is on headerState.
     */
    private boolean canPullDown() {
        return (mode == MODE_BOTH || mode == MODE_FOOTER) && headerState != STATE_REFRESHING;
    }

    /**
     * Determinate whether scroll to the top.
     */
    private boolean isAtTop(View v) {
        // Returns false for null or for any view other than AdapterView, ScrollView or WebView.
        // For an adapter view, it is at top when position 0 is visible and its top edge is not
        // above the list. A list with no child views counts as at top.
        boolean result = false;
        if (v != null) {
            if (v instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) v;
                int position = adapterView.getFirstVisiblePosition();
                if (position == 0) {
                    View refDownView = adapterView.getChildAt(position);
                    if (refDownView != null) {
                        result = refDownView.getTop() >= 0;
                    } else {
                        result = true;
                    }
                }
            } else if (v instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) v;
                result = scrollView.getScrollY() <= 0;
            } else if (v instanceof WebView) {
                WebView webView = (WebView) v;
                result = webView.getScrollY() <= 0;
            }
        }
        return result;
    }

    /**
     * Determinate whether scroll to the bottom.
     */
    public boolean isAtBottom(View v) {
        // For an adapter view, the last adapter item must be visible and the last child's bottom
        // must not pass this group's height. For a ScrollView, its single child must fit within
        // the group height plus the scroll offset. For a WebView, the scaled content height must
        // fit within its height plus the scroll offset.
        boolean result = false;
        if (v != null) {
            if (v instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) v;
                // now testing whether the last item has been reached.
                int lastPosition = adapterView.getLastVisiblePosition();
                if (lastPosition == adapterView.getCount() - 1) {
                    View refDownView = adapterView.getChildAt(adapterView
                            .getChildCount() - 1);
                    if (refDownView != null) {
                        result = refDownView.getBottom() <= this.getHeight();
                    } else {
                        result = true;
                    }
                }
            } else if (v instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) v;
                View refDownView = scrollView.getChildAt(0);
                if (refDownView != null) {
                    result = refDownView.getMeasuredHeight() <= this.getHeight() + scrollView.getScrollY();
                } else {
                    result = true;
                }
            } else if (v instanceof WebView) {
                WebView webView = (WebView) v;
                result = webView.getContentHeight() * webView.getScale() <= (webView.getHeight() + webView.getScrollY());
            }
        }
        return result;
    }

    /**
     * Measures a view that has not been laid out yet. The height is exact when the layout params
     * give a positive size; otherwise it is unspecified, so the view reports its natural height.
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @SuppressWarnings("ResourceType") int childWidth = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeight;
        if (lpHeight > 0) {
            childHeight = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidth, childHeight);
    }

    /**
     * scrollY is the raw, negative finger distance. The group is scrolled by its damped absolute
     * value to pull the footer up.
     */
    private void moveFooter(int scrollY) {
        pullDirection = PULL_FOOTER;
        if (footerState != STATE_REFRESHING) {
            // When not refreshing, the footer moves a third of the finger distance, using integer
            // division. For example, -90 becomes -30, so the group scrolls to 30.
            scrollY = scrollY / 3;
        } else {
            if (Math.abs(scrollY) > footerHeight) {
                scrollY = Math.abs(scrollY) - footerHeight;
                // While refreshing, the overshoot past footerHeight is compressed. With height
                // 900, footerHeight 60 and scrollY -300, the overshoot is 240.
                // 240*(300-60)/(900-60) gives 68, plus 60 gives 128, so the group scrolls to 128.
                // Within footerHeight the raw distance is used.
                scrollY = scrollY * (getHeight() / 3 - footerHeight) / (getHeight() - footerHeight) + footerHeight;
                scrollY = -scrollY;
            }
        }
        scrollTo(0, -scrollY);

        if (footerListener != null)
            footerListener.onScrollChanged(-scrollY);
        if (footerState != STATE_REFRESHING) {
            // Crossing footerHeight in either direction flips the arrow and the text once. The
            // state changes guard against restarting the animation on every move event.
            if (Math.abs(scrollY) >= footerHeight) {
                if (footerState != STATE_RELEASE_TO_REFRESH) {
                    footerArrow.clearAnimation();
                    footerArrow.startAnimation(flipDownAnimation);
                    footerText.setText(releaseText);
                    footerState = STATE_RELEASE_TO_REFRESH;
                }
            } else if (Math.abs(scrollY) < footerHeight) {
                if (footerState == STATE_RELEASE_TO_REFRESH) {
                    footerArrow.clearAnimation();
                    footerArrow.startAnimation(flipUpAnimation);
                    footerText.setText(pullUpText);
                    footerState = STATE_PULL_TO_REFRESH;
                }
            }
        }
    }

    private void moveHeader(int scrollY) {
        int headerHeight = downPullView.getHeaderHeight();
        pullDirection = PULL_HEADER;
        // The header view gets the raw distance before damping; only the scroll offset below is
        // damped.
        downPullView.onPull(scrollY);
        if (headerState != STATE_REFRESHING) {
            // When not refreshing, the header moves four tenths of the drag. The division happens
            // first, so 95 becomes 9*4 = 36.
            scrollY = scrollY / 10 * 4;
        } else {
            if (Math.abs(scrollY) > headerHeight) {
                scrollY = scrollY - headerHeight;
                // While refreshing, the drag beyond headerHeight is compressed. With height 1000,
                // headerHeight 100 and scrollY 300, the excess of 200 becomes 200*(400-100)/900 =
                // 66, so the header sits at 166.
                scrollY = scrollY * (getHeight() / 10 * 4 - headerHeight) / (getHeight() - headerHeight) + headerHeight;
            }
        }
        // A negative scroll on the header view pulls its content down into view.
        downPullView.scrollTo(0, -scrollY);

        if (headerListener != null)
            headerListener.onScrollChanged(-scrollY);
        if (headerState != STATE_REFRESHING) {
            // Only the state flips here; the header's look is left to downPullView.onPull.
            if (Math.abs(scrollY) >= headerHeight) {
                if (headerState != STATE_RELEASE_TO_REFRESH) {
                    headerState = STATE_RELEASE_TO_REFRESH;
                }
            } else if (Math.abs(scrollY) < headerHeight) {
                if (headerState == STATE_RELEASE_TO_REFRESH) {
                    headerState = STATE_PULL_TO_REFRESH;
                }
            }
        }
    }

    /**
     * Starts a footer refresh from code without a gesture, with the same effects as a release past
     * the threshold.
     */
    public void startFooterRefresh() {
        setFooterRefreshing();
    }

    public void finishFooterRefresh() {
        setFooterIdle();
    }

    public void startHeaderRefresh() {
        setHeaderRefreshing();
    }

    public void finishHeaderRefresh() {
        setHeaderIdle();
    }

    protected final void removeErrorView() {
        if (errorView != null)
            removeView(errorView);
    }

    public void showDefaultError() {
        if (errorTextView != null)
            errorTextView.setText(errorMessage);
    }

    public void showErrorView() {
        if (errorView != null)
            errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the group ready to show its content after its mode was set: the error view (shown
     * from the start) is hidden and the group scrolls back to its resting place.
     */
    public void setup() {
        // The error page is visible from construction, so callers use this to hide it and return
        // the footer scroll to rest.
        hideErrorView();
        scrollTo(0, 0);
    }

    /**
     * This is negative while the header is exposed. For example, it is -headerHeight while
     * refreshing.
     */
    public int getHeaderScrollY() {
        return downPullView.getScrollY();
    }

    public void hideErrorView() {
        if (errorView != null)
            errorView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        afterInflate();
    }

    /**
     * This only decides whether to take the gesture over; mode and refreshing state are checked
     * later in onTouchEvent. Returning true hands later MOVE events to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || intercepted)
            return super.onTouchEvent(ev);

        int action = ev.getAction();
        View child;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downEvent = null;
                lastEvent = null;
                downScrollY = 0;
                touchedChild = null;
                // Copies are kept because the framework recycles the event object after dispatch.
                downEvent = MotionEvent.obtain(ev);
                lastEvent = MotionEvent.obtain(ev);

                // Subtracting this later makes the measured drag start from the current header
                // offset. With the header held at -100 and the finger 50 px lower, the drag counts
                // as 150.
                downScrollY = getHeaderScrollY();
                child = findTouchedChild(this, MotionEvent.obtain(ev));
                touchedChild = child;
                break;

            case MotionEvent.ACTION_MOVE:
                if (downEvent != null) {
                    int ry = (int) ev.getY() - (int) downEvent.getY();
                    ry -= downScrollY;

                    // Moves shorter than the system touch slop are left to the child, so taps and
                    // small jitters still reach it.
                    if (Math.abs(ry) < touchSlop) {
                        return false;
                    }

                    // A downward drag is taken over only when the child is at its top, and an
                    // upward drag only when it is at its bottom. Otherwise the child keeps
                    // scrolling.
                    if ((ry > 0 && isAtTop(touchedChild)) || (ry < 0 && isAtBottom(touchedChild))) {
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The header is laid out only when the group's bounds change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            downPullView.layoutHeader(l, t, r, b);
        }
    }

    /**
     * Every event is also passed to gestureHelper. On MOVE, the header or footer follows the
     * finger while a pull is allowed. When the pull is not allowed, the down point is rebased, so
     * a pull starts fresh once the child reaches its edge. UP and CANCEL settle whichever part was
     * last dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (gestureHelper != null){
            gestureHelper.handleTouchEvent(this,ev);
        }

        int headerHeight = downPullView.getHeaderHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Requires a prior ACTION_DOWN through onInterceptTouchEvent, since downEvent is
                // read unchecked on the next line.
                lastEvent = MotionEvent.obtain(ev);
                int totalY = (int) ev.getY() - (int) downEvent.getY();
                totalY -= downScrollY;

                if (totalY > 0) {
                    if (canPullUp() && isAtTop(touchedChild)) {
                        moveHeader(totalY);
                        // The context must be an Activity, or this cast throws. Each move step of
                        // a pull broadcasts ACTION_PULL_REFRESH when the activity's parent is
                        // Changdu, and notifies a StyleActivity host.
                        Activity activity = ((Activity) getContext());
                        if (activity.getParent() instanceof Changdu) {
                            Intent intent = new Intent();
                            intent.setAction(Changdu.ACTION_PULL_REFRESH);
                            getContext().sendBroadcast(intent);
                        }
                        if (activity instanceof StyleActivity) {
                            ((StyleActivity) activity).onContentPulled();
                        }
                        return true;
                    } else {
                        // The pull is not allowed, so the header is hidden and the down point is
                        // rebased here. The drag resumes as a fresh pull once the child reaches
                        // its top.
                        downPullView.scrollTo(0, 0);
                        if (headerListener != null) {
                            headerListener.onScrollChanged(0);
                        }
                        downEvent = MotionEvent.obtain(ev);
                        downScrollY = getHeaderScrollY();
                        return super.onTouchEvent(ev);
                    }
                } else if (totalY < 0) {
                    if (canPullDown() && isAtBottom(touchedChild)) {
                        moveFooter(totalY);
                        Activity activity = ((Activity) getContext());
                        if (activity.getParent() instanceof Changdu) {
                            Intent intent = new Intent();
                            intent.setAction(Changdu.ACTION_PULL_REFRESH);
                            getContext().sendBroadcast(intent);
                        }
                        if (activity instanceof StyleActivity) {
                            ((StyleActivity) activity).onContentPulled();
                        }
                        return true;
                    } else {
                        // The footer counterpart of the reset above. It falls through to the final
                        // super call instead of returning early.
                        scrollTo(0, 0);
                        if (footerListener != null) {
                            footerListener.onScrollChanged(0);
                        }
                        downEvent = MotionEvent.obtain(ev);
                        downScrollY = getHeaderScrollY();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release past headerHeight starts a refresh; a shorter release springs back. If
                // the header is already refreshing and was dragged further, it snaps back to
                // exactly headerHeight. If it was pushed up inside headerHeight, it is left where
                // it is.
                if (pullDirection == PULL_HEADER) {
                    if (headerState != STATE_REFRESHING) {
                        if (Math.abs(getHeaderScrollY()) >= headerHeight) {
                            setHeaderRefreshing();
                        } else {
                            downPullView.scrollTo(0, 0);
                            if (headerListener != null) {
                                headerListener.onScrollChanged(0);
                            }
                        }

                    } else if (Math.abs(getHeaderScrollY()) >= headerHeight) {
                        int offsetHeight = -1 * headerHeight;
                        downPullView.scrollTo(0, offsetHeight);
                        if (headerListener != null) {
                            headerListener.onScrollChanged(offsetHeight);
                        }
                    }
                } else if (pullDirection == PULL_FOOTER) {
                    // The same release rules as for the header, measured on the group's own scroll
                    // offset against footerHeight.
                    if (footerState != STATE_REFRESHING) {
                        if (Math.abs(getScrollY()) >= footerHeight) {
                            setFooterRefreshing();
                        } else {
                            scrollTo(0, 0);
                            if (footerListener != null) {
                                footerListener.onScrollChanged(0);
                            }
                        }
                    } else if (Math.abs(getScrollY()) >= footerHeight) {
                        scrollTo(0, footerHeight);
                        if (footerListener != null) {
                            footerListener.onScrollChanged(footerHeight);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isErrorViewShown() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    public boolean isFooterRefreshing() {
        return footerState == STATE_REFRESHING;
    }

    public boolean isHeaderRefreshing() {
        return headerState == STATE_REFRESHING;
    }

    /**
     * The DefaultDownPullView is built only on the first call. Later calls change only its style.
     */
    public void setDownPullRefreshStyle(int style) {
        if (downPullView == null) {
            downPullView = new DefaultDownPullView(this);
        }
        downPullView.setStyle(style);
    }

    public void setErrorImage(int resourceId) {
        if (errorImage != null) {
            errorImage.setImageResource(resourceId);
        }
    }

    public void setErrorMessage(String message) {
        if (errorTextView != null) {
            errorTextView.setText(message);
        }
    }

    public void setErrorMessage2(String message) {
        if (errorTextView2 != null) {
            errorTextView2.setText(message);
            // The second error line takes no space when the message is empty.
            errorTextView2.setVisibility(StringUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setHeaderViewMarginTop(int margin) {
        downPullView.setMarginTop(margin);
    }

    /**
     * Passing true makes onInterceptTouchEvent skip the pull logic entirely.
     */
    public void setIntercept(boolean intercept) {
        intercepted = intercept;
    }

    /**
     * Takes effect on the next move event. It does not end a pull or a refresh already in
     * progress.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnFooterViewRefreshListener(RefreshListener listener) {
        footerListener = listener;
    }

    public void setOnHeaderViewRefreshListener(RefreshListener listener) {
        headerListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    /**
     * onScrollChanged gets the offset just applied. The header reports 0 or below, down to
     * -headerHeight while refreshing; the footer reports 0 or above.
     */
    public static interface RefreshListener {
        void onRefresh();

        void onScrollChanged(int scrollY);
    }

    /**
     * Exceptions thrown while drawing the children are caught and printed. The header is always
     * drawn afterwards, on top of the content.
     */
    @Override
    public void draw(Canvas arg0) {
        try {
            super.draw(arg0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        downPullView.draw(arg0);
    }

    /**
     * These nested scrolling calls only forward to the helper created in initHelpers. Calling them
     * before construction finishes would find it null.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }
}
