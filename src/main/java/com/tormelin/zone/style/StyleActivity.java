package com.tormelin.zone.style;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormelin.BaseBrowserActivity;
import com.tormelin.R;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.WebGroup;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.comments.CommentModel;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.BookStoreLayout;
import com.tormelin.zone.NdActionHolder;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.Collections;

/**
 * A style page: the one named by code_visit_url (a book's detail from a readbyte link, shown as
 * the page the server answers), or, without one, the finder tab: the store's channels
 * (layout activity_style_finder, a BookStoreLayout, which pulls to refresh by itself). Links
 * tapped in either run through this screen's NdActionHandler.
 */
public class StyleActivity extends BaseStyleActivity {

    private static final String EXTRA_LIST_CHANNEL = "channel";
    private static final String EXTRA_LIST_TITLE = "title";
    private static final String EXTRA_LIST_ID = "id";
    private static final String EXTRA_LIST_TYPE = "type";
    private static final String EXTRA_LIST_VIP = "isVipArea";

    private WebGroup webGroup;
    private NdActionHolder actionHolder;
    /** A book's detail (a page of action 8001), shown natively. */
    private BookDetailView detailView;
    private StyleResponse detailPage;
    private String detailUrl;
    private final CommentModel commentModel = new CommentModel();
    /** The detail's top bar shows collect/share/search in its right panel. */
    public boolean useRightPanel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionHolder = new NdActionHolder(this);
        String url = getIntent().getStringExtra(BaseBrowserActivity.KEY_VISIT_URL);
        if (TextUtils.isEmpty(url)) {
            setContentView(R.layout.activity_style_finder);
            showBookList(getIntent());
            return;
        }
        // a book's link (ndaction:readbyte(<url of 8001>), as the store and AppHelper build it) names its page
        NdAction.ActionData link = NdAction.ActionData.parse(url);
        String pageUrl = link != null && NdAction.READ_BYTE.equals(link.getActionName()) ? link.getUrl() : url;
        if (pageUrl != null && pageUrl.contains("actionid=8001")) {
            showDetail(url, pageUrl);
            return;
        }
        webGroup = new WebGroup(this);
        setContentView(webGroup);
        WebView webView = webGroup.getInnerWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        SuperWebViewClient client = new SuperWebViewClient(this);
        client.setNdActionHandler(getNdActionHandler());
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * A book list a web page asked for (the JS bridge's showBookList, see {@link #startBookList}):
     * the store shows that channel alone, in the scheme of its "channel"; the VIP area is told to
     * the server in the channel's query.
     */
    private void showBookList(Intent intent) {
        String id = intent.getStringExtra(EXTRA_LIST_ID);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ProtocolData.ChannelDto channel = ProtocolData.getInstance().new ChannelDto();
        channel.channelId = NumberParser.isNumber(id) ? Long.parseLong(id.trim()) : 0L;
        channel.channelType = NumberParser.parseInt(intent.getStringExtra(EXTRA_LIST_TYPE), 1);
        channel.title = intent.getStringExtra(EXTRA_LIST_TITLE);
        channel.trackPosition = "";
        channel.extData = intent.getBooleanExtra(EXTRA_LIST_VIP, false) ? "isVipArea=1" : "";
        BookStoreLayout store = findViewById(R.id.store_layout);
        store.setChannels(NumberParser.parseInt(intent.getStringExtra(EXTRA_LIST_CHANNEL), 0), Collections.singletonList(channel));
        setTitle(channel.title);
    }

    public static void startBookList(Context context, String channel, String title, String id, String type, boolean isVipArea) {
        context.startActivity(new Intent(context, StyleActivity.class).putExtra(EXTRA_LIST_CHANNEL, channel)
                .putExtra(EXTRA_LIST_TITLE, title).putExtra(EXTRA_LIST_ID, id).putExtra(EXTRA_LIST_TYPE, type)
                .putExtra(EXTRA_LIST_VIP, isVipArea));
    }

    private void showDetail(String url, String pageUrl) {
        detailUrl = pageUrl;
        detailView = new BookDetailView(this);
        setContentView(detailView.getRootView());
        detailView.setBottomMenuVisible(false);
        detailView.setOnStyleClickListener(new SuperStyleView.StyleActionListener() {
            @Override
            public void onStyleAction(NdDataConst.FormStyle formStyle, String href, View view, Bundle extras) {
                getNdActionHandler().executeAction(href, false);
            }
        });
        detailView.setPageListener(new StyleLayout.PageListener() {
            @Override
            public void onPageLoaded(String pageUrl, StyleResponse response) {
                detailPage = response;
                detailView.setTitle(response.caption);
                detailView.bindTabItems(response.bottomItems);
                detailView.setBottomMenuVisible(true);
                detailView.setCommentZanVisible(true);
                detailView.setShareVisible(true);
            }

            @Override
            public void onPageError(String pageUrl, int resultState, String message) {
                ToastUtils.showLongToast(TextUtils.isEmpty(message) ? getString(R.string.book_detail_load_failed) : message);
            }
        });
        detailView.trackDetail(url);
        detailView.loadUrl(pageUrl, true);
    }

    public BookDetailView getDetailView() {
        return detailView;
    }

    /** The read button: the page's read link (the book's first chapter in the reader). */
    public void onReadClick() {
        if (detailPage != null && !TextUtils.isEmpty(detailPage.readHref)) {
            getNdActionHandler().executeAction(detailPage.readHref, false);
        }
    }

    /** A bottom menu item: runs its link (add to shelf, download ...). */
    public void onTabClick(ProtocolData.PortalItem_Style19_Child item) {
        String href = detailPage == null || item == null ? null : detailPage.getBottomHref(item);
        if (!TextUtils.isEmpty(href)) {
            getNdActionHandler().executeAction(href, false);
        }
    }

    /** The collect button of the top bar: puts the book on the shelf. */
    public void onCollectClick() {
        if (detailPage != null && !TextUtils.isEmpty(detailPage.shelfHref)
                && getNdActionHandler().executeAction(detailPage.shelfHref, false)) {
            detailView.setCollectSelected(true);
        }
    }

    /** Shares the book's title and the page's link. */
    public void onShareClick() {
        if (detailView == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                (detailPage == null ? "" : detailPage.caption + " ") + detailView.getHistoryState().current());
        startActivity(Intent.createChooser(send, null));
    }

    public void onSearchClick() {
        getNdActionHandler().executeAction(NdAction.PREFIX + NdAction.SEARCH_BOOK + "()", false);
    }

    /** Told before the back press of the top bar's back button. */
    public void onBackClick() {
    }

    /** The page before this one in the detail's history, or the screen closes. */
    public void goBack() {
        if (detailView == null || !detailView.getStyleLayout().goBack()) {
            finish();
        }
    }

    public void onEditCommentClick() {
        detailView.focusCommentInput();
    }

    /** The reader's vote for the book goes through the comments model; the server's answer is shown. */
    public void onUpvoteClick(final View upvote) {
        commentModel.upvote(detailBookId(), new ReaduserdoNdAction.ReadUserDoListener() {
            @Override
            public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
                upvote.setSelected(response.actionNewStatus != 0);
                ToastUtils.showLongToast(response.errMsg);
            }

            @Override
            public void onReadUserDoFail(ProtocolData.Response_7001 response) {
                ToastUtils.showLongToast(response == null || TextUtils.isEmpty(response.errMsg)
                        ? getString(R.string.book_detail_load_failed) : response.errMsg);
            }
        });
    }

