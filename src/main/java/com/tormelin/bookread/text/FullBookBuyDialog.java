/*
 * Shows a purchase prompt for a whole book and runs the purchase when the user confirms. The
 * constructor fills in the user's head, the book title, the price and the current balance. On
 * confirm, buyFullBook checks for a hosting Activity, a login and enough combined money and gift
 * money, then sends the request; otherwise it opens the login or recharge screen. A response that
 * succeeds and carries a book sets bought, dismisses the dialog and passes the response to the
 * callback. Any close without that leaves bought false, and onDismiss then reports it through the
 * callback's dismiss.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.PullCallback;
import com.tormelin.frame.dialog.HolderDialog;
import com.tormelin.helper.ActivityUtil;
import com.tormelin.netprotocol.ProtocolData.BuyFullBookResponse;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.pay.RechargeHelper;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

public class FullBookBuyDialog extends UserCoinDialog<FullBookBuyDialog.FullBookBuyViewHolder> implements View.OnClickListener{

	public String bookId;
	DataPuller requester;
	private FullBookBuyViewHolder viewHolder;
	/**
	 * Gets onFullBookBought after a successful purchase, or dismiss when the dialog closes without
	 * one; it is used without a null check, so it must be non-null.
	 */
	private FullBookBuyCallback callback;
	IDrawablePullover pullover;
	private final String title;
	private final int fullBookPrice;
	/**
	 * Only onBuySuccess sets this; onDismiss reads it to decide whether the close counts as one
	 * without a purchase.
	 */
	private boolean bought = false; 

	/**
	 * 购买完成后回调
	 */
	public interface FullBookBuyCallback{
		/**
		 * Gets the server response, whose book field was non-null.
		 */
		public void onFullBookBought(BuyFullBookResponse response);
		/**
		 * Called from onDismiss when the dialog closes while bought is still false.
		 */
		public void dismiss();
	}
	
	public FullBookBuyDialog(Context context, String bookId,String title, int bookPrice,FullBookBuyCallback callback) {
		super(context);
		this.bookId = bookId;
		this.title = title;
		this.fullBookPrice = bookPrice;
		requester = new DataPuller();
		this.callback = callback;
		pullover = DataCacheManager.getDrawablePullover();
		viewHolder = getViewHolder();
		// Every listener set here goes to this dialog's onClick, which chooses the action by the
		// view id.
		viewHolder.confirmButton.setOnClickListener(this);
		viewHolder.root.setOnClickListener(this);
		viewHolder.chargeText.setOnClickListener(this);
		bindHead(viewHolder.headView);
		viewHolder.buyBookView.setText(title);
		// Shows the price passed in, which is the same figure buyFullBook later compares with the
		// user's funds.
		viewHolder.currCountView.setText(formatCoin(context, bookPrice));
		// Without a session the balance shows as 0; the shown figure leaves out gift money, though
		// buyFullBook counts it.
		int balance = 0;
		if(SessionManager.getSession() != null){
			balance = SessionManager.getSession().getMoney(); 
		}
		viewHolder.balanceView.setText(formatCoin(context, balance));
	}

	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.full_book_buy_layout, null);
		return content;
	}

	@Override
	protected FullBookBuyViewHolder createViewHolder() {
		return new FullBookBuyViewHolder();
	}

	private void buyFullBook(){
		final Activity activity = ActivityUtil.findActivity(mContext);
		// If no Activity can be found behind mContext, the confirm tap does nothing, since every
		// branch below needs one for toasts or navigation.
		if(activity == null) return;
		if(SessionManager.isLoggedIn()){
			// Money and gift money are pooled: with 30 money, 20 gift money and a price of 50, the
			// sum of 50 meets the price and the request is sent.
			if((SessionManager.getSession().getMoney() + SessionManager.getSession().getGiftMoney()) >= fullBookPrice){
				NetWriter writer = new NetWriter();
				writer.append("BookId", bookId);
				// The request URL carries only the BookId parameter.
				String url = writer.url(20011);
				requester.pullNdData(CacheType.ACT ,7001, url,BuyFullBookResponse.class, null, null, new PullCallback<BuyFullBookResponse>() {

					@Override
					public void onPulled(int protocol, BuyFullBookResponse entity, DataState state) {
						// 10000 counts as success, but a success without a book is still reported
						// as a failure and leaves the dialog open.
						if(entity.resultState == 10000){
							if(entity.book != null){
								ToastUtils.postShortToast(activity.getResources().getString(R.string.batch_buy_all_success));
								onBuySuccess(entity);
							}else{
								ToastUtils.postShortToast(activity.getResources().getString(R.string.batch_buy_all_fail));
							}
						}else{
							ToastUtils.postShortToast(entity.errMsg);
						}
					}

					@Override
					public void onError(int protocol, int errCode, DataState dataState) {
						// The error code is appended to the failure message, so the user sees it.
						ToastUtils.postLongToast(activity.getString(R.string.full_buy_failed)+errCode);
					}
				}, true);
			}else{
				//余额不足
				RechargeHelper.toRecharge(activity);
			}
			
		}else{
			// Not logged in: the login screen opens and the dialog is left as it is.
			Intent intent = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(intent);
		}
	}

	private void onBuySuccess(BuyFullBookResponse entity){
		// Set before dismiss because onDismiss checks it; if onDismiss ran with bought still
		// false, the callback would get dismiss as well as onFullBookBought.
		bought = true ;
		this.dismiss();
		this.callback.onFullBookBought(entity);
	}

	@Override
	protected void onDismiss(){
		if(!bought){
			this.callback.dismiss();
		}
	}

	@Override
	public CharSequence formatCoin(Context context , int price){
		String text_1 = String.valueOf(price);
		String text_2 = text_1 + context.getString(R.string.present_yuebi);
		SpannableString spannable = new SpannableString(text_2);
		Resources resources = context.getResources();
		ForegroundColorSpan _span_1 = new ForegroundColorSpan(resources.getColor(R.color.uniform_text_5));
		spannable.setSpan(_span_1,0,text_1.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public class FullBookBuyViewHolder implements HolderDialog.ViewHolder{

		View root;
		View contentLayout;
		TextView balanceView;
		UserHeadView headView;
		View confirmButton;
		int count = -1;
		TextView currCountView;
		TextView chargeText;
		TextView buyBookView;
		public void setCount(int count){
			this.count = count;
		}

		@Override
		public void bind(View root) {

			this.balanceView =(TextView) root.findViewById(R.id.balance);
			this.chargeText = (TextView) root.findViewById(R.id.charge_text);
			this.headView = (UserHeadView) root.findViewById(R.id.head);
			this.root = root.findViewById(R.id.root);
			this.contentLayout = root.findViewById(R.id.ll_main);
			currCountView = (TextView) root.findViewById(R.id.curr_count);
			buyBookView = (TextView) root.findViewById(R.id.buy_book);
			confirmButton = root.findViewById(R.id.comfirm_buy);
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comfirm_buy:
			buyFullBook();
			break;
		case R.id.root:
			// Closing this way leaves bought false, so onDismiss reports it to the callback as a
			// close without a purchase.
			this.dismiss();
			break;
		case R.id.charge_text:
			Activity activity = (Activity) mContext;
			NdActionHandler.from(activity).startCharge();
			break;
		}
	}
}
