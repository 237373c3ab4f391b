/*
 * Builds and drives a book detail screen: it inflates the page layout and a top-right panel with
 * collect, share and search buttons, a bottom row of four tabs, and a comment bar with a smiley
 * panel, then forwards content loading, history and paging to the StyleLayout it finds in the
 * layout. Taps and keyboard events are turned into calls on the owning StyleActivity, and the
 * comment tab's badge and icon follow whether StyleLayout reports its bottom item as visible. The
 * constructor must finish initTopBar before most public methods work, because they use
 * navigationBar, styleLayout and commentInput. applyTopBarMode registers scroll listeners, onPause
 * and onResume take the top one off and put it back, and destroy removes them and drops the
 * activity.
 */
package com.tormelin.zone.style;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bugs.KeyboardHeightObserver;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.ClickListenerWrapper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.guide.GuideHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.os.ViewUtil;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.RealNameCheck;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.StringConstants;
import com.tormelin.zone.adapter.BaseStyleItem;
import com.tormelin.zone.adapter.CreatorTable;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleListAdapter;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;
import java.util.List;

public class BookDetailView extends BaseStyleView implements OnClickListener, TextWatcher, OnFocusChangeListener, KeyboardHeightObserver.KeyboardCallback
{
	/**
	 * Receives every click callback; destroy sets it to null, and only the share, back and top-bar
	 * back handlers check for null or catch errors before using it.
	 */
	private StyleActivity activity;

	/**
	 * Inflated with no parent; findViewById and every lookup in initBottomMenu and initTopBar
	 * search this tree.
	 */
	View rootView;

	// topBar start
	private View rightPanel;
	/**
	 * Null until initTopBar runs at the end of the constructor.
	 */
	private NavigationBar navigationBar;

	/**
	 * This and the next two buttons live in rightPanel and start hidden; setSearchVisible and
	 * setShareVisible show them when activity.useRightPanel is set, and applyTopBarMode(true)
	 * shows collect.
	 */
	private TextView collectButton;
	private TextView shareButton;
	private TextView searchButton;

	private View editCommentView;
	private View commentZanView;

	/**
	 * Content area that the loading, history, refresh and listener methods forward to; its
	 * getContentView is used for scroll offset, scroll-to-top and comment-form lookup.
	 */
	private StyleLayout styleLayout;

	/**
	 * Its text decides the send button's state in afterTextChanged, and its focus changes call
	 * setCommentMode.
	 */
	private SpanEditText commentInput;
	/**
	 * The tag holds the reply target string handed to activity.sendComment; setSendTag and
	 * resetComment set it.
	 */
	private Button sendButton;
	/**
	 * The tag holds the id set by setUpvoteTag; onClick passes the view itself to
	 * activity.onUpvoteClick.
	 */
	private View upvoteView;
	/**
	 * Shown in place of the send button when the comment bar is idle; setCommentMode hides it and
	 * resetComment shows it again.
	 */
	private TextView commentsCountView;

	//选择表情
	private ImageView smileyToggle;
	/**
	 * Bound to commentInput in initTopBar with mode 1 and hidden; its shown state picks the toggle
	 * icon.
	 */
	private SmileyView smileyView;

	/**
	 * Created one second after initTopBar and reports keyboard show and hide to this view; it
	 * stays null if creation fails or the activity is already finishing.
	 */
	KeyboardHeightObserver bugChecker;
	/**
	 * Kept so a pending instance can be taken off commentInput's queue before a new one is posted
	 * and in destroy.
	 */
	private Runnable delayedInitTask;
	
	// bottomMenu start
	private ViewGroup bottomMenu;
	/**
	 * Its tag, set by setRewardTag, is not read here; the button itself goes to activity.doReward.
	 */
	private TextView rewardButton;//打赏按钮
	private TextView readButton;
	/**
	 * Four tab views; index i matches tabHolders[i], and each one's tag carries the item bound to
	 * it.
	 */
	public View[] tabViews;
	/**
	 * Wraps the first tab so setFirstTabVisible can hide the whole slot.
	 */
	View firstTabContainer;
	private BottomTab[] tabHolders;
	/**
	 * The first result of getCommentTab, returned on every later call.
	 */
	private BottomTab cachedCommentTab;

	/**
	 * View holder for one bottom tab; the item stored as itemView's tag is what onClick passes to
	 * activity.onTabClick and what getCommentTab searches.
	 */
	private class BottomTab {
		ImageView icon;
		TextView name;
		TextView tip;
		
		View itemView;
		
		/**
		 * parent must contain views with ids icon, name and tip; the same parent becomes itemView.
		 */
		public void bindViews(View parent) {
			icon = (ImageView) parent.findViewById(R.id.icon);
			name = (TextView) parent.findViewById(R.id.name);
			tip = (TextView) parent.findViewById(R.id.tip);
			itemView = parent;
		}
		
