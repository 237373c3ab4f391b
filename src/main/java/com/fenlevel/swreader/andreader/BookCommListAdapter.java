/*
 * Supplies the rows of the readers' book list and loads its data. getHotList fills recommendList
 * and readingList from a cache file under three days old. Otherwise it queries a server, using a
 * URL from a MobclickAgent online parameter when one is set, and saves each good reply as the new
 * cache. setType then points myList at one of the two lists, and getPic saves cover files for the
 * first rows of myList. getView reads myList and those files, so setType has to run before the
 * adapter is shown and getPic before the redraw that shows covers.
 */
package com.fenlevel.swreader.andreader;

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
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.DownloadTopicListAdapter;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.BookCommList;
import com.fenlevel.swreader.pojo.BookSimp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BookCommListAdapter extends BaseAdapter {
	/**
	 * Filled by getHotList from the reply's recommend and reading lists; after setType, myList
	 * refers to one of them.
	 */
	public List<BookSimp> recommendList=null;
	public List<BookSimp> readingList=null;
	public List<BookSimp> myList=null;	
	private int type=1;
	private ParentActivity mContext;

	public BookCommListAdapter(ParentActivity c) {
		mContext = c;			
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Type 1 selects recommendList and any other value readingList; calling it before getHotList
	 * leaves myList null, so getCount reports 0.
	 */
	public void setType(int type) {
		this.type = type;
		if(type==1) myList=recommendList;
		else myList=readingList;
	}

	/**
	 * ifForce skips the freshness check and queries the server even when the cache is recent.
	 */
	public void getHotList(boolean ifForce){
		try{
			boolean ifLocal=false,ifExist=false;
			recommendList=null;
			String filename="/sdcard/fenlevel/andreader/smartflow/and_comm.jia";
			File file=new File(filename);
			if(file.exists() && (file.length()>0)){
				ifExist=true;
				String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp, "AND_SMARTFLOW_COMM", "0");
				long dstart=Long.parseLong(ss);
				Date date=new Date();
				long dnow=date.getTime();
				// Three days is 259,200,000 ms, which still fits in int arithmetic; a cache saved
				// within that window is used without a network call unless forced.
				if((dnow)-dstart<=1000*60*60*24*3){
					ifLocal=true;
				}
			}
			if((!ifLocal) || ifForce){
				String easou_plus_url="";
				try{
					easou_plus_url=MobclickAgent.getConfigParams(this.mContext, "and_book_comm_url");									
				}catch(Exception e){easou_plus_url="";}
				String result="";
				try{
				// A configured value starting with "http" is fetched directly and read as GBK
				// text; otherwise the default API call is made.
				if(wwpublic.ss(easou_plus_url).startsWith("http")){
					result=SrvProxy.getURLStr(easou_plus_url,"GBK");
				}else{
					result=CallApi.callApiByPost(4,"bookcommlist","");
				}
				Gson gson = new Gson();
				BookCommList hot = gson.fromJson(result,
						BookCommList.class);
				// Only a reply with code 0 replaces both lists and is saved as the cache file with
				// a new save time.
				if (hot != null && hot.getCode()==0) {
					recommendList = hot.getRecommend();
					readingList = hot.getReading();
					DownloadTopicListAdapter.saveSmartFile(filename, result);
					PC_SYS_CONFIG.setConfValue(MyApplication.myApp, "AND_SMARTFLOW_COMM", (new Date().getTime())+"");
				}
				}catch(Exception e){e.printStackTrace();}
			}	
			// The fallback is keyed on recommendList alone: if it is still null and a cache file
			// exists, both lists are read from the file even when it is stale.
			if((null==recommendList) && ifExist){	
				String result=AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				BookCommList hot = gson.fromJson(result,
						BookCommList.class);
				recommendList = hot.getRecommend();
				readingList = hot.getReading();
			}	
		}catch(Exception e){	
			e.printStackTrace();
		}
	}//end getHotList
	
	/**
	 * 引入网络图片
	 * 
	 * @param iCount 最多下载的书籍数
	 */
	
	public void getPic(int iCount) {
		try {
			// Walks at most iCount rows from the start of myList, e.g. the first 30; rows without
			// a thumbnail URL are skipped but still count toward the limit.
			for (int i = 0; i < myList.size() && i < iCount; i++) {
				BookSimp book = myList.get(i);
				String urlDown = book.getThumb();
				if (!"".equalsIgnoreCase(urlDown.trim())) {
					String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
							+ book.getId() + "_pic.jia";
					// Source "1" books use the same cover path as AndDownloadListActivity, so
					// their covers are shared, while other sources use a per-id file in tmppic;
					// getView applies the same rule to find the file.
					if("1".equalsIgnoreCase(book.getSource())) filename=AndBookPub.getPicFileName(book.getId());
					File file = new File(filename);
					// Existing non-empty files are kept, so repeated loads skip covers already
					// saved.
					if (!file.exists() || (file.length() <= 0)) {
						file.deleteOnExit();
						SrvProxy.getURLSrc(urlDown, filename);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public int getCount() {
		int iret = 0;
		try {
			// A null myList throws here and is reported as 0 rows.
			iret = myList.size();
		} catch (Exception e) {
		}
		return iret;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.and_adp_hotbook, null);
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
		try {
			// The modulo wraps positions past the end, e.g. with 10 books position 12 shows book
			// 2.
			BookSimp book = myList.get(position% myList.size());
			String filename = "/sdcard/fenlevel/andreader/tmppic/book_"
					+ book.getId() + "_pic.jia";
			if("1".equalsIgnoreCase(book.getSource())) filename=AndBookPub.getPicFileName(book.getId());
			holder.book_name.setText(book.getName());
			String source="";
			// The source label follows the same codes that BookCommActivity uses to choose the
			// detail screen.
			if("1".equalsIgnoreCase(book.getSource())) source="安卓书城";
			else if("2".equalsIgnoreCase(book.getSource())) source="书朋网";
			else if("4".equalsIgnoreCase(book.getSource())) source="宜搜小说";
			else source="书朋精品";
			// The author text spans three lines: author, source label and the getRemard value.
			holder.book_author.setText("作者："+book.getAuthor()+"\n来源："+source+"\n书友："+book.getRemard());
			holder.book_other.setText(book.getIntro());
			File file = new File(filename);
			if (file.exists() && (file.length() > 0)) {
				try {
					Bitmap bit = ImageProc.getBitmap(filename, 56, 80);
					holder.book_image.setImageBitmap(bit);
				} catch (Exception e) {
					try {
						// A file that fails to decode is deleted at once, so the next getPic call
						// downloads it again.
						file.delete();
					} catch (Exception err) {
					}
				}
			} else {
				// A missing cover shows the nocover placeholder until getPic saves the file and
				// the adapter is redrawn.
				file.deleteOnExit();
				holder.book_image.setImageResource(R.drawable.nocover);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	static class ViewHolder {
		ImageView book_image;
		TextView book_name;
		TextView book_author;
		TextView book_other;
		
	}
}
