/*
 * Shows the two-level book category list as rows, each a top category with up to eight clickable
 * subcategory labels. getLocal fills resultlist from a cached JSON file on the SD card and sets
 * ifLocal. getDataList then decides whether callShupeng fetches a fresh list from the remote
 * category API; callShupeng parses it into the category field, rewrites the cache and stores the
 * fetch time. A fetch does not reach the rows until updateCat copies category's result into
 * resultlist, so the expected order is getLocal, getDataList, updateCat.
 */
package com.fenlevel.swreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Category2;
import com.fenlevel.swreader.shupeng.CategoryResult2;
import com.fenlevel.swreader.shupeng.CategoryResult2Desc;

import java.io.File;
import java.util.Date;
import java.util.List;

public class DownloadCatListAdapter extends BaseAdapter
{

	/**
	 * getView casts this to DownloadActivity for colours and the click listener, which throws for
	 * any other ParentActivity.
	 */
	private ParentActivity mContext;
    /**
     * Filled only by callShupeng, and null until a fetch parses.
     */
    Category2 category;
    /**
     * Rows shown; while null, getCount reports 0 rows.
     */
    private List<CategoryResult2> resultlist;
    /**
     * Set only after the cache parses, so a missing or empty file makes getDataList fetch
     * unconditionally.
     */
    public boolean ifLocal=false;

	public DownloadCatListAdapter(ParentActivity context)
	{
		mContext = context;
	}
	public void getLocal()
	{
		try
		{
	    	String filename="/sdcard/fenlevel/andreader/smartflow/cat.jia";
	    	File file=new File(filename);
	    	if(file.exists() && file.length()>0)
	    	{
	    		String result = AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				// This local shadows the category field, so loading the cache leaves the field,
				// and therefore updateCat, untouched.
				Category2 category = gson.fromJson(result, Category2.class);
		        resultlist=category.getResult();
	    		ifLocal=true;
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	public void getDataList()
	{
		try
		{
			if(ifLocal)
			{
				// on mobile data with smart flow, refresh the cached categories only once a week
				if(DownloadListAdapter.ifSmartflow && !SrvProxy.isWifiConnected(mContext))
				{
					// The default "0" makes the elapsed time huge, so a never-stamped cache is
					// refreshed; a non-numeric value throws, is swallowed below, and nothing is
					// fetched.
					String ss=PC_SYS_CONFIG.getConfValue(mContext.myApp,"SMARTFLOW_CAT","0");
			    	long dstart=Long.parseLong(ss);
			    	Date date = new Date();
			    	long dnow=date.getTime();
			    	// 1000*60*60*24*7 = 604,800,000 ms still fits an int; a stamp six days old
			    	// means no fetch, eight days old means a fetch.
			    	if((dnow-dstart)>(1000*60*60*24*7))
			    	{
			    		callShupeng();
			    	}
				}
				else
				{
		    		callShupeng();
				}
			}
			else
			{
	    		callShupeng();
			}
    	}
		catch(Exception e)
		{
			
		}
		
	}
	public void updateCat()
	{
		try
		{
			// If no fetch has parsed, category is null, the exception is swallowed and the current
			// rows stay.
			resultlist=category.getResult();
		}
		catch(Exception e)
		{
			
		}
	}
    public void callShupeng()
    {
    	try
    	{
      		// One request for up to 200 top categories; this list is not paged.
      		String sHttp="category?p=1&psize=200";
    		String result= CallShupeng.callShupengApi(sHttp);
    		result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		category = gson.fromJson(result, Category2.class);
    		
    		String filename="/sdcard/fenlevel/andreader/smartflow/cat.jia";
    		// The cache and timestamp are written only after the response parses, so a failing
    		// request or parse leaves the old cache and its age in place.
    		DownloadTopicListAdapter.saveSmartFile(filename, result);
    		
    		PC_SYS_CONFIG.setConfValue(mContext.myApp, "SMARTFLOW_CAT", new Date().getTime()+"");
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	
    	
    }

	public int getCount()
	{
		int i=0;
		try
		{
			i=resultlist.size();
		}
		catch(Exception e)
		{
			
		}
		return i;
	}

	public Object getItem(int position) {
		// Returns the position, not the CategoryResult2.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView book_name;
		TextView cat1;
		TextView cat2;
		TextView cat3;
		TextView cat4;
		TextView cat5;
		TextView cat6;
		TextView cat7;
		TextView cat8;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapterdownloadcat, null);

			holder = new ViewHolder();

			holder.book_name = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.cat1 = (TextView) convertView
			.findViewById(R.id.cat1);
			holder.cat2 = (TextView) convertView
			.findViewById(R.id.cat2);
			holder.cat3 = (TextView) convertView
			.findViewById(R.id.cat3);
			holder.cat4 = (TextView) convertView
			.findViewById(R.id.cat4);
			holder.cat5 = (TextView) convertView
			.findViewById(R.id.cat5);
			holder.cat6 = (TextView) convertView
			.findViewById(R.id.cat6);
			holder.cat7 = (TextView) convertView
			.findViewById(R.id.cat7);
			holder.cat8 = (TextView) convertView
			.findViewById(R.id.cat8);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryResult2 item = resultlist.get(position);

		holder.book_name.setText("-- "+item.getName()+" --");
		// All eight labels are hidden first because a recycled row may still show labels from a
		// category with more subcategories.
		holder.cat1.setVisibility(View.GONE);
		holder.cat2.setVisibility(View.GONE);
		holder.cat3.setVisibility(View.GONE);
		holder.cat4.setVisibility(View.GONE);
		holder.cat5.setVisibility(View.GONE);
		holder.cat6.setVisibility(View.GONE);
		holder.cat7.setVisibility(View.GONE);
		holder.cat8.setVisibility(View.GONE);
		TextView cat;
		CategoryResult2Desc desc;
		// Caps at eight labels: a category with 11 subcategories shows only the first 8.
		for(int i=0;i<item.getDesc().size() && i<8;i++)
		{
			desc=item.getDesc().get(i);
			if(i==0)cat=holder.cat1;
			else if(i==1)cat=holder.cat2;
			else if(i==2)cat=holder.cat3;
			else if(i==3)cat=holder.cat4;
			else if(i==4)cat=holder.cat5;
			else if(i==5)cat=holder.cat6;
			else if(i==6)cat=holder.cat7;
			else cat=holder.cat8;
			
			cat.setText(desc.getName());
			// The "cid;scid" tag is the form DownloadListAdapter.BookNetForShupeng splits on ';'.
			cat.setTag(item.getCid()+";"+desc.getScid());
			cat.setVisibility(View.VISIBLE);
			// The colour index cycles through 0..7 and shifts by three per row: row 2, label 1
			// gives (6+1)%8 = 7.
			cat.setTextColor(mContext.getResources().getColor(DownloadActivity.colorList[(position*3+i)%8]));
			cat.setOnClickListener(((DownloadActivity)mContext).classicClick);
		}
		
		
		

		return convertView;

	}

	

}