		/**
		 * Picks the icon and label by item.type; type 2 (comment) also keeps the icon state and
		 * the new-comment badge, and type 6 shows item.tips as a badge. Types 5, 7 and any other
		 * value hit the empty default and leave the views as they were.
		 */
		public void bindItem(ProtocolData.PortalItem_Style19_Child item) {
			// Stored before the switch so a tab whose type has no case can still be found and
			// clicked with its item.
			this.itemView.setTag(item);
			switch (item.type) {
				case 0: {
					this.icon.setImageResource(R.drawable.book_collect);
					this.name.setText(ApplicationInit.context.getString(R.string.add_collect));
					break;
				}
				case 1: {
					this.icon.setImageResource(R.drawable.tab_book_detail_reward);
					this.name.setText(ApplicationInit.context.getString(R.string.user_do_reward));
					break;
				}
				case 2: {
					// On the first bind the icon has no tag, so the choice waits for a post to
					// styleLayout, which runs after pending layout, then records 0 or 1 in the
					// tag; later binds and the tab scroll listener swap the image and flip the tag
					// between 0 and 1 only when the tag holds the value they test for.
					if (this.icon.getTag() == null) {
						styleLayout.post(new Runnable() {
							@Override
							public void run() {
								if (styleLayout.isBottomItemVisible()) {
									icon.setTag(0);
									icon.setImageResource(R.drawable.detail_bottom_comment);
								} else {
									icon.setTag(1);
									icon.setImageResource(R.drawable.tab_book_detail_comment);
								}
							}
						});
					} else {
						if (styleLayout.isBottomItemVisible()) {
							// With the bottom item visible a showing badge is cleared, which also
							// zeroes newCount so the next bind keeps it hidden.
							if (getCommentTab().tip.getVisibility() == View.VISIBLE) {
								clearNewCount();
							}
							if (getCommentTab().icon.getTag() != null && ((Integer)getCommentTab().icon.getTag()).intValue() == 0) {
								getCommentTab().icon.setImageResource(R.drawable.detail_bottom_comment);
								getCommentTab().icon.setTag(1);
							}
						} else {
							if (getCommentTab().icon.getTag() != null && 1 == ((Integer)getCommentTab().icon.getTag()).intValue()) {
								getCommentTab().icon.setImageResource(R.drawable.tab_book_detail_comment);
								getCommentTab().icon.setTag(0);
							}
						}
					}
					this.name.setText(ApplicationInit.context.getString(R.string.label_comment));
					// The count as text: 7 shows "7", 42 shows "42", 150 shows "99+"; zero, a
					// negative value or a parse failure hides the badge through the outer catch or
					// else branch.
					String commentNum = item.newCount + "";
					try {
						if (!TextUtils.isEmpty(commentNum) && Integer.valueOf(commentNum) > 0) {
							try {
								if (Integer.valueOf(commentNum) > 99) {
									this.tip.setText("99+");
								} else {
									this.tip.setText(commentNum);
								}
							} catch (Exception e) {
								e.printStackTrace();
								this.tip.setText(commentNum);
							}
							// Background follows the digit count of the raw number, so "7" gets
							// the single background while "42" and "99+" (from 150) get the wider
							// one.
							if (commentNum.length() > 1) {
								ViewUtil.setBackgroundDrawable(tip, ApplicationInit.context.getResources().getDrawable(
										R.drawable.book_detail_comment_count_bg));
							} else {
								ViewUtil.setBackgroundDrawable(tip, ApplicationInit.context.getResources().getDrawable(
										R.drawable.book_detail_comment_count_single));
							}
							this.tip.setVisibility(View.VISIBLE);
						} else {
							this.tip.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						this.tip.setVisibility(View.GONE);
					}
					break;
				}
				case 3: {
					this.icon.setImageResource(R.drawable.tab_bottom_gift_selector);
					this.name.setText(ApplicationInit.context.getString(R.string.head_id_mon_ticket));
					break;
				}
				case 4: {
					this.icon.setImageResource(R.drawable.tab_book_detail_gift);
					this.name.setText(ApplicationInit.context.getString(R.string.head_id_mon_ticket));
					break;
				}
				case 6: {
					this.icon.setImageResource(R.drawable.tab_book_detail_download);
					this.name.setText(ApplicationInit.context.getString(R.string.batch_buy_button_1));
					// Empty or null tips hide the badge; any text is shown as is on the discount
					// background.
					if (!TextUtils.isEmpty(item.tips)) {
						this.tip.setText(item.tips);
						ViewUtil.setBackgroundDrawable(this.tip, ApplicationInit.context.getResources().getDrawable(
								R.drawable.book_detail_chapter_discount));
						this.tip.setVisibility(View.VISIBLE);
					} else {
						this.tip.setVisibility(View.GONE);
					}
					break;
				}
				case 8:{
					this.icon.setImageResource(R.drawable.tab_book_detail_batch_buy);
					this.name.setText(ApplicationInit.context.getString(R.string.text_button_pay));
					break;
				}
				default: {

				}
			}
		}
	}
	
