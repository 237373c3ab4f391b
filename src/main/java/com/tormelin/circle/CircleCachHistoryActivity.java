/*
 * Shows the used-money log from request 50031 in a list. The adapter is attached only after a
 * successful response, so the list's empty view stays visible before that and after a failure.
 * Each row shows the description, the time and the amount with currency symbol and unit.
 */
package com.tormelin.circle;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.ProtocolAction;
import com.tormelin.common.data.ProtocolRequester;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;

public class CircleCachHistoryActivity extends BaseActivity
{
	NavigationBar navigationBar;
	ListView historyList;
	public ArrayList<ProtocolData.PromoteUsedLogItem> historyItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cach_history);
		// Starts the request before initViews. The callback uses historyList, which initViews
		// assigns, so complete relies on initViews having run by then.
		loadHistory();
		initViews();
	}
	
	private void loadHistory()
	{
		NetWriter nw = new NetWriter();
		String url = nw.url(50031);
		new ProtocolRequester().request(ProtocolAction.ACT, 50031,
		        url, ProtocolData.PromoteUsedLogResponse.class, null, null,
		        new ProtocolCaller()
		        {
			        
			        @Override
			        public void complete(ProtocolData.BaseResponse result)
			        {
				        CircleCachHistoryActivity.this.hideWaiting();
				        ProtocolData.PromoteUsedLogResponse response = (ProtocolData.PromoteUsedLogResponse) result;
				        // A null or failed response leaves no adapter, and only the empty view
				        // shows.
				        if (response != null)
				        {
					        if (response.isSuccess())
					        {
						        historyItems = response.list;
						        
						        // Attaches a new adapter over the received list on each successful
						        // load.
						        historyList.setAdapter(new HistoryAdapter());
					        }
				        }
			        }
			        
			        @Override
			        public void error(int respID, int errCode, String errMessage)
			        {
				        // Hands errors to BaseActivity's shared handler. Unlike complete, this
				        // path does not call hideWaiting.
				        CircleCachHistoryActivity.this.handleProtocolError(
				                errCode, errMessage, 1);
			        }
		        }, true);
	}
	
	private void initViews()
	{
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getResources().getString(
		        R.string.reader_circle_cach_detail));
		historyList = (ListView) findViewById(R.id.list);
		// The empty view covers the time before the adapter is set as well as an empty result.
		historyList.setEmptyView(findViewById(R.id.empty));
	}
	
	class HistoryAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			// Reads historyItems directly, so it depends on a successful response having set the
			// list.
			return historyItems.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return historyItems.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reads the item before the holder, since every bind rewrites all three texts.
			ProtocolData.PromoteUsedLogItem item = historyItems.get(position);
			HistoryViewHolder holder = null;
			if (convertView == null)
			{
				convertView = View.inflate(CircleCachHistoryActivity.this,
				        R.layout.cach_item, null);
				holder = new HistoryViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (HistoryViewHolder) convertView.getTag();
			}
			
			holder.actionText.setText(item.desc);
			holder.dateText.setText(item.time);
			// Shows the amount between the currency symbol and the unit strings, with no spaces.
			holder.moneyText.setText(getString(R.string.yuan_symbol)
			        + item.usedMoney + getString(R.string.menoy_unit));
			
			return convertView;
		}
		
	}
	
	/**
	 * Looks up a row's three text views once; the holder is stored as the row's tag.
	 */
	private class HistoryViewHolder
	{
		TextView actionText;
		TextView dateText;
		TextView moneyText;
		
		public HistoryViewHolder(View convertView)
		{
			actionText = (TextView) convertView.findViewById(R.id.action);
			dateText = (TextView) convertView.findViewById(R.id.date);
			moneyText = (TextView) convertView.findViewById(R.id.money);
		}
	}
	
}
