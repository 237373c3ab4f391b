/*
 * Offers a set of reward amounts for a book plus a field for a free amount, shows the user's
 * balance, and sends the chosen reward. The constructor builds six item views in two rows of three
 * and tags each with tagBase plus its index. It then binds the holder again so the holder can find
 * those views by tag, wires the clicks and requests protocol 40010. That response fills in the
 * avatar, the balance and the items, and replaces each filled item's tag with its RewardItem.
 * sendReward prefers a typed amount over the selected item and requires at least 20. It then posts
 * protocol 40006; on success it resets the listener's counters and subtracts the amount from the
 * shown balance.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.Analytics2;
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
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40006;
import com.tormelin.netprotocol.ProtocolData.Response_40010;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.netprotocol.ProtocolData.RewardItem;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

/**
 * 已废弃的打赏对话框
 */
@Deprecated
public class RewardDialog extends HolderDialog<RewardDialog.RewardViewHolder> implements View.OnClickListener{

	private Context context;
	private RewardViewHolder viewHolder;
	private Toast toast;
	private DataPuller requester;
	ReaduserdoNdAction.ReadUserDoListener readUserDoListener;
	public String bookId;
	/**
	 * Items per row; two rows give a totalItemCount of 6. Together they set how many views
	 * buildRewardRows creates and how many holders bind creates.
	 */
	private int firstRowCount = 3;
	private int totalItemCount = firstRowCount * 2;
	/**
	 * Offset added to each item index to form its Integer view tag, so index 2 gets tagBase + 2;
	 * bind looks the item views up by the same values.
	 */
	private int tagBase = -250469584;
	/**
	 * Starts at 1, so the second item is shown as selected when the rewards load; clicking an item
	 * replaces it.
	 */
	private int selectedIndex = 1;
	/**
	 * Amount last accepted by sendReward; it keeps its old value when neither the input nor the
	 * selected item supplies one.
	 */
	int rewardNum = 0;
	/**
	 * 书籍的ID
	 */
	public static final String BOOK_ID = "bookId";
	
	public RewardDialog(Context context, String bookId,ReaduserdoNdAction.ReadUserDoListener readUserDoListener) {
		super(context);
		this.bookId = bookId;
		this.context = context;
		requester = new DataPuller();
		pullover = DataCacheManager.getDrawablePullover();
		this.readUserDoListener = readUserDoListener;
		viewHolder = getViewHolder();
		buildRewardRows(viewHolder.root);
		// the holder was first bound in the super constructor, before totalItemCount was set and the items built
		viewHolder.bind(getContentView());
		setClickListeners();
		// Must follow the rebind: bindRewards swaps the Integer tags for RewardItems, after which
		// bind could no longer find the item views.
		loadRewardInfo(viewHolder, requester);
	}

	private void loadRewardInfo(final RewardViewHolder holder,DataPuller puller){
		holder.loadingView.setVisibility(View.VISIBLE);
		NetWriter netWriter = new NetWriter();
		netWriter.append(BOOK_ID, bookId);
		String url =  netWriter.url(40010);
		PullCallback<Response_40010> pullCallback = new PullCallback<Response_40010>(){
			@Override
			public void onPulled(int protocol, Response_40010 entity,
					DataState state) {
				if (entity == null){
					return;
				}
				// Only resultState 10000 fills the dialog and hides the loading view; a null
				// entity or any other state leaves the loading view showing.
				if (entity.resultState == 10000){
					holder.headView.setHeadUrl(entity.uImg);
					// The balance is kept on the holder so the success handler in sendReward can
					// subtract from it without fetching it again.
					holder.balance = entity.coin;
					showBalance(context, holder.balanceView, entity.coin);
					bindRewards(entity, holder.itemHolders);
					holder.loadingView.setVisibility(View.GONE);
					
				}
				
			}
			
			@Override
			public void onError(int protocol, int errCode, DataState dataState) {
				ToastUtils.showStyledResToast(R.string.network_error, Gravity.CENTER,Toast.LENGTH_SHORT);
			}
		};
		puller.pullNdData( CacheType.ACT,
				40010, url,Response_40010.class, null, null, pullCallback,true);
	}
	