	/**
	 * Hides the comment badge and zeroes newCount on the bound item, so a later bindItem with that
	 * same item does not show the badge again; nothing happens if no comment tab is found.
	 */
	private void clearNewCount() {
		BottomTab commentTab = getCommentTab();
		if (commentTab != null) {
			commentTab.tip.setVisibility(View.GONE);
			Object tag = commentTab.itemView.getTag();
			if (tag != null && tag instanceof ProtocolData.PortalItem_Style19_Child) {
				((ProtocolData.PortalItem_Style19_Child)tag).newCount = 0;
			}
		}
	}

	/**
	 * Looks up views only in rootView's tree.
	 */
	public View findViewById(int res) {
		return rootView.findViewById(res);
	}

	/**
	 * Expects all four tab ids and btn_read in contentView; each tab and the read button report to
	 * this class's onClick, which tells them apart by id.
	 */
	private void initBottomMenu(View contentView) {
		bottomMenu = (ViewGroup) contentView.findViewById(R.id.buttom_menu);
		tabViews = new View[4];
		tabHolders = new BottomTab[4];
		firstTabContainer = contentView.findViewById(R.id.rl_tab_text1);

		tabViews[0] = contentView.findViewById(R.id.tab_text1);
		tabViews[1] = contentView.findViewById(R.id.tab_text2);
		tabViews[2] = contentView.findViewById(R.id.tab_text3);
		tabViews[3] = contentView.findViewById(R.id.tab_text4);

		for (int i = 0; i < tabViews.length; i++) {
			View tabView = tabViews[i];
			tabHolders[i] = new BottomTab();
			tabHolders[i].bindViews(tabView);
			
			tabView.setOnClickListener(this);
		}
		
		readButton = (TextView) contentView.findViewById(R.id.btn_read);
		readButton.setOnClickListener(this);
	}

	/**
	 * Order matters: rightPanel is built first because initTopBar hands it to navigationBar, and
	 * onInitialize runs before initTopBar, so navigationBar, styleLayout and commentInput are
	 * still null inside it.
	 */
	public BookDetailView(StyleActivity activity) {
		this.activity = activity;

		rootView = LayoutInflater.from(activity).inflate(R.layout.layout_book_detail, null);

		//topBar start
		rightPanel = LayoutInflater.from(activity).inflate(R.layout.layout_book_detail_right_up_panel, null);
		collectButton = (TextView) rightPanel.findViewById(R.id.book_detail_collect);
		// mutate gives these buttons their own drawable state instead of changing the shared one
		// from the resource cache; the same is done for share and search.
		collectButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable4(R.drawable.book_collect_layer_selector).mutate(), null, null);
		collectButton.setVisibility(View.GONE);

		shareButton = (TextView) rightPanel.findViewById(R.id.book_detail_share);
		shareButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable4(R.drawable.share_button_layer_selector).mutate(), null, null);
		shareButton.setVisibility(View.GONE);

