/*
 * Runs the end-of-book recommendation screen as the view side of a presenter pair. onCreate reads
 * the book key and store flag from the launching intent, hands the flag to the presenter, builds
 * every view, then asks the presenter to load data for that key. The presenter answers through the
 * show* methods, which fill the ending text, recommended books (grid or list by the response's
 * style), an ad image and a panel of chapter paragraphs. The last response is kept so click
 * tracking can report its style. Taps either go back to the presenter or are dispatched as
 * actions, and a scroll listener fades in a "read now" button.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.bookread.text.textpanel.EndTextPanel;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.TabVisibilityHelper;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.share.ShareHelper;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.LanguageConverter;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.style.view.ExpandableHeightGridView;
import com.tormelin.zone.style.view.ExpandableHeightListView;

import java.util.ArrayList;

public class EndRecommenActivity extends
		BaseMvpActivity<EndRecommendContract.EndRecommendPresenter> implements
		EndRecommendContract.EndRecommendView,View.OnClickListener {

	@Override
	public void onClick(View view) {
		// Returns early whenever AppHelper.canClick refuses this key within a 1000 interval; the
		// same key is passed in onBookstoreClick.
		if (!AppHelper.canClick(-1655831541, 1000)) {
			return;
		}

		int id = view.getId();
		if (id == R.id.recommend_change) {
			getPresenter().onChangeRecommend();
		} else if (id == R.id.tv_readnow) {
			// The tag is set in showRecommendBooks to the first recommended book; until then it is
			// null, the instanceof test fails and the tap does nothing.
			if(view.getTag() instanceof ProtocolData.Response_40026_BookInfo)
				openBookDetail((ProtocolData.Response_40026_BookInfo) view.getTag());
		}
	}

	@Override
	public boolean onFlingExitExcute() {
		return true;
	}

	private void openBookDetail(ProtocolData.Response_40026_BookInfo item) {
		Analytics.onEvent(this, "YD-MYT-001", "阅读-末页推-推荐书籍点击");
		// The last argument is the response style, or 0 if no response has arrived yet, so
		// tracking works even before showEndingInfo has run.
		AnalyticsTracker.trackEvent("Click", String
				.valueOf(item.bookId), "90020000",
				String.valueOf(response == null ? 0 : response.style));
		// The book is opened by running its readOnlineHref through the base class's
		// executeNdAction, not by starting an activity here.
		executeNdAction(item.readOnlineHref);
	}

	@Override
	public void onBookshelfClick() {
		if (!AppHelper.canClick(-1656198828, 1000)) {
			return;
		}
		
		AnalyticsTracker.trackEvent("Click", "20000000", "90020200",
				String.valueOf(response == null ? 0 : response.style));
		Analytics.onEvent(this, "YD-MYT-006", "阅读-末页推-返回书架");
		TabVisibilityHelper.showShelfAndFinish(EndRecommenActivity.this);
	}

	@Override
	public void onBookstoreClick() {
		if (!AppHelper.canClick(-1655831541, 1000)) {
			return;
		}

		Analytics.onEvent(this, "YD-MYT-005", "阅读-末页推-逛逛书城");
		AnalyticsTracker.trackEvent("Click", "30000000", "90020300",
				String.valueOf(response == null ? 0 : response.style));
		TabVisibilityHelper.showShopAndFinish(EndRecommenActivity.this);
	}

	@Override
	public void showEndingDesc(String desc) {
		// endingDesc is only assigned in initView, so a call arriving before that is ignored
		// instead of throwing.
		if (endingDesc == null) {
			return;
		}

		// Both null and "" fall back to the show_end_tip string.
		if (!TextUtils.isEmpty(desc)) {
			endingDesc.setText(desc);
		} else {
			endingDesc.setText(R.string.show_end_tip);
		}
	}

	/**
	 * showMessage, showProgress and showUnreadNum are empty here, so presenter calls to them
	 * change nothing on screen.
	 */
	@Override
	public void showMessage(String message) {
	}

	@Override
	public void showProgress(boolean active) {
	}

	@Override
	public void showUnreadNum(String unreadNum) {
	}

	@Override
	protected EndRecommendContract.EndRecommendPresenter createPresenter() {
		return new EndRecommendPresenterImpl(this);
	}

	/**
	 * Intent extra keys written by start and read back in onCreate.
	 */
	final static public String BOOK_KEY = "book_key";
	final static public String IS_STORE = "is_store";

	private String bookKey = "";
	private EndRecommendBookAdapter bookListAdapter;
	private EndRecommendGridAdapter gridAdapter;
	private ExpandableHeightListView bookListView;
	private ExpandableHeightGridView gridBooks;
	private View presentButton;
	private View commentButton;
	private TextView endingDesc;
	private View toBookshelf;
	private View toBookstore;
	private View endTip;
	private View shareTip;
	private View endToStore;
	private View changeView;
	private TextView styleName;
	private View newLayout;
	/**
	 * Store mode decides whether newLayout or endTip is shown and, together with share being
	 * enabled, whether the share button is added.
	 */
	private boolean isStore;

	private View layoutContainer; 	//包含推荐书籍和新书签收的容器;
	private RelativeLayout textPanelContainer; 
	private View textPanelDivider;
	private EndTextPanel textPanel;
	
	private TextView readNowView;
	
	/**
	 * Shared by the present and comment buttons. Their tags are format strings taken from the
	 * response, and the book key is substituted into them; for example a tag of "...%s..." with
	 * bookKey "42" becomes the same text with 42 in place of %s. Only the fallback branch trims
	 * the tag first.
	 */
	View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Keyed by the view's hashCode, so each button is throttled under its own key.
			if (!AppHelper.canClick(v.hashCode(), 1000)) {
				return;
			}

			int id = v.getId();
			if (id == R.id.present) { // 打赏作者
				Analytics.onEvent(v.getContext(), "YD-MYT-003", "阅读-末页推-打赏作者");
				sendTagAction(v);
			} else if (id == R.id.comment) { // 我来说说
				Analytics.onEvent(v.getContext(), "YD-MYT-004", "阅读-末页推-我来说说");
				sendTagAction(v);
			} else {
				if (v.getTag() != null) {
					String ndAction = String.format(((String) v.getTag())
							.trim(), bookKey);
					getPresenter().onActionClick(ndAction);
				}
			}
		}

	};

	/**
	 * A null tag, as before showEndingInfo has set the action strings, leaves the click without
	 * effect.
	 */
	private void sendTagAction(View v) {
		if (v.getTag() != null) {
			String ndAction = String.format((String) v.getTag(), bookKey);
			getPresenter().onActionClick(ndAction);
		}
	}

	/**
	 * The tag is the ad set in showAdInfo; an ad with an empty jumpUrl is not opened.
	 */
	View.OnClickListener adClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null
					&& (v.getTag() instanceof ProtocolData.Response_40026_AdInfo)) {
				ProtocolData.Response_40026_AdInfo item = (ProtocolData.Response_40026_AdInfo) v
						.getTag();
				if (!TextUtils.isEmpty(item.jumpUrl)) {
					openUrl(item.jumpUrl);
				}
			}
		}
	};

	/**
	 * Last value passed to showEndingInfo; may be null, which is why every tracking call checks
	 * it.
	 */
	private ProtocolData.Response_40026 response;
	
	public static void start(Context context, String bookKey, boolean isStore) {
		Intent intent = new Intent(context, EndRecommenActivity.class);
		intent.putExtra(EndRecommenActivity.BOOK_KEY, bookKey);
		intent.putExtra(EndRecommenActivity.IS_STORE, isStore);
		context.startActivity(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textbrowser_recommend);
		// getStringExtra returns null when the extra is absent, replacing the "" default.
		bookKey = getIntent().getStringExtra(BOOK_KEY);
		isStore = getIntent().getBooleanExtra(IS_STORE, false);
		// The store mode is set before loadData so the load already runs with it.
		getPresenter().setStoreMode(isStore);
		// initView must run before loadData: the presenter's callbacks write into views and
		// adapters created there, and most of them do not check for null.
		initView();
		getPresenter().loadData(bookKey);
    }
    
	private void initView() {
		endingDesc = (TextView) findViewById(R.id.ending_desc);
		endTip = findViewById(R.id.end_tip);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigationBar);
		// Top padding for the navigation bar is added only when no skin is active.
		if (!SkinManager.getInstance().isSkinWork()) {
			bar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
		}
		// The share button exists only in store mode with sharing enabled.
		if (isStore && ShareHelper.isShareEnabled(this)) {
			bar.setUpRightViewBg(getResources().getDrawable(R.drawable.share_icon_unsel));
			bar.setBarOpaque(0.0f, false);
			bar.setUpRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping share dismisses the share tip if it is showing.
					if (shareTip != null) {
						shareTip.setVisibility(View.GONE);
					}
					Analytics.onEvent(v.getContext(), "YD-MYT-002", "阅读-末页推-推荐给朋友");
					getPresenter().onShareClick();
				}
			});
		}
		
		// The ad views are looked up here because showAdInfo and its image callback use these
		// fields.
		adImage = (ImageView) findViewById(R.id.end_ad_img);
		adContainer = findViewById(R.id.rl_end_ad_img);

		changeView = findViewById(R.id.recommend_change);
		changeView.setOnClickListener(this);
		// layout
		bookListView = (ExpandableHeightListView) findViewById(R.id.recommend_books);
		bookListView.setExpanded(true);
		bookListView.setTouchable(true);
		bookListView.setDivider(ShapeDrawableFactory.createColorDrawable(this, Color.parseColor("#e5e5e5"),0));
		bookListAdapter = new EndRecommendBookAdapter(this);
		bookListAdapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The list adapter must store the book under R.id.style_click_wrap_data; without
				// that tag the cast yields null and the tap is ignored.
				ProtocolData.Response_40026_BookInfo item = (ProtocolData.Response_40026_BookInfo) view
						.getTag(R.id.style_click_wrap_data);
				if (item != null) {
					openBookDetail(item);
				}
			}
		});
		bookListView.setAdapter(bookListAdapter);

		gridBooks = (ExpandableHeightGridView) findViewById(R.id.recommend_grid_books);
		gridBooks.setExpanded(true);
		gridBooks.setTouchable(true);

		gridAdapter = new EndRecommendGridAdapter(this);
		gridBooks.setAdapter(gridAdapter);
		gridBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProtocolData.Response_40026_BookInfo item = (ProtocolData.Response_40026_BookInfo) parent
						.getItemAtPosition(position);
				if (item != null) {
					openBookDetail(item);
				}
			}
		});
		
		// Grid spacing and cell size scale with screen width on a 367-unit basis, multiplying
		// before the integer division. At 1080px wide: spacing 18*1080/367 = 52, cell width
		// 97*1080/367 = 285, cell height 130*1080/367 = 382.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int spacing = 18 * dm.widthPixels / 367;
		gridBooks.setHorizontalSpacing(spacing);
		
		int width = 97 * dm.widthPixels / 367;
		int height = 130 * dm.widthPixels / 367;
		gridAdapter.setItemSize(width, height);

		newLayout = findViewById(R.id.layout_recommend_new);
		// Store mode shows the new-book layout and hides the end tip; otherwise the reverse.
		newLayout.setVisibility(isStore?View.VISIBLE:View.GONE);
		endTip.setVisibility(isStore?View.GONE:View.VISIBLE);

		toBookshelf = findViewById(R.id.to_bookshelf);
		ViewCompat.setBackground(
				findViewById(R.id.panel_to_bookshelf),
				ShapeDrawableFactory.createRoundedDrawable(this, Color.parseColor("#3399ff"), 0,
						0, AppHelper
								.dipToPx(3)));
		toBookshelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the presenter rather than navigating here; the view's own
				// onBookshelfClick holds the tracking and navigation.
				getPresenter().onBookshelfClick();
			}
		});

		toBookstore = findViewById(R.id.to_bookstore);
		ViewCompat.setBackground(
				findViewById(R.id.panel_to_bookstore),
				ShapeDrawableFactory.createRoundedDrawable(this, 0, Color.parseColor("#3399ff"),
						AppHelper.dipToPx(1), AppHelper.dipToPx(3)));
		toBookstore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPresenter().onBookstoreClick();
			}
		});

		bar.setTitle(getResources().getString(R.string.show_end_title));
		this.shareTip = findViewById(R.id.share_tip);
		this.styleName = (TextView) findViewById(R.id.style_name);
		this.presentButton = findViewById(R.id.present);
		this.commentButton = findViewById(R.id.comment);
		this.commentButton = findViewById(R.id.comment);

		// The tip starts hidden when sharing is off; showEndingInfo can only make it visible again
		// if sharing is enabled.
		if (!ShareHelper.isShareEnabled(this)) {
			shareTip.setVisibility(View.GONE);
		}

		presentButton.setOnClickListener(actionClickListener);
		commentButton.setOnClickListener(actionClickListener);
		
		endToStore = findViewById(R.id.end_to_store);
		
		layoutContainer = findViewById(R.id.layout_recommend_container);

		readNowView = (TextView) findViewById(R.id.tv_readnow);
		readNowView.setOnClickListener(this);
		textPanelContainer = (RelativeLayout) findViewById(R.id.panel_text);
		textPanelDivider = findViewById(R.id.panel_text_divider);
		// The text panel is built in code and pinned to the top of its container; paint and layout
		// are set up before the size, and its height is set later in showTextPanel.
		textPanel = new EndTextPanel(this);
		textPanel.setPadding(5, 20, 5, 0);
		textPanel.setupPaint();
        textPanel.setupLayout();
		
		int textSize = ReadSettings.getInstance().getTextSize();
		// The panel text is 12 larger than the reader's text size setting, e.g. a setting of 18
		// gives 30.
		textPanel.setTextsize(textSize + 12);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textPanelContainer.addView(textPanel, rl);
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.sc_view);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				try {
					// The button starts to appear once the scroll passes half a viewport above the
					// text panel. With container top 2000 and viewport height 1200 the start point
					// is 1400; at scrollY 1700 alpha is (1700-1400)/1200 = 0.25, clamped to 0..1.
					float startShowPoint = (textPanelContainer.getTop() - scrollView.getHeight() / 2); //开始显示阅读位置
					boolean needDisplayReadNow = scrollView.getScrollY() > startShowPoint;
					if(readNowView != null) {
						// Shown only when the text panel actually has content; otherwise it is
						// hidden even past the start point.
						if(needDisplayReadNow && textPanel != null && textPanel.hasContent()) {
							readNowView.setVisibility(View.VISIBLE);
							float alpha = Math.max(0, Math.min(1, (scrollView.getScrollY() - startShowPoint) / scrollView.getHeight() + 0.0f));
							// Once the viewport bottom reaches the panel bottom the button is
							// fully opaque, whatever the ratio above.
							if (scrollView.getScrollY() + scrollView.getHeight() >= textPanelContainer.getBottom()) {
								alpha = 1;
							}
							readNowView.setAlpha(alpha);
						}else {
							readNowView.setVisibility(View.GONE);
						}
						
					}
				}catch (Exception e) {
					// Any exception during scroll handling is printed and swallowed, so scrolling
					// continues.
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes the screen instead of opening a menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	private ImageView adImage;

	private View adContainer;

	/**
	 * Trimmed URLs starting with "ndaction:" are run by NdActionHandler; any other URL opens in
	 * ShowInfoBrowserActivity under the code_visit_url extra.
	 */
	public void openUrl(String url) {
		url = url.trim();
		if (url.indexOf("ndaction:") == 0) {
			NdActionHandler.getInstance((Activity) mContext).execute(null, url, null, null, true);
		} else {
			Intent i = new Intent(this, ShowInfoBrowserActivity.class);
			i.putExtra("code_visit_url", url);
			startActivity(i);
		}
	}

	@Override
	public void showAdInfo(ProtocolData.Response_40026_AdInfo ad) {

		final ViewGroup adsWrapper = (ViewGroup) findViewById(R.id.ads_wrapper);
		final View rlAdImg = adsWrapper.findViewById(R.id.rl_end_ad_img);

		// Without an image URL nothing is loaded and no click listener is attached, so the ad area
		// keeps its previous visibility.
		if (!TextUtils.isEmpty(ad.imgUrl)) {
			DataCacheManager.getInstance().pullDrawable
			(this, ad.imgUrl, R.drawable.about_logo, 0, 0,
					new IDrawablePullover.Callback() {
						
						@Override
						public void onPulled(int flags, final Bitmap bitmap, String url) {
							if(bitmap != null) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								
								// The image height keeps the bitmap's aspect ratio at a width of
								// AppHelper.getScreenSize()[0] less 30dp, computed in float to
								// avoid truncation. For example, 990 available pixels and a
								// 660x330 bitmap give 990/660*330 = 495.
								int imgHeight = (int)((float)(AppHelper.getScreenSize()[0] - AppHelper.dipToPx(30)) / width * height);
								if(adImage == null) {
									return;
								}
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)adImage.getLayoutParams();
								lp.height = imgHeight;
								adImage.setLayoutParams(lp);
								adImage.requestLayout();
								adImage.setImageBitmap(bitmap);
								// The ad area becomes visible only after a non-null bitmap
								// arrives.
								findViewById(R.id.rl_end_ad_img).setVisibility(View.VISIBLE);
								rlAdImg.setVisibility(View.VISIBLE);
								adsWrapper.setVisibility(View.VISIBLE);
							}	
						}
					});
			
			// The tag and listener are set at once, before the image has loaded, so the view is
			// clickable while it is still hidden.
			adImage.setTag(ad);
			adImage.setOnClickListener(adClickListener);
		}
	}

	@Override
	public void hideContent() {
		// INVISIBLE rather than GONE keeps the container's space in the layout.
		layoutContainer.setVisibility(View.INVISIBLE);
		shareTip.setVisibility(View.GONE);
	}

	@Override
	public void onActionClick(String action) {
		// prefer the parent activity when hosted inside another one
		Activity activity = (Activity) mContext;
		if (this.getParent() != null) {
			activity = this.getParent();
		}
		NdActionHandler.dispatch(activity, action, "", null, null);
	}

	@Override
	public void showRecommendBooks(ArrayList<ProtocolData.Response_40026_BookInfo> books) {
		//底部显示文本小屏
		if (books.isEmpty()) {
			// With no books the panel is hidden and both adapters get the empty list; returning
			// here avoids books.get(0) on an empty list.
			textPanel.setVisibility(View.GONE);
			bookListAdapter.setDataArray(books);
			gridAdapter.setDataArray(books);
			return;
		}
	 	ProtocolData.Response_40026_BookInfo item  = books.get(0);
		String name = item.chapterName;
		//去除前面的编号  "第1章",
        if(name.length() > 4){
        	// Drops the first four characters only when the name is longer than four; for example
        	// a 10-character name keeps its last 6, and a name of four or fewer characters is kept
        	// whole.
        	name = name.substring(4);
        } 
		// The bottom text panel needs both a non-empty trimmed title and a first-chapter URL.
		boolean canShowBottomTxt = !StringUtils.isEmpty(name) && !StringUtils.isEmpty(item.firstChapterUrl);
		textPanel.setVisibility(canShowBottomTxt?View.VISIBLE:View.GONE);
		if(canShowBottomTxt) {
			// Script conversion runs only when the language-switch resource flag is on, and
			// follows the reader's simplified/traditional setting.
			if (ResourceUtil.getBoolean2(
					R.bool.support_read_language_switch)) {
				if (!ReadSettings.getInstance().isSimplifiedChinese()) {
					name = LanguageConverter.getInstance().toTraditional(name);
				} else {
					name = LanguageConverter.getInstance().toSimplified(name);
				}
			}
			textPanel.setChapterTitle(name);
		}
		if(readNowView != null) {
			// The read-now button remembers the first book, which onClick opens.
			readNowView.setTag(item);
		}
		
		bookListAdapter.setDataArray(books);
		gridAdapter.setDataArray(books);
	}

	@Override
	public void showEndingInfo(ProtocolData.Response_40026 reponse_data) {
		this.response = reponse_data;
		if (reponse_data != null) {
			// The present button runs rewardAction for either of the two product flags and
			// giftAction otherwise.
			boolean presentData = ResourceUtil.getBoolean2(
					R.bool.is_ereader_spain_product)
					|| ResourceUtil.getBoolean2(R.bool.is_stories_product);
			this.presentButton.setTag(presentData ? reponse_data.rewardAction
					: reponse_data.giftAction);
			this.commentButton.setTag(reponse_data.commentAction);

			// The share tip needs all three: the response's firstShare flag, AppHelper's gate and
			// sharing enabled; showing it is recorded through markShareTipShown.
			if (reponse_data.firstShare
					&& AppHelper.shouldShowShareTip()
					&& ShareHelper.isShareEnabled(this)) {
				findViewById(R.id.share_tip).setVisibility(View.VISIBLE);
				AppHelper.markShareTipShown();
			} else {
				findViewById(R.id.share_tip).setVisibility(View.GONE);
			}

			showRecommendBooks(reponse_data.books);

			// Style below 1 shows the grid with the show_end_haslook title; any other style shows
			// the list with book_in_category, and style 2 also shows the text panel and its
			// divider.
			gridBooks.setVisibility(reponse_data.style < 1 ? View.VISIBLE : View.GONE);
			bookListView.setVisibility(reponse_data.style < 1 ? View.GONE : View.VISIBLE);

			styleName.setText(reponse_data.style < 1 ? R.string.show_end_haslook
					: R.string.book_in_category);
			textPanelContainer.setVisibility(reponse_data.style == 2 ? View.VISIBLE : View.GONE);
			textPanelDivider.setVisibility(reponse_data.style == 2 ? View.VISIBLE : View.GONE);
		}
		
		// Runs even when the response is null; the container is made visible only when the
		// presenter reports recommendations, otherwise it keeps its current state.
		if (!getPresenter().isRecommendEmpty()) {
			layoutContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showTextPanel(ArrayList<String> textPanelData) {
		if(textPanel != null) {
			textPanel.setParagraphData(textPanelData);
			textPanel.invalidate();  //需要刷新
			// The height is measured at the container's current width and written into the layout
			// params, so the panel gets an explicit height in place of WRAP_CONTENT.
			int height = textPanel.measureHeight(textPanelContainer.getWidth());
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)textPanel.getLayoutParams();
			rl.height = height;
			textPanel.setLayoutParams(rl);
		}
	}
}