	private void sendReward(){
		//统计
		Analytics2.onEvent(context, "20015", "文本阅读_评论入口_打赏功能(打赏完成按钮)");
		// -1 means no typed amount; empty or non-numeric input makes Integer.valueOf throw, and
		// the value stays -1.
		int rewardVaule = -1;
		try{
			rewardVaule = Integer.valueOf(viewHolder. rewardInput.getText().toString());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if(selectedIndex < 0 && rewardVaule == -1 ){
			if(toast == null){
				toast = Toast.makeText(context, context.getString(R.string.choose_one_item_to_reward), Toast.LENGTH_SHORT);
			}else{
				toast.setText(R.string.choose_one_item_to_reward);
			}
			toast.show();
			return;
		}
		// A typed amount wins over the selected item. 15 is rejected here with the minimum hint,
		// while a negative such as -5 passes this check and is caught by the rewardNum < 20 test
		// below.
		if(rewardVaule != -1 ){
			if(rewardVaule >= 0 && rewardVaule < 20){
				String rewardMinHint = context.getResources().getString(R.string.reward_min_hint);
				if(toast == null){
					toast = Toast.makeText(context, rewardMinHint, Toast.LENGTH_SHORT);
				}else{
					toast.setText(rewardMinHint);
				}
				toast.show();
				return;
			}
		   rewardNum= rewardVaule;
		}else{
			// The tag holds a RewardItem only after bindRewards has filled this item. Before the
			// rewards load it is still an Integer, so rewardNum keeps its previous value; with the
			// initial 0, the minimum check below rejects it.
			if(viewHolder.itemHolders[selectedIndex].itemView.getTag() != null && viewHolder.itemHolders[selectedIndex].itemView.getTag() instanceof RewardItem){
				rewardNum = ((RewardItem)viewHolder.itemHolders[selectedIndex].itemView.getTag()).reward;
			}
			
		}
		if(rewardNum < 20){
			String rewardMinHint = context.getResources().getString(R.string.reward_min_hint);
			if(toast == null){
				toast = Toast.makeText(context, rewardMinHint, Toast.LENGTH_SHORT);
			}else{
				toast.setText(rewardMinHint);
			}
			toast.show();
			return;
		}
		if(requester == null){
			requester = new DataPuller();
		}
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("RewardNum",rewardNum);
		String url = netWriter.url(40006);
		// Captured so the success handler subtracts the amount actually sent: with a balance of
		// 200 and 50 sent, the balance shows 150.
		final int sentReward = rewardNum;
		requester.pullNdData(
				CacheType.ACT,
				40006, url, Response_40006.class, null, null, new PullCallback<Response_40006>(){
					@Override
					public void onPulled(int protocol, Response_40006 entity,
							DataState state) {
						if(entity == null) return;
						if(entity.resultState == 10000){
							if(toast == null){
								toast = Toast.makeText(context, entity.msg, Toast.LENGTH_SHORT);
							}else{
								toast.setText(entity.msg);
							}
							toast.show();
							//重置用户的打赏信息	
							Response_7001 resetReaderDoReq = ProtocolData.getInstance().new Response_7001(null);
							// The object is built locally, not fetched, with all three counters
							// set to zero before it is passed to the listener.
							resetReaderDoReq.actionNewCount = 0;
							resetReaderDoReq.actionNewStatus = 0;
							resetReaderDoReq.nextUpdateTimeSpan = 0;
							if (readUserDoListener != null ){
								readUserDoListener.onReadUserDoSuccess(resetReaderDoReq);
							}
							viewHolder.balance = (viewHolder.balance - sentReward);
							showBalance(context, viewHolder. balanceView, viewHolder.balance);
						}else{
							ToastUtils.postShortToast(entity.errMsg); 
						}
					}
					@Override
					public void onError(int protocol, int errCode, DataState dataState) {
						
					}
				}, true);
	}
	
	@Override
	protected View createContentView(Context context) {
		View content = LayoutInflater.from(context).inflate(R.layout.detail_reward_layout, null);
		return content;
	}
	@Override
	protected RewardViewHolder createViewHolder() {
		return new RewardViewHolder();
	}
	
	/**
	 * Returns an Integer that is the same for the same index each time, which is how bind finds
	 * the views that buildRewardRows created.
	 */
	public Object getItemTag(int index){
		return index + tagBase;
	}
	
	IDrawablePullover pullover;
	/**
	 * The focus listener set in bind calls this whenever the input loses focus.
	 */
	public void hideKeyboard(){
		viewHolder.rewardInput.clearFocus();
		 InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(viewHolder.rewardInput.getWindowToken(), 0);  
	}
	
	/**
	 * Same layout as the other number-plus-currency texts: only the digits are colored, for
	 * example characters 0 to 3 for a balance of 200.
	 */
	public void showBalance(Context context, TextView textView,int balance){
		String text_1 = String.valueOf(balance);
		String text_2 = text_1 + context.getString(R.string.present_yuebi);
		SpannableString spannable = new SpannableString(text_2);
		
		Resources resources = context.getResources();
		ForegroundColorSpan _span_1 = new ForegroundColorSpan(resources.getColor(R.color.uniform_text_5));
		spannable.setSpan(_span_1,0,text_1.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}
	
	/**
	 * Row 1 gets items 0 to 2 and row 2 gets items 3 to 5, with a separator between neighbours but
	 * none after a row's last item, so each row holds 3 items and 2 separators.
	 */
	public void buildRewardRows(View root){
		LinearLayout row1 = (LinearLayout) root.findViewById(R.id.id_row1);
		// Width 0 with weight 1 makes items share the row width equally, at MATCH_PARENT
		// height. Separators are 1 px wide.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT,1f);
		LayoutParams sepParam = new LayoutParams(1, LayoutParams.MATCH_PARENT);
		View itemView;
		View sepView;
		for (int i = 0; i < firstRowCount; i++){
			itemView = View.inflate(context, R.layout.detail_reward_item_layout, null);
			itemView.setTag(getItemTag(i));
			row1.addView(itemView, params);
			if (i != firstRowCount - 1){
				sepView = new View(context);
				sepView.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				row1.addView(sepView, sepParam);
			}
		}
		
		LinearLayout row2 = (LinearLayout) root.findViewById(R.id.id_row2);
		int index  = firstRowCount;
		for (; index < totalItemCount; index++){
			itemView = View.inflate(context, R.layout.detail_reward_item_layout, null);
			itemView.setTag(getItemTag(index));
			row2.addView(itemView, params);
			if (index != totalItemCount - 1){
				sepView = new View(context);
				sepView.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				row2.addView(sepView, sepParam);
			}
		}
		
	}
	/**
	 * Fills no more items than totalItemCount or the response holds: with 4 rewards, items 0 to 3
	 * are filled, and items 4 and 5 keep their Integer tags and layout text.
	 */
	public void bindRewards(Response_40010 response, RewardItemHolder... itemHolders){
		if (response.rewards.size() < 1){
			return;
		}
		for (int i = 0; i < totalItemCount; i++){
			if (i >= response.rewards.size()){
				break;
			}
			// The preselected item is marked only if it receives a reward.
			if(selectedIndex == i){
				itemHolders[i].itemView.setSelected(true);
			}
			itemHolders[i].setReward(response.rewards.get(i));
			//把数据设置为view的tag
			itemHolders[i].itemView.setTag(response.rewards.get(i));
		}
	}

	public void setClickListeners(){
		viewHolder.chargeText.setOnClickListener(this);
		viewHolder.root.setOnClickListener(this);
		viewHolder.contentLayout.setOnClickListener(this);
		viewHolder.rewardButton.setOnClickListener(this);
		// Separators get no listener, so only the item views act as choices.
		for (int i = 0; i < viewHolder.itemHolders.length; i++){
			viewHolder.itemHolders[i].itemView.setOnClickListener(new RewardItemClickListener());
		}
	}
	
	public class RewardViewHolder implements HolderDialog.ViewHolder{
		View root;
		View contentLayout;
		View loadingView;
		TextView balanceView;
		UserHeadView headView;
		View rewardButton;
		EditText rewardInput;
		RewardItemHolder[] itemHolders;
		int balance;
		TextView chargeText;
		@Override
		public void bind(View root) {
			this.root = root.findViewById(R.id.root);
			this.contentLayout = root.findViewById(R.id.ll_main);
			this.loadingView = root.findViewById(R.id.loading);
			headView = (UserHeadView) root.findViewById(R.id.id_head);
			rewardButton = root.findViewById(R.id.id_reward);
			this.chargeText = (TextView) root.findViewById(R.id.charge_text);
			rewardInput = (EditText) root.findViewById(R.id.id_et_reward);
			balanceView = (TextView) root.findViewById(R.id.read_reward_balance);
			itemHolders = new RewardItemHolder[totalItemCount];
			// Each holder is found by its Integer tag, which works only while the item views still
			// carry those tags.
			for (int i = 0; i < totalItemCount; i++){
				itemHolders[i] = new RewardItemHolder();
				itemHolders[i] .bind( root.findViewWithTag(getItemTag(i)));
			}
			rewardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus){
						hideKeyboard();
					}
				}
			});
		}
	};
	
	
	class RewardItemHolder{
		TextView bindView;
		TextView tipView;
		View itemView;
		
		public void bind(View itemView){
			this.itemView = itemView;
			bindView = (TextView)itemView.findViewById(R.id.id_text);
			tipView = (TextView) itemView.findViewById(R.id.id_tip);
		}
		
		public void setReward(RewardItem item){
			if (item == null){
				return;
			}
			// For an amount of 0 or less, the item's text is left as it was.
			if (item.reward > 0){
				String text_1 = item.reward + " \n" + context.getString(R.string.present_yuebi);
				SpannableString spannable = new SpannableString(text_1);
				
				Resources resources = context.getResources();
				ForegroundColorSpan _span_1 = new ForegroundColorSpan(resources.getColor(R.color.uniform_text_2));
				ForegroundColorSpan _span_2 = new ForegroundColorSpan(resources.getColor(R.color.uniform_text_3));
				
				// The last two characters take uniform_text_2 and everything before them takes
				// uniform_text_3; in a 6-character text that is characters 4 to 5 and 0 to 3.
				spannable.setSpan(_span_1,text_1.length() - 2,text_1.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable.setSpan(_span_2,0,text_1.length() - 2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				bindView.setText(spannable);
			}
			
			// The tip shows only for a positive ticket count and is hidden otherwise, so a later
			// call clears an earlier tip.
			if (item.ticket > 0){
				String text_5 = context.getString(R.string.send_num_ticket) + item.ticket;
				tipView.setText(text_5);
				tipView.setVisibility(View.VISIBLE);
			}else{
				tipView.setVisibility(View.GONE);
			}
		}
	}
	
	public class RewardItemClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			int i = 0;
			// Walks every item so that only the clicked one stays selected: it takes the index and
			// the selected state, and all the others are cleared, including the one bindRewards
			// marked.
			for(; i < viewHolder.itemHolders.length; i++){
				if(viewHolder.itemHolders[i].itemView == v) {
					selectedIndex = i;
					viewHolder.itemHolders[i].itemView.setSelected(true);
				}else{
					viewHolder.itemHolders[i].itemView.setSelected(false);
				}
			}
			
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// contentLayout also has this listener, but its id matches no case, so taps on it do
		// nothing; only root closes the dialog, and only while it is showing.
		switch(v.getId()){
		case R.id.id_reward:
			//打赏
			sendReward();
			break;
		case R.id.charge_text:
			//充值
			Activity activity = (Activity) context;
			NdActionHandler.from(activity).startCharge();
			break;

		case R.id.root:
			if(this.isShowing()){
				this.dismiss();
			}
			break;

		default:
			break;
		}

	}
}
