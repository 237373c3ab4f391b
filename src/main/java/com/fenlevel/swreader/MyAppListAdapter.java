/*
 * Builds views for ad entries taken from the application's shared ad list. Each entry is chosen by
 * a digit in its position type and by whether it applies to the current channel. As a ListView
 * adapter, getDataList copies type "2" entries into markList, and getView draws each one either as
 * a text row with an icon or as a picture banner. The static helpers fill a given LinearLayout
 * instead: type "3" entries as text, two per row, and type "4" entries with icon and name, four
 * per row. Every clickable view gets its AdInfo as tag and the activity's myAdClick listener.
 * Pictures are read from local files named by ad id.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.wwpublic;

import java.util.ArrayList;
import java.util.List;

public class MyAppListAdapter extends BaseAdapter 
{
	private ParentActivity mContext;
	/**
	 * getView reads this list by position, and only getDataList rebuilds it. If the list is
	 * already on screen, call notifyDataSetChanged after changing it.
	 */
	public List<AdInfo> markList=new ArrayList<AdInfo>();

	public MyAppListAdapter(ParentActivity c) {
		mContext = c;
	}
	
	/**
	 * Other info "0" marks an entry for every channel; any other value is matched as a substring.
	 * For example, channel "12" matches "12,15" and also "112". Position type is a substring test
	 * as well, so "24" counts as type "2".
	 */
	public void getDataList()
    {
	    // Cleared first so that calling this again does not add the same entries twice.
	    markList.clear();
	    String sCh=mContext.getChannel();
	    for (AdInfo ad:mContext.myApp.adList)
		{
			if ((ad.getPos_type().indexOf("2")>=0) &&  (ad.getOther_info().equalsIgnoreCase("0") || ad.getOther_info().indexOf(sCh)>=0))
		    	markList.add(ad);
		}
    }
	/**
	 * Fills the layout with type "3" entries as text, two per row. Exceptions are swallowed, so a
	 * failure midway leaves the rows already added in place.
	 */
	public static void addStationGuide(ParentActivity c,LinearLayout layout)
	{
		try{
			String sCh=c.getChannel();
			int iCount=0;
		    View subView = null;
		    // two entries per row
		    for (AdInfo ad:MyApplication.myApp.adList)
			{
				if (ad.getPos_type().indexOf("3")>=0 &&  (ad.getOther_info().equalsIgnoreCase("0") || ad.getOther_info().indexOf(sCh)>=0))
				{
					// iCount counts only matching entries, so its parity picks the slot. For
					// example, matches 0, 1 and 2 go to row one slot one, row one slot two, then a
					// new row's slot one.
					if (iCount%2==0 )
					{
						subView = LayoutInflater.from(c).inflate(R.layout.and_down5, null);
			            LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layout.addView(subView,paramLayout);
				        TextView sc_cat=(TextView)subView.findViewById(R.id.sc_cat1);
				        sc_cat.setVisibility(View.VISIBLE);	
				        sc_cat.setText(ad.getAd_name());
				        sc_cat.setTag(ad);
				        sc_cat.setOnClickListener(c.myAdClick);
					}
				    else if (iCount%2==1)
				    {
				    	TextView sc_cat=(TextView)subView.findViewById(R.id.sc_cat2);
				        sc_cat.setVisibility(View.VISIBLE);	
				        sc_cat.setText(ad.getAd_name());
				        sc_cat.setTag(ad);
				        sc_cat.setOnClickListener(c.myAdClick);
				    }
				    iCount++;
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Fills the layout with type "4" entries, four per row. Each slot shows a 38x38 icon from the
	 * entry's local picture file and the entry's name.
	 */
	public static void addAppGuide(ParentActivity c,LinearLayout layout)
	{
		try{
			String sCh=c.getChannel();
			int iCount=0;
		    View subView = null;
		    // four entries per row
		    for (AdInfo ad:MyApplication.myApp.adList)
			{
				if (ad.getPos_type().indexOf("4")>=0 &&  (ad.getOther_info().equalsIgnoreCase("0") || ad.getOther_info().indexOf(sCh)>=0))
				{
					// A new row is inflated at every multiple of four. For example, match number 5
					// gives 5%4=1, the second slot of the second row.
					if (iCount%4==0 )
					{
						subView = LayoutInflater.from(c).inflate(R.layout.and_down4, null);
			            LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layout.addView(subView,paramLayout);
				        LinearLayout layout1=(LinearLayout)subView.findViewById(R.id.layout1);
				        layout1.setVisibility(View.VISIBLE);
				        layout1.setTag(ad); 
				        layout1.setOnClickListener(c.myAdClick);
				           
			            ImageView image1=(ImageView)subView.findViewById(R.id.image1);
			            Bitmap bit=ImageProc.getBitmap("/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia",38,38);
			            // When no bitmap can be read, the slot keeps whatever image its layout
			            // defines.
			            if (bit!=null) image1.setImageBitmap(bit);
				        TextView name1=(TextView)subView.findViewById(R.id.name1);
				        name1.setText(ad.getAd_name()); 
				        
					}
				    else if (iCount%4==1)
				    {
				    	LinearLayout layout1=(LinearLayout)subView.findViewById(R.id.layout2);
				        layout1.setVisibility(View.VISIBLE);
				        layout1.setTag(ad); 
				        layout1.setOnClickListener(c.myAdClick);
				           
			            ImageView image1=(ImageView)subView.findViewById(R.id.image2);
			            Bitmap bit=ImageProc.getBitmap("/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia",38,38);
			            if (bit!=null) image1.setImageBitmap(bit);
				        TextView name1=(TextView)subView.findViewById(R.id.name2);
				        name1.setText(ad.getAd_name()); 
				    }
				    else if (iCount%4==2)
				    {
				    	LinearLayout layout1=(LinearLayout)subView.findViewById(R.id.layout3);
				        layout1.setVisibility(View.VISIBLE);
				        layout1.setTag(ad); 
				        layout1.setOnClickListener(c.myAdClick);
				           
			            ImageView image1=(ImageView)subView.findViewById(R.id.image3);
			            Bitmap bit=ImageProc.getBitmap("/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia",38,38);
			            if (bit!=null) image1.setImageBitmap(bit);
				        TextView name1=(TextView)subView.findViewById(R.id.name3);
				        name1.setText(ad.getAd_name()); 
				    }
				    else if (iCount%4==3)
				    {
				    	LinearLayout layout1=(LinearLayout)subView.findViewById(R.id.layout4);
				        layout1.setVisibility(View.VISIBLE);
				        layout1.setTag(ad); 
				        layout1.setOnClickListener(c.myAdClick);
				           
			            ImageView image1=(ImageView)subView.findViewById(R.id.image4);
			            Bitmap bit=ImageProc.getBitmap("/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia",38,38);
			            if (bit!=null) image1.setImageBitmap(bit);
				        TextView name1=(TextView)subView.findViewById(R.id.name4);
				        name1.setText(ad.getAd_name()); 
				    }
				    iCount++;
				}
			}
		}catch(Exception e){}
	}

	@Override
	public int getCount() { 
		return markList.size();
	}

	/**
	 * Returns the position rather than the AdInfo. Rows look up their entry in markList directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    //根据不同的位置，返回你希望的View
	    //首先获取item的便签，为标签设置相对应的值	

		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_ad, null);
			holder = new ViewHolder();
			holder.ad_image=(ImageView)convertView.findViewById(R.id.ad_image);
			holder.ad_text=(LinearLayout)convertView.findViewById(R.id.ad_text);
			holder.icon_image=(ImageView)convertView.findViewById(R.id.icon_image);
		    holder.ad_name=(TextView)convertView.findViewById(R.id.ad_name);
        	holder.ad_info=(TextView)convertView.findViewById(R.id.ad_info);
        	holder.ad_layout=(LinearLayout)convertView.findViewById(R.id.ad_layout);
        	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AdInfo ad=markList.get(position); 
		// The tag is reset on every bind, so a recycled row's click handler sees the current entry
		// and not the one the row held before.
		holder.ad_layout.setTag(ad);
		// A show type of 1 draws a text row with an icon. Any other value draws a picture banner.
		if (ad.getShow_type()==1)  //显示一行字的广告
		{
			holder.ad_image.setVisibility(View.GONE);
			holder.ad_text.setVisibility(View.VISIBLE);
			
	        String fileName="/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia";
	        Bitmap bit=ImageProc.getBitmap(fileName,38,38);
		    // The nocover fallback replaces a picture left over from the row's previous use.
		    if (bit!=null) holder.icon_image.setImageBitmap(bit);  	else holder.icon_image.setImageResource(R.drawable.nocover);
		    
        	holder.ad_name.setText(ad.getAd_name());
        	
        	// The point count is shown only when call name is "1", after-click is not 2 and
        	// ifShowAd is true. The cast requires this adapter's context to be a MyAppActivity.
        	if (wwpublic.ss(ad.getCall_name()).equalsIgnoreCase("1") && ad.getAfter_click()!=2 && mContext.ifShowAd())
        	{
	        	String ss="已有 "+((MyAppActivity)mContext).myPoint+" 积分；"; 
	        	holder.ad_info.setText(ss+"满100积分自动去除广告");
        	}
        	else
	        	if (wwpublic.ss(ad.getFile_size()).equalsIgnoreCase(" "))
	        		holder.ad_info.setText(ad.getShow_text());
	        	else
	        		holder.ad_info.setText("["+ad.getFile_size()+"]"+ad.getShow_text());
		}
		else  //显示一张图片的广告
		{
			holder.ad_image.setVisibility(View.VISIBLE);
			holder.ad_text.setVisibility(View.GONE);
	        String fileName="/sdcard/fenlevel/ad/show_pic_"+ad.getAdid()+".jia";
	        // Banner pictures are decoded at 320x48, compared with 38x38 for icons.
	        Bitmap bit=ImageProc.getBitmap(fileName,320,48);
		    if (bit!=null)
		    	holder.ad_image.setImageBitmap(bit);  
		    else 
		    	holder.ad_image.setImageResource(R.drawable.nocover);
		}

    	holder.ad_layout.setOnClickListener(mContext.myAdClick);
		  
	    return convertView;//返回你设定好的含有数据的view，这样ListView就
	                        //显示这个View了

	}
	/**
	 * Caches one row's child views so they are looked up only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView ad_image;
		LinearLayout ad_text; 
        ImageView icon_image; 
		TextView ad_name;
		TextView ad_info;
		LinearLayout ad_layout; 
	}
}