    /** A reward is paid in coins: opens the coin recharge. */
    public void doReward(TextView rewardButton) {
        getNdActionHandler().executeAction(NdAction.PREFIX + NdAction.RECHARGE_COIN + "()", false);
    }

    /**
     * The comment goes through the comments model to the comment service; once taken the input is
     * cleared and reset, the server's message is shown either way.
     */
    public void sendComment(final String target, String content) {
        commentModel.sendComment(detailBookId(), target, content, new PullCallback<ProtocolData.BaseResponse>() {
            @Override
            public void onPulled(int code, ProtocolData.BaseResponse response, DataState state) {
                if (response != null && response.resultState == 10000) {
                    detailView.clearComment();
                    detailView.resetComment(new ReplyInfo(target));
                }
                ToastUtils.showLongToast(response == null || TextUtils.isEmpty(response.errMsg)
                        ? getString(R.string.book_detail_load_failed) : response.errMsg);
            }

            @Override
            public void onError(int code, int errorCode, DataState state) {
                ToastUtils.showLongToast(getString(R.string.book_detail_load_failed));
            }
        });
    }

    /** The id of the book whose detail page this is (the "id" of its 8001 address). */
    private String detailBookId() {
        return detailUrl == null ? null : AppHelper.extractUrlParam(detailUrl, "id");
    }

    public void onRightViewClick() {
        onSearchClick();
    }

    public void onSortClick() {
        refreshStyle(true, false);
    }

    public WebGroup getWebGroup() {
        return webGroup;
    }

    public NdActionHandler getNdActionHandler() {
        return actionHolder.getHandler();
    }

    /**
     * Called when the content was pulled down: the page shown loads again.
     */
    public void onContentPulled() {
        refreshStyle(true, true);
    }

    @Override
    public void refreshStyle(boolean force, boolean silent) {
        if (webGroup != null) {
            webGroup.getInnerWebView().reload();
        }
        if (detailView != null) {
            detailView.refreshContent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionHolder.resume();
        if (detailView != null) {
            detailView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null) {
            detailView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (detailView != null) {
            detailView.destroy();
        }
        super.onDestroy();
    }
}
