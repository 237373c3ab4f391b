/*
 * Backs the downloadable book list and holds the rows shown in bookListForShupeng. The paged
 * sources (search, board, category and top ranking) each fetch one 20-book page for pageIndex into
 * bookListTmp and set pageCount and bookCount. updateList then replaces the shown list on page 1
 * or appends on later pages. The hot list is a single page: getLocalForHot loads it from the SD
 * card cache, getShupengHotList may fetch it into hot, and updateHot publishes that fetch. The
 * static ifSmartflow flag, set from configuration in the constructor, is also read by the category
 * and ranking adapters.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.shupeng.Board;
import com.fenlevel.swreader.shupeng.Book;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Category;
import com.fenlevel.swreader.shupeng.Hotbook;
import com.fenlevel.swreader.shupeng.Search;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter
{

	private ParentActivity mContext;
	public UpdateData updateData;
	public List<Book> bookListForShupeng;
	/**
	 * Page just fetched; set to null when a page after the first fails, so updateList's addAll
	 * throws, is swallowed and the shown list stays as it was.
	 */
	private List<Book> bookListTmp;
	/**
	 * Set by the caller and sent as the request's p parameter; 1 means replace, higher pages
	 * append.
	 */
	public int pageIndex;
	public int pageCount=0;
	public int bookCount=0;
    /**
     * Static, so the last adapter constructed sets these for every instance.
     */
    public static boolean ifShowpic=false;
    public static boolean ifSmartflow=true;
    public boolean ifLocal=false;
    public boolean ifHot=false;
    /**
     * True only after callShupengForHot parses a response; it gates updateHot.
     */
    public boolean ifCallHot=false;
    Hotbook hot;

	public DownloadListAdapter(ParentActivity context)
	{
		mContext = context;
		updateData=new UpdateData(context,null);
		
		// SHOW_PIC: 0 = never, 2 = always, otherwise only on wifi
    	String ss=PC_SYS_CONFIG.getConfValue(mContext.myApp,"SHOW_PIC","1");
        // For example, SHOW_PIC "2" shows covers on any network, while the default "1" shows them
        // only if wifi was connected when this adapter was built.
        if("0".equalsIgnoreCase(ss)){ifShowpic = false;}
        else if("2".equalsIgnoreCase(ss)){ifShowpic = true;}
        else if(SrvProxy.isWifiConnected(mContext)){ifShowpic = true;}
        else{ifShowpic=false;}
        
    	// Any value other than "1" turns smart flow off.
    	ss=PC_SYS_CONFIG.getConfValue(mContext.myApp,"IF_SMARTFLOW","1");
        if("1".equalsIgnoreCase(ss)){ifSmartflow = true;}
        else{ifSmartflow=false;}
	}
	
	public void getLocalForHot()
	{
		try
		{
			// Set before the file check, so even with no cache the list shows covers and updateHot
			// waits for a new fetch.
			ifCallHot=false;
			ifHot=true;
	    	String filename="/sdcard/fenlevel/andreader/smartflow/hot.jia";
	    	File file=new File(filename);
	    	if(file.exists() && file.length()>0)
	    	{
	    		String result = AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				// This local shadows the hot field, so updateHot never republishes cached data.
				Hotbook hot = gson.fromJson(result, Hotbook.class);
				pageCount = 1;
				bookCount = hot.getResult().size();
		        bookListForShupeng = hot.getResult();
		    	for(int i=0;i<bookListForShupeng.size();i++)
		    	{
		    		// Hot entries carry bookid; it is copied into id because getView and the cover
		    		// file name use getId.
		    		bookListForShupeng.get(i).setId(bookListForShupeng.get(i).getBookid());
		    	}
		    	// The ad entry is added after counting, so bookCount excludes it, and its id -999
		    	// is set after the copy loop so it is not overwritten.
		    	addRemoveAD();
	    		ifLocal=true;
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	public void addRemoveAD()
	{
		try
		{
			// The entry goes to index 0 only when the activity reports that ads are shown; a
			// failed add is swallowed and the list stays without it.
			if(mContext.ifShowAd())
			{
				Book book=new Book();
				book.setId(-999l);
				book.setName("一键清除广告");
				book.setAuthor("示例工作室");
				bookListForShupeng.add(0, book);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	public void getShupengHotList()
	{
		try
		{
			if(ifLocal)
			{
				// on mobile data with smart flow, refresh the cached hot list only every three days
				if(ifSmartflow && !SrvProxy.isWifiConnected(mContext))
				{
					String ss=PC_SYS_CONFIG.getConfValue(mContext.myApp,"SMARTFLOW_HOT","0");
			    	long dstart=Long.parseLong(ss);
			    	Date date = new Date();
			    	long dnow=date.getTime();
			    	// A stamp 73 hours old means a fetch; at 71 hours the cached list stays.
			    	if((dnow-dstart)>(1000*60*60*72))
			    	{
			    		callShupengForHot();
			    	}
				}
				else
				{
	        		callShupengForHot();
				}
			}
			else
			{
        		callShupengForHot();
			}
    	}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	public void updateHot()
	{
		try
		{
			if(ifCallHot)
			{
				// Publishes the list from the last successful fetch, mapping bookid to id as
				// getLocalForHot does.
				bookListForShupeng=hot.getResult();
		    	for(int i=0;i<bookListForShupeng.size();i++)
		    	{
		    		bookListForShupeng.get(i).setId(bookListForShupeng.get(i).getBookid());
		    	}
		    	addRemoveAD();
			}
		}
		catch(Exception e)
		{
			
		}
	}
    public void callShupengForHot()
    {
    	try
    	{
      		String sHttp="hotbook?p=1&psize=20";
    		String result= CallShupeng.callShupengApi(sHttp);
    		result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		hot = gson.fromJson(result, Hotbook.class);
			pageCount = 1;
			bookCount = hot.getResult().size();
			// pageCount is 1 for the hot list, so no later page exists.
			ifCallHot=true;
    		
    		
    		String filename="/sdcard/fenlevel/andreader/smartflow/hot.jia";
    		DownloadTopicListAdapter.saveSmartFile(filename, result);
    		PC_SYS_CONFIG.setConfValue(mContext.myApp, "SMARTFLOW_HOT", new Date().getTime()+"");
    		
    		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	
    	
    }
	public void updateList()
	{
		try
		{
			// Page 1 takes the fetched list object itself as the shown list; later pages copy its
			// entries onto the end.
			if (pageIndex == 1) {
				bookListForShupeng = bookListTmp;
			} else {
				bookListForShupeng.addAll(bookListTmp);
			}
		}
		catch(Exception e)
		{
			
		}
	}

	public void getShupengSearchList(String tag) {
		try
		{

    		// The search term is URL-encoded as UTF-8.
    		String sHttp="search?p="+pageIndex+"&psize=20&format=all&q="+URLEncoder.encode(tag,"UTF-8");
			String result= CallShupeng.callShupengApi(sHttp);
			result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		Search seach = gson.fromJson(result, Search.class);
			// The page count comes from the server's total: 45 matches gives ceil(45/20.0) = 3.
			// bookCount is that total, taken before licence filtering.
			pageCount = (int) Math.ceil(seach.getResult().getBookcount()/(double)20);
			bookCount = seach.getResult().getBookcount();
			
			// drop results that fail the licence check
			String bookName;
			String author;
			// i advances only for kept matches, because remove(i) shifts the next match into slot
			// i.
			for (int i=0;i<seach.getResult().getMatches().size();) {
				bookName=seach.getResult().getMatches().get(i).getName();
				author=seach.getResult().getMatches().get(i).getAuthor();
				
				if(!DownloadActivity.checkLicence(mContext, bookName, author))
				seach.getResult().getMatches().remove(i);
				else
				i++;
			}
			
			bookListTmp = seach.getResult().getMatches();
		}
		catch(Exception e)
		{
			// A failed first page leaves bookListTmp unchanged, so updateList then shows whatever
			// it held before.
			if (pageIndex > 1) bookListTmp = null;
		}
		
	}
	
	public void BookTopForShupeng(String tag)
	{
		try
		{

    		String sHttp="board?p="+pageIndex+"&psize=20&boardid="+tag;
			String result= CallShupeng.callShupengApi(sHttp);
			result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		Board board = gson.fromJson(result, Board.class);
			// Same paging rule as search: 41 books gives 3 pages.
			pageCount = (int) Math.ceil(board.getResult().getCount()/(double)20);
			bookCount = board.getResult().getCount();
			bookListTmp = board.getResult().getBooklist();
		}
		catch(Exception e)
		{
			if (pageIndex > 1) bookListTmp = null;
		}
	}
	public void BookNetForShupeng(String tag)
	{
		try
		{
        	// tag must be "cid;scid". Without ";", ss[1] throws and nothing is updated (on a
        	// later page bookListTmp is cleared, so the shown list is not appended again).
        	String[] ss=tag.split(";");
            			
      		String sHttp="category?p="+pageIndex+"&psize=20&cid="+ss[0]+"&scid="+ss[1];
    		String result= CallShupeng.callShupengApi(sHttp);
    		result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		Category board = gson.fromJson(result, Category.class);
			pageCount = (int) Math.ceil(board.getResult().getCount()/(double)20);
			bookCount = board.getResult().getCount();
			bookListTmp = board.getResult().getBooklist();

	        // Remembers the chosen top category id, stored only after the fetch has parsed.
	        PC_SYS_CONFIG.setConfValue(mContext, "BOOK_CAT_SELECTED", ss[0]);
		}
		catch(Exception e)
		{
			if (pageIndex > 1) bookListTmp = null;
		}
	}
	public void TopForShupeng(String tag)
	{
		try
		{					

      		String sHttp="top?p="+pageIndex+"&psize=20&topid="+tag;
    		String result= CallShupeng.callShupengApi(sHttp);
    		result = CallShupeng.UnicodeToString(result);
    		Gson gson = new Gson();
    		Category board = gson.fromJson(result, Category.class);
			pageCount = (int) Math.ceil(board.getResult().getCount()/(double)20);
			bookCount = board.getResult().getCount();
			bookListTmp = board.getResult().getBooklist();
		}
		catch(Exception e)
		{
			if (pageIndex > 1) bookListTmp = null;
		}
	}
	
	public int getCount()
	{
		int iret=0;
		try
		{
			// Before any data the list is null and the count is 0.
			iret=bookListForShupeng.size();
		}
		catch(Exception e)
		{
		}
		return iret;
	}

	/**
	 * Returns the position, not the Book.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView book_name;
		TextView book_author;
		TextView book_other;
		ImageView book_image;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapterdownload, null);

			holder = new ViewHolder();

			holder.book_image = (ImageView) convertView
					.findViewById(R.id.book_image);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.book_author = (TextView) convertView
					.findViewById(R.id.book_author);
			holder.book_other = (TextView) convertView
			.findViewById(R.id.book_other);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try
		{
			String ss="";

			Book book=bookListForShupeng.get(position);
			// The cover path is keyed by id, the same path DownloadImageAdapter downloads to.
			String filename="/sdcard/fenlevel/andreader/tmppic/book_"+book.getId()+"_pic.jia";
			holder.book_name.setText(book.getName());
			holder.book_author.setText("作者："+book.getAuthor());
			holder.book_other.setText(ss);
			// The hot list shows covers even when ifShowpic is off.
			if(ifShowpic || ifHot)
			{
				holder.book_image.setVisibility(View.VISIBLE);
				// -999 marks the "remove ads" entry
				if(bookListForShupeng.get(position).getId()==-999l)
				{
					holder.book_image.setImageResource(R.drawable.no_ad);
				}
				else
				{
					File file=new File(filename);
					if(file.exists() && file.length()>0)
					{
						try
						{
							// Decoded at 56 by 80, like the gallery covers.
							Bitmap bit=ImageProc.getBitmap(filename,56,80);
							holder.book_image.setImageBitmap(bit);
						}
						catch(Exception e)
						{
							// A cover that fails to decode is deleted so a later check finds no
							// cached file.
							holder.book_image.setImageResource(R.drawable.nocover);
							try
							{
								file.delete();
							}
							catch(Exception e1){}
						}
					}
					else
					{
						// No download happens here; a missing cover just shows the placeholder.
						file.deleteOnExit();
						holder.book_image.setImageResource(R.drawable.nocover);
					}

				}
			}
			else
			{
				holder.book_image.setVisibility(View.GONE);
			}

		}
		catch(Exception e)
		{
			// An exception after the holder lookup leaves the row with whatever text it last had.
			e.printStackTrace();
		}
		return convertView;

	}

}
