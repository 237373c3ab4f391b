/*
 * Shows the user's promotion account. onResume calls loadAccountData, and the callback of request
 * 50028 fills the commission summary, the balance fields and two tables of per-friend earnings,
 * and also stores the recharge items. Tapping the exchange row opens a bottom popup whose list
 * MoneyAdapter draws from those items, marking which ones the available balance covers;
 * itemClickListener moves the selection and the confirm button closes the popup. availableMoney,
 * accountMoney, rechargeItems and selectedIndex are shared by the network callback, the click
 * handlers and the adapter. A share result in onActivityResult can supply an ndaction URL that the
 * add-circle row dispatches later.
 */
package com.tormelin.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.ProtocolAction;
import com.tormelin.common.data.ProtocolRequester;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ClickUtils;
import com.tormelin.util.PopupUtils;
import com.tormelin.zone.ndaction.NdActionDispatcher;

import java.util.ArrayList;

public class CircleAccountActivity extends BaseActivity implements View.OnClickListener
{
	private NavigationBar navigationBar;
	TextView brokerageNumText;
	TextView historyMoneyText;
	TextView alreadyNumText;
	TextView moneyNumText;
	/**
	 * Per-friend tables: the account response puts friendsPromoteList into table1 and
	 * menduanTransList into table2.
	 */
	TableLayout table1, table2;
	/**
	 * Placeholders for an empty table; each one is hidden only after fillTable has drawn rows for
	 * its table.
	 */
	RelativeLayout noCircleLayout1, noCircleLayout2;
	TextView unitText1, unitText2;
	/**
	 * Inflated once in initPopup. Its main_view child is the sheet that slides in and out, and it
	 * is also the area a touch must land in to keep the popup open.
	 */
	private View popupView;
	PopupWindow popupWindow;
	private ListView exchangeListView;
	private TextView confirmButton;
	// Result code handed back to CircleActivity so that it reloads its page
	public static int resultCode = 21845;
	MoneyAdapter moneyAdapter;
	/**
	 * Set in onActivityResult from a share result that starts with "ndaction:". Stays empty until
	 * then, and in that case the add-circle row does nothing.
	 */
	String ndactionUrl = "";

	public static String promoteTipText = AppConfig.promoteTipText;
	public static String promoteTipUnit = AppConfig.promoteTipUnit;

	/**
	 * Position of the recharge item whose tick image MoneyAdapter shows. Starts on the first item.
	 */
	int selectedIndex = 0;

	/**
	 * Amounts as text from the server, "0.00" until the first response. Every reader strips ','
	 * before parsing them as floats.
	 */
	public String availableMoney = "0.00";
	public String pendingMoney = "0.00";
	public String accountMoney = "0.00";

