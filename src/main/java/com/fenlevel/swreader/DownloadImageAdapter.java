/*
 * Supplies a Gallery with cover images of a ranking list requested ten books at a time. getLocal
 * reads the cached ranking JSON, downloads any missing covers, builds the image views and sets
 * ifLocal. TopForShupeng then decides whether callShupeng refreshes the list from the remote top
 * API. callShupeng replaces bookListForShupeng and downloads covers but does not rebuild mImages,
 * so setImage must run after it before new covers appear. getView serves views from mImages by
 * position modulo its length, while getCount reports 1000 positions.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.ImageAdapter;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.pojo.PC_CODE;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Category;

import java.io.File;
import java.util.Date;
import java.util.List;

public class DownloadImageAdapter extends BaseAdapter {
	/**
	 * Cell width and height, from the dp arguments passed through ImageAdapter.getRawSize; every
	 * image view built here uses them.
	 */
	private int w;
	private int h;
	/**
	 * One view per remaining book, replaced as a whole by setImage; while null, getCount returns
	 * 0.
	 */
	private ImageView[] mImages;
	private ParentActivity mContext;
	public List<Book> bookListForShupeng;
	public boolean ifLocal=false;

	public DownloadImageAdapter(ParentActivity c,int w_dp,int h_dp) {
		mContext = c;
		w= (int)ImageAdapter.getRawSize(c, 1,w_dp);
		h= (int)ImageAdapter.getRawSize(c, 1,h_dp);
	}
	
	public void getLocal()
	{
		try
		{
	    	String filename="/sdcard/fenlevel/andreader/smartflow/ranktop.jia";
	    	File file=new File(filename);
	    	if(file.exists() && file.length()>0)
	    	{
	    		String result = AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				Category board = gson.fromJson(result, Category.class);
				bookListForShupeng = board.getResult().getBooklist();
				// downImage runs before setImage so books without a cover file are removed before
				// views are built for them.
				downImage();
				setImage();
	    		ifLocal=true;
	    		
	    		
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	public void TopForShupeng()
	{
		try
		{
			if(ifLocal)
			{
				// on mobile data with smart flow, refresh the cached ranking only every three days
				if(DownloadListAdapter.ifSmartflow && !SrvProxy.isWifiConnected(mContext))
				{
					String ss=PC_SYS_CONFIG.getConfValue(mContext.myApp,"SMARTFLOW_RANKTOP","0");
			    	long dstart=Long.parseLong(ss);
			    	Date date = new Date();
			    	long dnow=date.getTime();
			    	// 1000*60*60*72 = 259,200,000 ms; a stored stamp of "0" always exceeds it, so
			    	// an unstamped cache is refreshed.
			    	if((dnow-dstart)>(1000*60*60*72))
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
			e.printStackTrace();
		}
	
	}
	public void downImage()
	{
		// books whose cover cannot be fetched are dropped from the list
    	for(int i=0;i<bookListForShupeng.size();)
    	{
    		// The index moves on only when the cover is kept; after remove(i) the next book shifts
    		// into slot i, so 10 books with the third cover missing end as 9.
    		String urlDown="http://a.cdn123.net/img/m/"+bookListForShupeng.get(i).getThumb();
        	String filename="/sdcard/fenlevel/andreader/tmppic/book_"+bookListForShupeng.get(i).getId()+"_pic.jia";
        	File file=new File(filename);
        	// A non-empty file from an earlier run is reused without downloading.
        	if(file.exists() && file.length()>0){}
        	else
        	{
        		file.deleteOnExit();
            	SrvProxy.getURLSrc(urlDown,filename);
        	}
        	
        	
        	
        	// The download's outcome is judged only by the file being present and non-empty
        	// afterwards.
        	file=new File(filename);
        	if(file.exists() && file.length()>0){i++;}
        	else
        	{
        		bookListForShupeng.remove(i);
        	}
    		
    	}
		
	}
	public void setImage()
	{
		// On any exception or OutOfMemoryError while building, mImages keeps its previous array.
		try {
			// filled first, then published: the gallery never measures a half-filled array
			ImageView[] images = new ImageView[bookListForShupeng.size()];
			for(int i=0;i<images.length;i++)
			{
				// Covers are decoded at 56 by 80; a null bitmap falls back to the nocover
				// drawable.
				Bitmap bit=ImageProc.getBitmap("/sdcard/fenlevel/andreader/tmppic/book_"+bookListForShupeng.get(i).getId()+"_pic.jia",56,80);
				ImageView imageView=new ImageView(mContext);
				imageView.setLayoutParams(new Gallery.LayoutParams(w, h));
				imageView.setPadding((int)ImageAdapter.getRawSize(mContext, 1,3),(int)ImageAdapter.getRawSize(mContext, 1,3), (int)ImageAdapter.getRawSize(mContext, 1,3),(int)ImageAdapter.getRawSize(mContext, 1,3));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if(bit!=null)
				{
					imageView.setImageBitmap(bit);
				}
				else
				{
					imageView.setImageResource(R.drawable.nocover);
				}
				imageView.setBackgroundResource(R.drawable.icon_roundbg);
				
				images[i]=imageView;
			}
			mImages = images;
		} catch (Exception e) {
		}
		catch(java.lang.OutOfMemoryError ome)
		{
			
		}
	}
    public void callShupeng()
    {
    	try
    	{

      		// The ranking id is read through PC_CODE.getMytop, and only the first page of ten is
      		// asked for.
      		String sHttp="top?p=1&psize=10&topid="+PC_CODE.getMytop(mContext.myApp);
    		String result= CallShupeng.callShupengApi(sHttp);
    		result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		Category board = gson.fromJson(result, Category.class);
    		bookListForShupeng = board.getResult().getBooklist();
    		
       		downImage();
    		
    		
    		String filename="/sdcard/fenlevel/andreader/smartflow/ranktop.jia";
    		// The raw response is cached, so books pruned by downImage come back in the next
    		// getLocal and are pruned again there.
    		DownloadTopicListAdapter.saveSmartFile(filename, result);
    		PC_SYS_CONFIG.setConfValue(mContext.myApp, "SMARTFLOW_RANKTOP", new Date().getTime()+"");
    		
    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	
    	
    }	

	public int getCount() {
		// large count so the gallery appears to scroll endlessly
		return (mImages==null || mImages.length==0)?0:1000;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View ret=null;
		try
		{
			// Positions wrap: with 7 images, position 15 shows mImages[1]. On any exception ret
			// stays null.
			if(mImages!=null && mImages.length!=0)ret=mImages[position % mImages.length];
			// a view already shown at another position is copied, since a view can have only one parent
			if(ret!=null && ret.getParent()!=null)
			{
				ImageView src=(ImageView)ret;
				ImageView copy=new ImageView(mContext);
				copy.setLayoutParams(new Gallery.LayoutParams(w, h));
				copy.setPadding(src.getPaddingLeft(), src.getPaddingTop(), src.getPaddingRight(), src.getPaddingBottom());
				copy.setScaleType(ImageView.ScaleType.FIT_XY);
				Drawable d=src.getDrawable();
				// newDrawable gives the copy its own drawable state; a drawable with no constant
				// state is shared as is.
				if(d!=null && d.getConstantState()!=null)d=d.getConstantState().newDrawable();
				copy.setImageDrawable(d);
				copy.setBackgroundResource(R.drawable.icon_roundbg);
				ret=copy;
			}
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}

	public int getW() {
		return w;
	}

	/**
	 * New sizes apply only to views built later by setImage or copied in getView, not to those
	 * already in mImages.
	 */
	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
