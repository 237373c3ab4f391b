/*
 * Shows the batch-purchase flow for one comic book over a transparent, animation-free screen.
 * onCreate reads the book, chapter and source ids and a flag from the launch intent, then sends a
 * protocol 117 request with a waiting indicator shown; its response goes to BatchInfoListener. The
 * later steps are exposed as methods that take their inputs from callers: a download confirmation
 * dialog, a batch-buy request (20023), a download-state request (20024) and an insufficient-funds
 * prompt. All requests share the single netRequest created in requestBatchInfo.
 */
package com.tormelin.comic.batchbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.TextReader;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.comic.NewComicActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.data.PullerFactory;
import com.tormelin.common.data.ProtocolAction;
import com.tormelin.common.data.ProtocolRequester;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickUtils;
import com.tormelin.util.login.LoginHelper.LoginCallback;
import com.tormelin.view.dialog.ConfirmDialog;
import com.tormelin.zone.handler.ResultMessageHandler;

public class ComicBatChActivity extends BaseActivity implements LoginCallback {
	String bookId = "";
	String chapterId = "";
	String fromId;
	public static String EXTRA_BOOK_ID = "book_id";
	public static String EXTRA_CHAPTER_ID = "chapter_id";
	public static String EXTRA_FROM_ID = "from_id";
	public static String EXTRA_FROM_ACT = "from_act";
    protected void initBundle(Bundle outState)
    {
    	
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be read first because requestBatchInfo builds its URL from bookId and
		// chapterId.
		readIntentExtras();
		requestBatchInfo();
		
	}

	private void readIntentExtras() {
		// Expects to be started through launch(), which always puts all four extras.
		Bundle bundle = getIntent().getExtras();
		bookId = bundle.getString(EXTRA_BOOK_ID);
		chapterId = bundle.getString(EXTRA_CHAPTER_ID);
		fromId = bundle.getString(EXTRA_FROM_ID);
		// A missing flag reads as false, which leaves fling-to-close enabled.
		fromAct = bundle.getBoolean(EXTRA_FROM_ACT);
	}

	private void requestBatchInfo() {
		// Created only here, so requestBatchBuy and requestDownloadState work only after onCreate
		// has run.
		netRequest = new ProtocolRequester();
		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("pi", 0);
		writer.append("ps", 0);
		// The chapter is optional: without one, the request goes by book alone.
		if(!StringUtils.isEmpty(chapterId)) {
			writer.append("ChapterId", chapterId);
		}
		// The same protocol number is passed to request below, so the response is parsed as
		// Response_117.
		String url = writer.url(117);
		showWaiting(1);
		netRequest.request(ProtocolAction.ACT, 117,url, ProtocolData.Response_117.class, null, null, responseCallback, true);
	}


	/**
	 * A null info is ignored. The base-parameter flag tells addBaseParatoUrl whether href already
	 * has a query string, e.g. "x?a=1" gives true and "x" gives false.
	 */
	public void requestBatchBuy(ProtocolData.MulityWMLInfo info) {
		if (info != null)
		{
			String wmlHref = info.href;
			if (wmlHref.contains("?"))
			{
				wmlHref = NetWriter.addBaseParatoUrl(wmlHref, true);
			}
			else
			{
				wmlHref = NetWriter.addBaseParatoUrl(wmlHref, false);
			}
			String basePara = "&" + "BookId" + "=" + bookId;
			wmlHref += basePara;
			// Unlike the 117 request, ChapterId is appended unconditionally. finalSign runs after
			// both BookId and ChapterId are added, so it receives the complete URL.
			wmlHref = NetWriter.finalSign(wmlHref + "&ChapterId=" + chapterId);
			netRequest.request(ProtocolAction.ACT, 20023, wmlHref,
					ProtocolData.Response_20023.class, null, null, new BatchBuyListener(this), true);
		}
	}
	
	/**
	 * Initialized with the instance, so it is ready before onCreate sends the 117 request.
	 */
	PullListener<ProtocolData.Response_117> responseCallback = new BatchInfoListener(this);


	ProtocolRequester netRequest;


	TextReader textReader;

	private View hintView;

	/**
	 * Converted from 270 dp to pixels once, when the activity is constructed.
	 */
	private int popupHeight = ClickUtils.dipToPx(270.0F);
	
	private boolean fromAct = false;
	
	final void showBatchDownloadDialog(String msg, final String href) {
		
		View inflate = View.inflate(this, R.layout.dialog_hit_download, null);
		
		if (inflate != null) {
			((TextView) inflate.findViewById(R.id.txt_batch_download)).setText(msg);
			
			// The payment option starts selected. The confirm listener receives this view together
			// with the dialog and href, so it can read the choice when the user confirms.
			final View chkBatchPayment = inflate.findViewById(R.id.chk_batch_payment);
			chkBatchPayment.setSelected(true);
			chkBatchPayment.setOnClickListener(new PaymentCheckClickListener(this));
			
			ConfirmDialog dialog = new ConfirmDialog(this, R.string.hite_humoral, inflate, R.string.cancel, R.string.common_btn_confirm);
			
			dialog.show();
			
			dialog.setDialogListener(new DownloadConfirmListener(this, dialog, chkBatchPayment, href));
		}
	}

	void requestDownloadState(String url) {
        // Same URL preparation as requestBatchBuy, collapsed into one call: the query-string flag
        // comes straight from url.contains("?"), then the URL is signed.
        url = NetWriter.addBaseParatoUrl(url, url.contains("?"));
        url = NetWriter.finalSign(url);
        
		netRequest.request(ProtocolAction.ACT, 20024,url,
				ProtocolData.Response_20024.class, null, null, new DownloadStateListener(this), true);
		
	}
	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.hold);
	}
	
	public static void launch(Activity activity, String bookId, String chapterId, String fromId, boolean fromAct) {
		Intent _intent = new Intent(activity, ComicBatChActivity.class);
		_intent.putExtra(EXTRA_BOOK_ID, bookId);
		_intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
		_intent.putExtra(EXTRA_FROM_ID, fromId);
		_intent.putExtra(EXTRA_FROM_ACT, fromAct);
		// Started for result under NewComicActivity.REQUEST_CODE, so the caller receives the
		// outcome under that code.
		activity.startActivityForResult(_intent, NewComicActivity.REQUEST_CODE);
	}


	final void showNotEnoughMoney(int paytype, int size, int prize) {
		NotEnoughMoneyListener listener = new NotEnoughMoneyListener(this);
		
		// Pay type, size and price travel on the ResultMessage so the shared handler can build its
		// prompt. NotEnoughMoneyListener receives the handler's outcome.
		ResultMessage rs = new ResultMessage(-12, "10011", getString(R.string.money_not_enough));
		rs.payType = paytype;
		rs.size = size;
		rs.price = prize;
		
    	ResultMessageHandler.getInstance().handle(this, PullerFactory.create(), rs, listener, true);
    
	}
	
	/**
	 * 以 fromAct 方式打开时禁止滑动关闭
	 */
	@Override
	public boolean isFlingExitEnabled() {
		return !fromAct;
	};

}