	/**
	 * Recharge choices from the last successful response, null before that. MoneyAdapter and
	 * itemClickListener index it directly.
	 */
	ArrayList<ProtocolData.PromoteRechargeItem> rechargeItems;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_main);

		// Looks up the views here, before onResume starts the request whose callback writes into
		// them.
		initViews();
		initPopup();
	}

	/**
	 * Requests protocol 50028. On success it copies the three balances and rechargeItems into
	 * fields, then fills the text views and tables. A null or failed response only shows a toast,
	 * and the previous values stay in place.
	 */
	final void loadAccountData()
	{
		NetWriter nw = new NetWriter();
		String url = nw.url(50028);

		new ProtocolRequester().request(ProtocolAction.ACT, 50028, url,
				ProtocolData.GetPromoteAccountResponse.class, null, null, new ProtocolCaller()
				{
					@Override
					public void complete(ProtocolData.BaseResponse result)
					{
						// Hides the waiting indicator raised in initViews, on success and on error
						// alike.
						CircleAccountActivity.this.hideWaiting();
						ProtocolData.GetPromoteAccountResponse response = (ProtocolData.GetPromoteAccountResponse) result;
						if (response != null)
						{
							if (response.isSuccess())
							{
								rechargeItems = response.rechargeItems;

								availableMoney = response.availableMoney;
								pendingMoney = response.pendingMoney;
								accountMoney = response.accountMoney;

								// Two lines: the total on the first, today and yesterday on the
								// second, each amount followed by the unit string.
								CircleAccountActivity.this.brokerageNumText.setText(getResources().getString(
										R.string.all_money)
										+ " "
										+ response.totalMoney
										+ " "
										+ getResources().getString(R.string.menoy_unit)
										+ "  "
										+ "\n"
										+ getResources().getString(R.string.today_may_money)
										+ " "
										+ response.todayMoney
										+ " "
										+ getResources().getString(R.string.menoy_unit)
										+ "  "
										+ getResources().getString(R.string.yesterday_money)
										+ " "
										+ response.lastMoney + " " + getResources().getString(R.string.menoy_unit));

								// Rounds to two decimals, e.g. "12.5" becomes "12.50". This value
								// is parsed with ',' stripped. String.format uses the default
								// locale, so the separator in the result can differ.
								accountMoney = String.format("%.2f", Float.valueOf(accountMoney.replace(",", "")));
								// A non-numeric accountMoney makes Float.valueOf throw
								// NumberFormatException at this point.
								CircleAccountActivity.this.historyMoneyText.setText(accountMoney + " "
										+ getResources().getString(R.string.menoy_unit));

								// Shows availableMoney exactly as received, without the
								// two-decimal formatting given to accountMoney.
								CircleAccountActivity.this.alreadyNumText.setText(availableMoney + " "
										+ getResources().getString(R.string.menoy_unit));

								CircleAccountActivity.this.unitText2.setText(CircleAccountActivity.this
										.getResources().getString(R.string.menoy_unit));
								CircleAccountActivity.this.table1.setVisibility(View.VISIBLE);

								// A null or empty list hides the table and leaves its placeholder
								// visible. A non-empty list is drawn and the placeholder is
								// hidden.
								if (response.friendsPromoteList != null && response.friendsPromoteList.size() > 0)
								{
									CircleAccountActivity.this.fillTable(response.friendsPromoteList, table1);
									CircleAccountActivity.this.noCircleLayout1.setVisibility(View.GONE);
								} else
								{
									CircleAccountActivity.this.table1.setVisibility(View.GONE);
								}

								if (response.menduanTransList != null && response.menduanTransList.size() > 0)
								{
									CircleAccountActivity.this.fillTable(response.menduanTransList, table2);
									CircleAccountActivity.this.noCircleLayout2.setVisibility(View.GONE);
								} else
								{
									CircleAccountActivity.this.table2.setVisibility(View.GONE);
								}

							} else
							{
								ToastUtils.showToast(R.string.circle_getinfo_failed);
							}
						} else
						{
							ToastUtils.showToast(R.string.circle_getinfo_failed);
						}
					}

					@Override
					public void error(int respID, int errCode, String errMessage)
					{
						CircleAccountActivity.this.hideWaiting();
						// Hands the error to BaseActivity's shared handler. Fields and views keep
						// their earlier contents.
						CircleAccountActivity.this.handleProtocolError(errCode, errMessage, 1);
					}
				}, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every resume, so returning from the history screen or a share refreshes the
		// balances.
		loadAccountData();
	}

	/**
	 * Draws a header row of column titles, then one row per item with nick, yesterday, today and
	 * total. A null list leaves the table untouched.
	 */
	private void fillTable(ArrayList<ProtocolData.GetPromote_FriendItem> items, TableLayout table)
	{
		if (items != null)
		{
			table.setVisibility(View.VISIBLE);
			int size = items.size();
			// Clears the table first, so a repeated load replaces the rows instead of appending
			// them.
			if (table.getChildCount() > 0)
				table.removeAllViews();
			// The header reuses the row layout and keeps its default styling. Only data rows get
			// the colour, size and borders set below.
			View firstView = View.inflate(this, R.layout.table_row, null);
			TextView name = (TextView) firstView.findViewById(R.id.name);
			TextView yes = (TextView) firstView.findViewById(R.id.yestday);
			TextView to = (TextView) firstView.findViewById(R.id.today);
			TextView all = (TextView) firstView.findViewById(R.id.all);
			name.setText(getResources().getString(R.string.circle_friend));
			yes.setText(getResources().getString(R.string.yesterday_money));
			to.setText(getResources().getString(R.string.today_may_money));
			all.setText(getResources().getString(R.string.all_money));

			table.addView(firstView);

			for (int i = 0; i < size; i++)
			{
				View rowView = View.inflate(this, R.layout.table_row, null);
				TableRow tablerow = (TableRow) rowView.findViewById(R.id.tr);
				// Created for every row but applied only to the last row.
				TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.FILL_PARENT);
				TextView name1 = (TextView) rowView.findViewById(R.id.name);
				TextView yesterday = (TextView) rowView.findViewById(R.id.yestday);
				TextView today = (TextView) rowView.findViewById(R.id.today);
				TextView all1 = (TextView) rowView.findViewById(R.id.all);
				name1.setText(items.get(i).nick);
				name1.setGravity(Gravity.CENTER);
				name1.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				name1.setBackgroundResource(R.drawable.reader_circle_border_right);
				name1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				yesterday.setText(items.get(i).lastMoney);
				yesterday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				yesterday.setGravity(Gravity.CENTER);
				yesterday.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				yesterday.setBackgroundResource(R.drawable.reader_circle_border_right);
				today.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				today.setText(items.get(i).todayMoney);
				today.setGravity(Gravity.CENTER);

				today.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				today.setBackgroundResource(R.drawable.reader_circle_border_right);
				all1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				all1.setGravity(Gravity.CENTER);
				all1.setTextColor(getResources().getColor(R.color.reader_circle_small_title));
				all1.setText(items.get(i).totalMoney);
				// Backgrounds alternate by index and the last row gets the bottom variant. With
				// three items, rows 0, 1 and 2 get oddraw, not_oddraw and oddraw_bottom.
				if (i != size - 1)
				{
					if (i % 2 == 0)
						tablerow.setBackgroundResource(R.drawable.reader_circle_oddraw);
					else
						tablerow.setBackgroundResource(R.drawable.reader_circle_not_oddraw);
				} else
				{
					if (i % 2 == 0)
						tablerow.setBackgroundResource(R.drawable.reader_circle_oddraw_bottom);
					else
						tablerow.setBackgroundResource(R.drawable.reader_circle_not_oddraw_bottom);
					// Adds a 50 px bottom margin below the last row only.
					lp.setMargins(0, 0, 0, 50);
					tablerow.setLayoutParams(lp);
				}

				table.addView(rowView);
			}
		}
	}

	private void initViews()
	{
		// Shows the waiting indicator until loadAccountData's callback hides it.
		showWaiting(false, 1, true);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftListener(this);
		navigationBar.setTitle(getResources().getString(R.string.circle_account));

		Intent intent = getIntent();
		// CircleActivity adds the "from" extra when it opens this screen, so the right-hand button
		// back to the circle page appears only when the screen was reached another way.
		if (!intent.hasExtra("from"))
			navigationBar.setUpRightView(null,
					getResources().getString(R.string.reader_circle), null, this);

		findViewById(R.id.add_circle_1).setOnClickListener(this);
		findViewById(R.id.rl_yongjin_cz).setOnClickListener(this);
		findViewById(R.id.rl_already_tx).setOnClickListener(this);
		findViewById(R.id.rl_money_go_card).setOnClickListener(this);
		brokerageNumText = (TextView) findViewById(R.id.brokerage_num);
		historyMoneyText = (TextView) findViewById(R.id.historymoney);
		alreadyNumText = (TextView) findViewById(R.id.already_num);
		table1 = (TableLayout) findViewById(R.id.tl_circlr_1);
		table2 = (TableLayout) findViewById(R.id.tl_circlr_2);
		noCircleLayout1 = (RelativeLayout) findViewById(R.id.not_circle_1);
		noCircleLayout2 = (RelativeLayout) findViewById(R.id.not_circle_2);
		unitText2 = (TextView) findViewById(R.id.danwei_2);
		unitText1 = (TextView) findViewById(R.id.danwei_1);

		moneyAdapter = new MoneyAdapter();
	}

	@Override
	public void onClick(View v)
	{
		// The left button finishes with resultCode set as the result.
		if (navigationBar != null && navigationBar.isUpLeftView(v))
		{
			setResult(resultCode);
			finish();
			return;
		}

		// The right button opens CircleActivity and closes this screen.
		if (navigationBar != null && navigationBar.isUpRightView(v))
		{
			Intent intent = new Intent(this, CircleActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		// Passes the view's hash code and 1000 to ClickUtils.isClickAllowed. The click is dropped
		// when that returns false; the two navigation buttons above bypass this check.
		if (!ClickUtils.isClickAllowed(v.hashCode(), 1000))
			return;

		switch (v.getId())
		{
			case R.id.add_circle_1:
				// Dispatches only a URL stored from a share result that begins with "ndaction:".
				if (!TextUtils.isEmpty(ndactionUrl) && ndactionUrl.indexOf("ndaction:") == 0)
					NdActionDispatcher.create((Activity)mContext).dispatch(null,
							ndactionUrl, null,
							null, true);
				break;
			case R.id.rl_yongjin_cz:
				try
				{
					// Sets the adapter on each tap so the list binds to the current rechargeItems.
					exchangeListView.setAdapter(moneyAdapter);
					// A second tap while the popup is showing does nothing more.
					if (popupWindow.isShowing())
					{
						return;
					}

					// The amount is joined to the unit with no space between them.
					moneyNumText.setText(availableMoney + getString(R.string.menoy_unit));

					popupView.findViewById(R.id.main_view).startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.in_anim));
					// Dims the area around the sheet with half-transparent black.
					popupView.setBackgroundColor(0x7f000000);
					showPopup(clickListener, itemClickListener);
				} catch (Exception e)
				{
					ToastUtils.showToast(R.string.network_request_error);
				}
				break;
			case R.id.rl_already_tx:
				if (accountMoney.replace(",", "") == null)
					return;

				Intent intent = new Intent(this, CircleCachHistoryActivity.class);
				startActivity(intent);

			default:
				break;
		}
	}

	/**
	 * For a successful share result with a non-empty URL starting with "ndaction:", stores the URL
	 * for the add-circle row and dispatches it at once. hideWaiting runs for every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CircleActivity.REQUEST_CODE_SHARE)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null && data.hasExtra(CircleActivity.EXTRA_WEBSHARE))
				{
					String url = data.getStringExtra(CircleActivity.EXTRA_WEBSHARE);
					if (!TextUtils.isEmpty(url))
					{
						if (!TextUtils.isEmpty(url) && url.indexOf("ndaction:") == 0)
						{
							ndactionUrl = url;
							NdActionDispatcher.create((Activity)mContext).dispatch(null,
									url, null,
									null, true);
						}
					}

				}

			}
		}
		hideWaiting();

	}

	private void initPopup()
	{
		popupView = View.inflate(this, R.layout.pop_read_circle_cz, null);

		confirmButton = (TextView) popupView.findViewById(R.id.btn_ok);
		confirmButton.setFocusable(true);

		exchangeListView = (ListView) popupView.findViewById(R.id.lv_dui);

		moneyNumText = (TextView) popupView.findViewById(R.id.money_num);

		// The popup fills the screen and takes focus; popupView's touch listener decides when it
		// closes.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		PopupUtils.setupPopupWindow(popupWindow);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Closes the popup with an animation when a touch goes down outside main_view.
		popupView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Rect rect = new Rect();
				popupView.findViewById(R.id.main_view).getGlobalVisibleRect(rect); // 获取布局文件的可视矩形框

				int x = (int) event.getX();
				int y = (int) event.getY();
				// Compares the event's own coordinates with main_view's global visible rectangle.
				// Only ACTION_DOWN counts, so moves and ups never start the close.
				if ((event.getAction() == MotionEvent.ACTION_DOWN) && !rect.contains(x, y))
				{ // 不可视就消失

					TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(
							CircleAccountActivity.this, R.anim.out_anim);
					translateAnimation.setAnimationListener(new Animation.AnimationListener()
					{

						@Override
						public void onAnimationStart(Animation animation)
						{

						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{

						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							// Dismisses only after out_anim ends, so the sheet is seen sliding
							// away.
							popupWindow.dismiss();
						}
					});
					popupView.findViewById(R.id.main_view).startAnimation(translateAnimation);
				}
				// Returns false, so the touch is not consumed here.
				return false;
			}
		});
	}

	/**
	 * Attaches the confirm and item listeners again on each call, then shows the popup at the
	 * bottom. Nothing happens if the list or the button is missing.
	 */
	public void showPopup(View.OnClickListener exchangeListener, AdapterView.OnItemClickListener exchangeItemClicklistener)
	{
		if (exchangeListView != null && confirmButton != null)
		{
			confirmButton.setOnClickListener(exchangeListener);
			exchangeListView.setOnItemClickListener(exchangeItemClicklistener);

			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The confirm button only dismisses the popup.
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_ok:
					CircleAccountActivity.this.confirmButton.setFocusable(true);
					CircleAccountActivity.this.popupWindow.dismiss();

					break;

				default:
					break;
			}
		}

	};

	/**
	 * Stores the tapped position, then redraws the list only when the balance covers that item.
	 * With availableMoney "12.50" and a tapped item of promoteMoney 20, selectedIndex changes but
	 * no redraw happens.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			selectedIndex = position;
			// Compares the exact string "0.00", so a balance written as "0" still goes on to the
			// parse.
			if (CircleAccountActivity.this.availableMoney.equals("0.00"))
				return;
			float balance = Float.valueOf(CircleAccountActivity.this.availableMoney.replace(",", ""));
			if (balance < rechargeItems.get(position).promoteMoney)
			{
				return;
			}
			CircleAccountActivity.this.moneyAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * One row per recharge item. Each getView also sets the confirm button's background from the
	 * current balance.
	 */
	final class MoneyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Needs rechargeItems to be set by a successful load before the adapter is attached.
			return rechargeItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Parses the balance again on each row bind, so rows always reflect the latest
			// availableMoney.
			float balance = Float.valueOf(availableMoney.replace(",", ""));
			if (convertView == null)
			{
				convertView = View.inflate(CircleAccountActivity.this, R.layout.money_cz_item, null);

				holder = new ViewHolder();
				holder.bindViews(convertView);

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemName.setPadding(0, 10, 0, 10);

			// For promoteMoney 20 and targetMoney 2000 this reads 20, the unit, then "(2000" with
			// the present_yuebi text.
			holder.itemName.setText(rechargeItems.get(position).promoteMoney + getString(R.string.menoy_unit) + " ("
					+ rechargeItems.get(position).targetMoney + getString(R.string.present_yuebi) + ")");
			// The button looks clickable when the balance reaches the first item's promoteMoney,
			// whichever row is being drawn.
			if (balance >= CircleAccountActivity.this.rechargeItems.get(0).promoteMoney)
				confirmButton.setBackgroundResource(R.drawable.edit_phone_bind_selector);
			else
				confirmButton.setBackgroundResource(R.drawable.circle_recharge_unclickable);
			// Affordable rows show a blank tip and a tick only at selectedIndex. Other rows show
			// the not-enough text and never a tick.
			if (balance >= CircleAccountActivity.this.rechargeItems.get(position).promoteMoney)
			{
				holder.tipText.setText(" ");
				if (selectedIndex == position)
				{
					holder.tipImage.setVisibility(View.VISIBLE);
				} else
				{
					holder.tipImage.setVisibility(View.INVISIBLE);
				}
			} else
			{
				holder.tipText.setText(R.string.commission_not_enough);
				holder.tipImage.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's three views once per inflated row; the holder is kept as the row's tag for
	 * reuse.
	 */
	final class ViewHolder
	{
		public TextView itemName;
		public TextView tipText;
		public ImageView tipImage;

		public void bindViews(View view)
		{
			itemName = (TextView) view.findViewById(R.id.tv_item_name);
			tipText = (TextView) view.findViewById(R.id.tv_tip);
			tipImage = (ImageView) view.findViewById(R.id.img_tip);
		}
	}
}