		searchButton = (TextView) rightPanel.findViewById(R.id.book_detail_search);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable4(R.drawable.search_button_layer_selector).mutate(), null, null);
		searchButton.setVisibility(View.GONE);

		ColorStateList colorStateList = activity.getResources().getColorStateList(R.color.navigationview_text_color_right_up);
		collectButton.setTag(colorStateList);
		shareButton.setTag(colorStateList);
		searchButton.setTag(colorStateList);

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BookDetailView.this.activity != null) {
					BookDetailView.this.activity.onShareClick();
				}
			}
		});
		// The collect handler is a field initialized before the constructor body runs, so it is
		// already set here.
		collectButton.setOnClickListener(collectClickListener);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BookDetailView.this.activity.onSearchClick();
			}
		});
		//topBar end
		
		initBottomMenu(rootView);

		onInitialize();

		initTopBar();
	}
	
	private OnClickListener collectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// AppHelper.checkViewFlag, keyed on the view's hashCode with 1500 (onClick uses 1000),
			// decides whether the tap goes through; when it returns false the tap is dropped.
			if (!AppHelper.checkViewFlag(v.hashCode(), 1500)) {
				return;
			}
			activity.onCollectClick();
		}
	};

	/**
	 *
	 * 方法说明:页面初始化的时候
	 */
	public void onInitialize() {

	}


	public void onShow() {
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * A null or empty title is ignored and the current one stays.
	 */
	public void setTitle(final String title) {
		if (StringUtils.isEmpty(title)) {
			return;
		}

		navigationBar.setTitle(title);
	}

	/**
	 * 设置显示写评论还是不显示写评论
	 *
	 * @param flag
	 */
	public void setCommentZanVisible(boolean flag) {
		commentZanView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置显示里面的记录
	 *
	 * @param count
	 */
	public void setCommentsCount(int count) {
		// The count is filled into the comments_count format string.
		commentsCountView.setText(ApplicationInit.context.getString(R.string.comments_count, count));
	}

	public void setReadButtonText(String text) {
		readButton.setText(text);
	}

	public void showFensButton() {
		findViewById(R.id.fensButton).setVisibility(View.VISIBLE);
	}

	public void hideFensButton() {
		findViewById(R.id.fensButton).setVisibility(View.GONE);
	}

	/**
	 * 设置编辑区域是否显示 编辑评论
	 *
	 * @param isShowEditComment
	 */
	void setCommentMode(boolean isShowEditComment) {
		sendButton.setVisibility(View.VISIBLE);
		commentsCountView.setVisibility(View.GONE);
		smileyToggle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the fields that most public methods depend on, then schedules the keyboard observer.
	 */
	private void initTopBar() {
		View contentView = rootView;
		//topBar start
		navigationBar = (NavigationBar) contentView.findViewById(R.id.topBar);
		// Back first tells the activity through onBackClick, then runs its normal back handling;
		// applyTopBarMode later replaces this listener with one that catches errors.
		navigationBar.setUpLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					activity.onBackClick();
					activity.onBackPressed();
				}
			}
		});
		navigationBar.setUpRightPanel(rightPanel);
		//topBar end
		
		editCommentView = contentView.findViewById(R.id.editComment);
		editCommentView.setOnClickListener(this);

		commentZanView = contentView.findViewById(R.id.comment_zan);

		styleLayout = (StyleLayout) contentView.findViewById(R.id.style_content);
		
		commentInput = (SpanEditText) contentView.findViewById(R.id.comments);
		sendButton = (Button) contentView.findViewById(R.id.send_btn);
		upvoteView = contentView.findViewById(R.id.upvote);
		commentsCountView = (TextView) contentView.findViewById(R.id.comments_count);
		sendButton.setOnClickListener(this);
		upvoteView.setOnClickListener(this);

		//选择表情绑定
		smileyToggle = (ImageView) contentView.findViewById(R.id.chat_img_type_selected);
		smileyToggle.setOnClickListener(this);
		smileyView = (SmileyView) contentView.findViewById(R.id.smileyView);
		smileyView.setParam(commentInput);
		smileyView.setMode(1);
		smileyView.setShow(false);

		commentInput.addTextChangedListener(this);
		commentInput.setOnFocusChangeListener(this);

		rewardButton = (TextView)findViewById(R.id.sendreward);
		rewardButton.setOnClickListener(this);
		shareTipView = findViewById(R.id.share_tip);

		// Removing a still-pending task before replacing it keeps at most one observer creation
		// scheduled.
		if (delayedInitTask != null) {
			commentInput.removeCallbacks(delayedInitTask);
		}
		// Runs one second later and creates the observer only if the activity is still alive; any
		// error is printed and swallowed, leaving bugChecker null so onKeyboardHidden is never
		// called.
		delayedInitTask = new Runnable() {
			@Override
			public void run() {
				try {
					if (activity != null && !activity.isFinishing()) {
						bugChecker = new KeyboardHeightObserver(activity);
						bugChecker.setCallback(BookDetailView.this);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		// 延迟一秒注册键盘监听
		commentInput.postDelayed(delayedInitTask, 1000);
	}
	
	/**
	 * Unlike the other forwarding methods, this one is a no-op when styleLayout is not set.
	 */
	public void loadUrl(String url, boolean add2History) {
		if (styleLayout != null)
			styleLayout.loadUrl(url, add2History);
	}
	
	public void loadContent(String query,boolean reset, boolean add2History, boolean isBackward,boolean requestInBackground) {
		styleLayout.loadContent(query, reset, add2History, isBackward,requestInBackground);
	}

	public StyleLayout.HistoryState getHistoryState() {
		return styleLayout.getHistoryState();
	}
	
	public void refreshContent() {
		styleLayout.refresh();
	}
	
	public void setPageListener(StyleLayout.PageListener pageListener) {
		styleLayout.setPageListener(pageListener);
	}
	
	public void setLoadingState(boolean isLoading, boolean showLoading) {
		styleLayout.setLoadingState(isLoading, showLoading);
	}

	public void resetSmileyTip() {
		smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
		smileyView.setShow(false);
	}

	/**
	 * Parses the action URL and reports id, detailtype and source for the detail page; an empty
	 * detailtype becomes DETAIL_TYPE_DEFAULT, and any error is printed and ignored.
	 */
	public void trackDetail(String url) {
		try {
			NdAction.ActionData actionData = NdAction.ActionData.parse(url);
			String detailType = actionData.getParam("detailtype");
			String id = actionData.getParam("id");
			String source = actionData.getParam(StringConstants.PARAM_SOURCE);
			String type = TextUtils.isEmpty(detailType) ? StringConstants.DETAIL_TYPE_DEFAULT : detailType;
			StringConstants.report(id, StringConstants.PAGE_DETAIL, type, source, "", "");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Empties the comment input (a sent comment). */
	public void clearComment() {
		commentInput.setText("");
	}

	/**
	 * Always hides the keyboard and smiley panel. If the user has typed text it stops there and
	 * keeps the editing layout; otherwise it returns to the idle layout, points the send button at
	 * replyInfo's target and clears its prefix. The content it sets is always the empty string,
	 * because non-empty text returned earlier.
	 */
	public void resetComment(ReplyInfo replyInfo) {
		AppHelper.hideKeyboard(commentInput);
		resetSmileyTip();
		
		if (!TextUtils.isEmpty(commentInput.getText().toString()))
			return;

		sendButton.setVisibility(View.GONE);
		commentsCountView.setVisibility(View.VISIBLE);
		smileyToggle.setVisibility(View.GONE);
		sendButton.setTag(replyInfo.getTarget());
		replyInfo.setPrefix("");
		replyInfo.setContent(commentInput.getText().toString());
		commentInput.setText("");
		commentInput.setHint(R.string.i_have_something_to_say);
	}

	public void setCollectText(String text) {
		collectButton.setText(text);
	}
	
	public void setCollectSelected(boolean select) {
		collectButton.setSelected(select);
	}

	public void setBottomMenuVisible(boolean inSeries) {
		bottomMenu.setVisibility(inSeries ? View.VISIBLE : View.GONE);
	}

	public void setDataPullover(DataPuller dataPuller) {
		styleLayout.setDataPullover(dataPuller);
	}

	public void setDrawablePullover(IDrawablePullover pullover) {
		styleLayout.setDrawablePullover(pullover);
	}
	
	public void setModelCode(int modelcode) {
		styleLayout.setModelCode(modelcode);
	}

	/**
	 * Tapping the bar or its title jumps a list to position 0 and scrolls any other content view
	 * to 0,0.
	 */
	public void setTopBarClickToTop() {
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = styleLayout.getContentView();
				if (view instanceof ListView) {
					((ListView) view).setSelection(0);
				} else {
					view.scrollTo(0, 0);
				}
			}
		};
		navigationBar.setOnClickListener(l);
		navigationBar.setUpTitleListener(l);
	}

	public void setCommentHint(String prefix) {
		commentInput.setHint(prefix);
	}

	public void setCommentText(String text) {
		commentInput.setText(text);
	}

	public void setOnStyleClickListener(SuperStyleView.StyleActionListener listener) {
		styleLayout.setOnStyleClickListener(listener);
	}

	public void setRightButton(final String text, final OnClickListener listener) {
		if (navigationBar != null)
			navigationBar.setUpRightView(null, text, null, R.color.voice_right_color, new ClickListenerWrapper(listener));
	}

	/**
	 * With the right panel in use this toggles the panel button; otherwise only true has an
	 * effect, installing a search icon as the bar's right view, and false leaves any right view in
	 * place.
	 */
	public void setSearchVisible(boolean visible) {
		if (activity.useRightPanel) {
			searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			if(visible) {
				navigationBar.setUpRightView(0, 0, R.drawable.btn_shop_search_selector, new ClickListenerWrapper(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onSearchClick();
					}
				}));
				navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_shop_search_selector").mutate());
			}
		}
	}

	/**
	 * Same split as setSearchVisible; here the bar's right view listener is not wrapped in
	 * ClickListenerWrapper.
	 */
	public void setShareVisible(boolean visible) {
		if (activity.useRightPanel) {
			shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			if(visible) {
				navigationBar.setUpRightView(0, 0, R.drawable.share_button_layer_selector, new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onShareClick();
					}
				});
				navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("share_button_layer_selector").mutate());
			}
		}
	}

	/**
	 * 序列按钮设定
	 */
	public void setSortButton(int sortType) {
		if (ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product)) {
			return;
		}
		navigationBar.setUpRightView(R.drawable.sort_state_selector, sortType == 0 ? R.string.sort_asc : R.string.sort_des, 0, R.color.uniform_topbar_righttext_color, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onSortClick();
			}
		});
		navigationBar.setUpRightSelectState(sortType != 0);
		navigationBar.setUpRightViewLeftComponentDrawable(SkinManager.getInstance().getDrawable("sort_state_selector").mutate());
		navigationBar.setUpRightViewBg(null);
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
	}

	public void setRightVisible(boolean visible) {
		navigationBar.setRightVisible(visible);
	}

	public void setRightEditButton(int textId) {
		navigationBar.setUpRightView(0, textId, R.drawable.btn_topbar_edge_selector, R.color.btn_topbar_text_selector, new ClickListenerWrapper(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onRightViewClick();
			}
		}));
		Drawable drawable = SkinManager.getInstance().getDrawable("btn_topbar_edge_selector").mutate();
		navigationBar.setUpRightViewBg(drawable);
		navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
	}
	
	public void setSendTag(String tag) {
		sendButton.setTag(tag);
	}
	
	public void setRewardTag(String tag) {
		rewardButton.setTag(tag);
	}

	public void setHistoryState(StyleLayout.HistoryState historyState) {
		styleLayout.setHistoryState(historyState);
	}

	/**
	 * Every tap first passes the same checkViewFlag gate as collect (argument 1000), then is sent
	 * by view id to the matching activity callback.
	 */
	@Override
	public void onClick(View v) {
		if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
			return;
		}

		switch (v.getId())
		{
			case R.id.chat_img_type_selected:
				// Showing panel: hide it, return focus and the keyboard to the input. Hidden
				// panel: hide the keyboard and show the panel 100 ms later so the two are not on
				// screen together.
				if (smileyView.isShow()) {
					smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
					commentInput.requestFocus();
					AppHelper.releaseViewFrame(commentInput);
					smileyView.setShow(false);
				} else {
					smileyToggle.setImageResource(R.drawable.smiley_key_normal);
					AppHelper.hideKeyboard(commentInput);
					commentInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							smileyView.setShow(true);
						}
					}, 100l);
				}
				break;
			case R.id.upvote:
				activity.onUpvoteClick(upvoteView);
				break;
			case R.id.back:
				activity.goBack();
				break;
			case R.id.editComment:
				activity.onEditCommentClick();
				break;
			case R.id.sendreward:
				activity.doReward(rewardButton);
				break;
			case R.id.send_btn:
				// Whitespace-only text shows a toast and sends nothing.
				if (StringUtils.isEmpty(commentInput.getText().toString().trim())) {
					ToastUtils.showStyledResToast(R.string.reply_comment_content_empty, Gravity.CENTER, 0);
					return;
				}

				// Unverified users go through the real-name check first; on success the input's
				// text at that moment is sent, and cancelling sends nothing.
				if (RealNameCheck.isVerified()) {

					activity.sendComment((String) sendButton.getTag(), commentInput.getText().toString());

				} else {
					RealNameCheck.checkRealName(activity, new RealNameCheck.RealNameCallback() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onVerified() {
							activity.sendComment((String) sendButton.getTag(), commentInput.getText().toString());
						}
					});
				}
				break;
			case R.id.tab_text1:
			case R.id.tab_text2:
			case R.id.tab_text3:
			case R.id.tab_text4:
				if (v.getId() == R.id.tab_text2) {//只在点击评论按钮时清除新评论数
					clearNewCount();
				}
				// Null if bindItem never ran for this tab; tabs beyond the bound items are GONE
				// and so cannot be tapped.
				ProtocolData.PortalItem_Style19_Child item = (ProtocolData.PortalItem_Style19_Child) v.getTag();
				activity.onTabClick(item);
				break;
			case R.id.btn_read:
				GuideHelper.onReadClick();
				activity.onReadClick();
				break;
			case R.id.right_view:
				activity.onRightViewClick();
				break;
		}
	}

	/**
	 * Returns the form of the comment-form row whose first child is a comment with this id,
	 * compared ignoring case; null when commentId is empty, the content is not a ListView over a
	 * StyleListAdapter, or no row matches.
	 */
	public ProtocolData.PortalForm findPortalForm(String commentId) {
		View view = styleLayout.getContentView();
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();

			//当listview存在headview时使用HeaderViewListAdapter进行包装
			if (adapter instanceof HeaderViewListAdapter) {
				// A ListView with header views wraps its adapter, so the StyleListAdapter is
				// unwrapped before the type check.
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}

			if (adapter instanceof StyleListAdapter) {
				List<BaseStyleItem> items = ((StyleListAdapter) adapter).items;
				if (items != null) {
					for (BaseStyleItem item : items) {
						if (item.styleType == CreatorTable.COMMENT_FORM) {
							if (item instanceof FormChildItem) {
								FormChildItem formChildItem = ((FormChildItem) item);
								List<?> list = formChildItem.children;
								if (list != null && !list.isEmpty()) {
									Object object = list.get(0);
									if (object != null && object instanceof PortalClientItem_Style9) {
										if (!TextUtils.isEmpty(commentId) && commentId.equalsIgnoreCase(((PortalClientItem_Style9) object).commentID)) {
											return formChildItem.form;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	public ArrayList<ProtocolData.PortalForm> getFormList() {
		return styleLayout.getResponse().formList;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void setTopBarRightVisible(boolean show) {
		if (navigationBar != null) {
			navigationBar.setRightVisible(show);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	public StyleLayout getStyleLayout() {
		return styleLayout;
	}

	/**
	 * Empty input disables and hides the send button; any character brings it back.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int length = commentInput.getText().toString().length();
		sendButton.setEnabled(length > 0);
		sendButton.setVisibility((length > 0) ? View.VISIBLE : View.GONE);
	}

	public void setFirstTabVisible(boolean visiable) {
		firstTabContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onKeyboardShown() {

	}

	/**
	 * Closes the smiley panel when the keyboard goes away, so the toggle icon and panel stay in
	 * step.
	 */
	@Override
	public void onKeyboardHidden() {
		if (smileyView.isShow()) {
			smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
			smileyView.setShow(false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setCommentMode(hasFocus);
	}

	/**
	 * Puts back the top scroll listener that onPause took off; the tab listener was never removed.
	 */
	@Override
	public void onResume() {
		styleLayout.onResume();
		// The top bar's scroll listener taken off at pause goes back on.
		if (topScrollListener != null) {
			navigationBar.getViewTreeObserver().addOnScrollChangedListener(topScrollListener);
		}
	}

	/**
	 * Focuses the input, brings up the keyboard through AppHelper.releaseViewFrame and switches to
	 * the editing layout.
	 */
	public void focusCommentInput() {
		commentInput.requestFocus();
		AppHelper.releaseViewFrame(commentInput);
		setCommentMode(true);
	}

	/**
	 * 设置点赞按钮标记
	 */
	public void setUpvoteTag(String uId) {
		if (upvoteView != null) {
			upvoteView.setTag(uId);
		}
	}

	public void setUpvoteSelected(boolean selected) {
		if (upvoteView != null) {
			upvoteView.setSelected(selected);
		}
	}
	
	/**
	 * Returns the first tab bound to a type 2 item, else slot 1, and caches that choice; called
	 * before bindTabItems, no tags exist yet, so slot 1 is cached.
	 */
	public BottomTab getCommentTab() {
		
		if (cachedCommentTab != null) {
			return cachedCommentTab;
		}
		
		if (tabHolders != null) {
			for (int i = 0; i < tabHolders.length; i++) {
				if (tabHolders[i].itemView.getTag() != null && tabHolders[i].itemView.getTag() instanceof ProtocolData.PortalItem_Style19_Child) {
					if (((ProtocolData.PortalItem_Style19_Child) tabHolders[i].itemView.getTag()).type == 2) {
						cachedCommentTab = tabHolders[i];
						break;
					}
				}
			}
			if (cachedCommentTab == null && tabHolders.length > 1) {
				cachedCommentTab = tabHolders[1];
			}
		}
		
		return cachedCommentTab;
	}
	
	/**
	 * Binds items to slots in order and hides unused slots: 3 items fill tabs 0 to 2 and hide tab
	 * 3, items past the fourth are ignored, and an empty list hides every tab.
	 */
	public void bindTabItems(ArrayList<ProtocolData.PortalItem_Style19_Child> dataList) {
		int size = dataList.size();
		
		for (int i = 0, count = tabHolders.length; i < count; i++) {
			if (i < size) {
				tabHolders[i].bindItem(dataList.get(i));
			}
			tabHolders[i].itemView.setVisibility(i < size ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Set in initTopBar; the null check in setShareTipVisible covers calls made before then.
	 */
	View shareTipView;

	public void setShareTipVisible(boolean visible) {
		if(shareTipView != null) {
			shareTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private ViewTreeObserver.OnScrollChangedListener topScrollListener;
	private ViewTreeObserver.OnScrollChangedListener tabScrollListener;

	/**
	 * 获取滑动距离
	 * @return
	 */
	private int getScrollOffset() {
		View view = styleLayout.getContentView();
		if (view == null) {
			return 0;
		}

		if (view instanceof StyleListView) {
			return ((StyleListView) view).getScrollDistance();
		} else {
			return view.getScrollY();
		}
	}

	/**
	 * 设置顶栏编辑图标的显示模式
	 *
	 * @param fullMode true：实体全文模式下的布置，false：list的那种模式
	 */
	public void applyTopBarMode(boolean fullMode) {
		navigationBar.reset();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)styleLayout.getLayoutParams();
		int topBarHeight = SmartBarUtils.getNavigationBarHeight(ApplicationInit.context);
		layoutParams.topMargin = fullMode ? 0 : topBarHeight;
		styleLayout.setLayoutParams(layoutParams);
		styleLayout.setDownPullRefreshStyle(fullMode ? 11 : 12);
		styleLayout.setHeaderViewMarginTop(fullMode ? topBarHeight : 0);

		if (fullMode) {
			collectButton.setVisibility(View.VISIBLE);
			navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector").mutate());
		}
		// Replaces the back listener from initTopBar; throwables, such as from a null activity
		// after destroy, are caught and printed only when AppConfig.flagUnused is set.
		navigationBar.setUpLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					activity.onBackClick();
					activity.onBackPressed();
				} catch (Throwable e) {
					if (AppConfig.flagUnused) {
						e.printStackTrace();
					}
				}
			}
		});
		// Built only once; on scroll it applies the same badge clearing and icon swap as
		// bindItem's later-bind branch.
		if (fullMode && tabScrollListener == null) {
			tabScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					View view = styleLayout.getContentView();
					if (view instanceof ListView) {
						int last = ((ListView)view).getLastVisiblePosition();
						int viewType = ((ListView)view).getAdapter().getItemViewType(last);
						if(viewType >= 0 && ((ListView)view).getAdapter().getCount() >= last) {
							boolean showBottomItem = styleLayout.isBottomItemVisible();
							if(showBottomItem) {
								if(getCommentTab().tip.getVisibility() == View.VISIBLE) {
									clearNewCount();
								}
								if (getCommentTab().icon.getTag() != null && ((Integer)getCommentTab().icon.getTag()).intValue() == 0) {
									getCommentTab().icon.setImageResource(R.drawable.detail_bottom_comment);
									getCommentTab().icon.setTag(1);
								}
							} else {
								if (getCommentTab().icon.getTag() != null && 1 == ((Integer)getCommentTab().icon.getTag()).intValue()) {
									getCommentTab().icon.setImageResource(R.drawable.tab_book_detail_comment);
									getCommentTab().icon.setTag(0);
								}
							}
						}
					}
				}
			};
		}
		if (fullMode) {
			// The first full-mode call also switches the bar into opaque mode and builds the
			// listener; later calls reuse it.
			if (topScrollListener == null) {
				navigationBar.initOpaqueMode();
				topScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {

						int scrollY = getScrollOffset();

						 // Scrolling more than 10 hides the share tip.
						 if (scrollY > 10) {
							if (shareTipView != null && shareTipView.getVisibility() == View.VISIBLE) {
								setShareTipVisible(false);
							}
						}

						// 此处整体逻辑是，用户不滑动情况下显示实体全文的图片背景，用户向下滑动了则显示标准的topbar..
						int h = navigationBar.getHeight();
						// Opacity reaches its cap after four bar heights: with h 100, scrollY 200
						// gives 200/400 = 0.5, scrollY 500 gives 1.25 capped to 0.999, and h 0
						// gives 0.
						float alpha = h == 0 ? 0 : Math.max(Math.min(scrollY / (h * 4f), 0.999f), 0);
						navigationBar.setBarOpaque(alpha, fullMode);
					}
				};
			}

			navigationBar.getViewTreeObserver().addOnScrollChangedListener(topScrollListener);
			// The tab listener hangs on slot 1's badge tip, which destroy also uses to remove it.
			tabHolders[1].tip.getViewTreeObserver().addOnScrollChangedListener(tabScrollListener);
		}
	}

	/**
	 * Only the top listener is removed; onResume adds it back.
	 */
	@Override
	public void onPause() {
		if (topScrollListener != null) {
			navigationBar.getViewTreeObserver().removeOnScrollChangedListener(topScrollListener);
		}
	}

	/**
	 * Removes both listeners, unregisters the keyboard observer, cancels a pending observer
	 * creation and destroys the content; activity is cleared last, so later taps reach handlers
	 * with a null activity.
	 */
	@Override
	public void destroy() {
		if (topScrollListener != null && navigationBar != null) {
			navigationBar.getViewTreeObserver().removeOnScrollChangedListener(topScrollListener);
			topScrollListener = null;
		}

		if (tabScrollListener != null && tabHolders[1].tip != null) {
			tabHolders[1].tip.getViewTreeObserver().removeOnScrollChangedListener(tabScrollListener);
			tabScrollListener = null;
		}

		if (bugChecker != null) {
			bugChecker.unregister();
		}

		if (commentInput != null && delayedInitTask != null) {
			commentInput.removeCallbacks(delayedInitTask);
		}

		styleLayout.destroy();
		activity = null;
	}
}
