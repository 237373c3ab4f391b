/*
 * Fetches a server list of book rankings, keeps the raw JSON in a cache file on the SD card with a
 * fetch time in app config, and downloads cover images for it. It then builds the home screen from
 * that data: banner blocks of up to six books, category grids, hot-word search keys, and an
 * adapter over the books of list type "2". getHotList must run before the view-building methods
 * and getView, because it fills bookTop and bookList, and addCatBanner and addSearchKey read
 * bookTop directly. Clicks are routed through view tags: banner and category tags hold
 * "type,banner,bannername", and book tags hold the book id.
 */
package com.fenlevel.swreader.andreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenlevel.swreader.easou.EasouChannelActivity;
import com.fenlevel.swreader.pojo.Book;
import com.fenlevel.swreader.pojo.BookSimp;
import com.fenlevel.swreader.pojo.BookTop;
import com.fenlevel.swreader.pojo.BookTopList;
import com.fenlevel.swreader.pojo.CatType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookListAdapter2 extends BaseAdapter {  
	private ParentActivity mContext;
	/**
	 * Books shown by the adapter; getHotList sets it to the type "2" list, and it is null until
	 * then.
	 */
	public List<BookSimp> bookList=null;
	/**
	 * Parsed cache file, read by the banner, category and search-key builders; code 0 marks a
	 * usable response.
	 */
	public BookTopList bookTop=null;
	/**
	 * Set true by getHotList when the cache file already exists and never reset, so later
	 * getHotList calls also skip the remote fetch.
	 */
	public boolean ifLocal=false;
	/**
	 * Set true only when getHotList has run the one-time seeding of the shelf.
	 */
	public boolean ifUpdateShelf=false;
	
    public BookListAdapter2(ParentActivity c) {  
        mContext = c; 
    }  
    /**
     * Returns the result list of the first entry whose type matches, ignoring case; never returns
     * null, giving an empty list when bookTop is unloaded, has a nonzero code, or has no matching
     * type.
     */
    public List<BookSimp> getBookListByType(String type) {
    	List<BookSimp> lRet=null;
    	if(bookTop!=null && bookTop.getCode()==0){
    		for(BookTop booktop:bookTop.getResult()){
    			if(type.equalsIgnoreCase(booktop.getType())){
    				lRet=booktop.getResult();
    				break;
    			}
    		}
    	}
		if(lRet==null){
			lRet=new ArrayList<BookSimp>();
		}
    	return lRet;
    }
	/**
	 * Refetches only when the cache file is missing or empty, or its stored fetch time is more
	 * than 8 hours old (28800000 ms = 8 × 3600 × 1000); a non-numeric stored time throws in
	 * parseLong, which is caught, so no fetch happens.
	 */
	public void getHotListForCache(){
		boolean ifExist=false;
		try {
			String filename="/sdcard/fenlevel/andreader/smartflow/and_hot_new.jia";
			
			File file=new File(filename);
			if(file.exists() && file.length()>0){
				// With the default "0", an existing file that has no stored time looks older than
				// 8 hours, so it is refetched.
				String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"AND_SMARTFLOW_HOT","0");
				long dstart=Long.parseLong(ss);
				Date date=new Date();
				long dnow=date.getTime();
				if(dnow-dstart<=28800000){ //8小时
					ifExist=true;
				}
			}
			if(!ifExist){
				getRemoteHotList();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sends sex 0 when no user is logged in. A null or empty response makes Gson return null, and
	 * a nonzero code also skips everything, so a failed call leaves the old cache and its
	 * timestamp untouched.
	 */
	public void getRemoteHotList(){
		String sPar="type=0&sex=0";
		if(MyApplication.myApp.user!=null){
			sPar="type=0&sex=" + MyApplication.myApp.user.getSex();
		}
		String result=CallApi.callApiByPost(1,"new_book_list",sPar);
		Gson gson = new Gson();
		BookTopList bookTopTmp=gson.fromJson(result,BookTopList.class);
		if(bookTopTmp!=null && bookTopTmp.getCode()==0){
			String cachefilename="/sdcard/fenlevel/andreader/smartflow/and_hot_new.jia";
			// The raw response is saved, not the parsed object, so getHotList re-parses the same
			// JSON later.
			DownloadTopicListAdapter.saveSmartFile(cachefilename,result);
			PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"AND_SMARTFLOW_HOT",String.valueOf(new Date().getTime()));
			
			// Covers are only downloaded when the local file is missing or empty, so repeated
			// refreshes reuse images already on disk.
			for(BookTop booktop:bookTopTmp.getResult()){
				List<BookSimp> bookList=booktop.getResult();
				for (int i=0;i <bookList.size();i++){
					String urlDown=bookList.get(i).getThumb();
					String filename=AndBookPub.getPicFileName(bookList.get(i).getId());
					// Books with a blank thumb are skipped without reaching the break below, so
					// for other list types the break applies only to the first book with a
					// non-blank thumb.
					if(!"".equalsIgnoreCase(urlDown.trim())){
						File file=new File(filename);
						if(!file.exists() || file.length()<=0){
							file.deleteOnExit();
							SrvProxy.getURLSrc(urlDown,filename);
						}
						if("2".equalsIgnoreCase(booktop.getType())){
							urlDown=bookList.get(i).getRemard();
							// The large picture comes from the remard field and is only fetched
							// when it starts with "http:", so an "https:" value is not downloaded.
							if(wwpublic.ss(urlDown).startsWith("http:")){
								filename=AndBookPub.getBigPicFileName(bookList.get(i).getId());
								file=new File(filename);
								if(!file.exists() || file.length()<=0){
									file.deleteOnExit();
									SrvProxy.getURLSrc(urlDown,filename);
								}
							}
						}
						// only the first book of other lists gets its cover cached
						if(!"1".equalsIgnoreCase(booktop.getType())
								&& !"2".equalsIgnoreCase(booktop.getType())){
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Unlike getHotListForCache, this checks only that the cache file exists, not its age. It then
	 * parses the file into bookTop and picks the type "2" books for the adapter. If the fetch
	 * fails and no file exists, bookTop keeps its previous value and bookList becomes an empty
	 * list.
	 */
	public void getHotList(){
		try {
			String filename="/sdcard/fenlevel/andreader/smartflow/and_hot_new.jia";
			
			File file=new File(filename);
			if(file.exists() && file.length()>0){
				ifLocal=true;
			}
			if(!ifLocal){
				getRemoteHotList();
			}
			// The file is checked again because getRemoteHotList may have just written it.
			file=new File(filename);
			if(file.exists() && file.length()>0){
				String result=AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				bookTop=gson.fromJson(result,BookTopList.class);
			}
			
			bookList=getBookListByType("2");

			// One-time shelf seeding: it runs only while the launch count APP_START_TIME is below
			// 3 and APP_HAVE_TO_SHELF is still "0". An unparsable count leaves iCount at 0.
			int iCount=0;
	        try {
	        	String stt=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_START_TIME",String.valueOf(iCount));
	            iCount=Integer.parseInt(stt);
	        }catch(Exception e){
	        }
			List<BookSimp> shelfBookList=getBookListByType("1");
	        if(iCount < 3 && shelfBookList.size()>0){
	        	String ss=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"APP_HAVE_TO_SHELF","0");
	        	if(wwpublic.ss(ss).equalsIgnoreCase("0")){
	        		ifUpdateShelf=true;
	        		// The flag is written before any downloads, so seeding runs at most once even
	        		// if a later step throws.
	        		PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_HAVE_TO_SHELF","1");
	        		int jCount=0;
	        		// Only books whose source contains '1' are added, and only those count toward
	        		// the limit of 8. For example, if ten of twelve books qualify, the first eight
	        		// qualifying books are added and the loop stops.
	        		for(int i=0;i<shelfBookList.size() && jCount<8;i++){
	        			BookSimp book=shelfBookList.get(i);
	        			if(book.getSource().indexOf('1')>=0){
	        				String filename1= AndBookPub.getPicFileName(book.getId());
	        				
	        				String urlDown=book.getThumb();
	        				if(!"".equalsIgnoreCase(urlDown.trim())){
	        					File file1=new File(filename1);
	        					if(!file1.exists() || file1.length()<=0){
	        						file1.deleteOnExit();
	        						SrvProxy.getURLSrc(urlDown,filename1);
	        					}
	        				}
	        				Book bookTmp= AndBookPub.getBookInfo(book.getId());
	        				AndBookPub.addToShelf(bookTmp);
	        				jCount+=1;
	        			}
	        		}
	        	}
	        }

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Does not stop at the first match: every entry of the given type gets its own block. Nothing
	 * is added when bookTop is unloaded or has a nonzero code.
	 */
	public void addTopBannerByType(LinearLayout layout,String type,boolean ifshowBanner) {

		if(bookTop!=null && bookTop.getCode()==0){
			for(BookTop booktop:bookTop.getResult()){
				if(type.equalsIgnoreCase(booktop.getType())){
					addTopBanner(layout,booktop,ifshowBanner);
				}
			}
		}
	}
	
	/**
	 * Inflates one block and attaches it to layout before filling it. The banner header is filled
	 * only when ifshowBanner is set. Its tag joins type, banner and banner name with commas, and
	 * onBannerClick splits it back into exactly those three extras.
	 */
	public void addTopBanner(LinearLayout layout,BookTop banBookTop,boolean ifshowBanner) {
		if(banBookTop.getResult().size()>0){
			View convertView=View.inflate(mContext,R.layout.and_down1,null);
			LinearLayout.LayoutParams paramLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(convertView,paramLayout);
			
			FrameLayout layoutBanner = (FrameLayout) convertView.findViewById(R.id.layoutBanner);
			if(ifshowBanner){
				layoutBanner.setVisibility(View.VISIBLE);
				layoutBanner.setTag(banBookTop.getType() + "," + banBookTop.getBanner() + "," + banBookTop.getBannername());
				layoutBanner.setOnClickListener(onBannerClick);
	
				TextView textview = (TextView) convertView.findViewById(R.id.tab_name);
				textview.setText(banBookTop.getBannername());
			}
			
			// There are six fixed slots, layout1 to layout6, and books past the sixth are ignored.
			// Only the first slot gets an author and a cover image (decoded at 56×80); slots two
			// to six show only the name and intro.
			if(banBookTop.getResult().size()>=1){
				BookSimp book=banBookTop.getResult().get(0);
	
				LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout1);
				layoutBook.setVisibility(View.VISIBLE);
				layoutBook.setTag(book.getId());
				layoutBook.setOnClickListener(onBookClick);
	
				TextView txt_index = (TextView) convertView.findViewById(R.id.book_name1);
				txt_index.setText(book.getName());
				txt_index = (TextView) convertView.findViewById(R.id.book_author1);
				txt_index.setText(book.getAuthor());
				
				txt_index = (TextView) convertView.findViewById(R.id.book_other1);
				txt_index.setText(book.getIntro());
				
				ImageView book_image = (ImageView) convertView.findViewById(R.id.book_image1);
				
				String filename= AndBookPub.getPicFileName(book.getId());
				File file=new File(filename);
				if(file.exists() && file.length()>0){
					try{
						Bitmap bit=ImageProc.getBitmap(filename,56,80);
						book_image.setImageBitmap(bit);
					}catch(Exception e){
						try{
							file.deleteOnExit();
						}catch(Exception e1){
						}
					}
				}else{
					file.deleteOnExit();
					book_image.setImageResource(R.drawable.nocover);
				}
			}
			if(banBookTop.getResult().size()>=2){
				BookSimp book=banBookTop.getResult().get(1);
	
				LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout2);
				layoutBook.setVisibility(View.VISIBLE);
				layoutBook.setTag(book.getId());
				layoutBook.setOnClickListener(onBookClick);
	
				TextView txt_index = (TextView) convertView.findViewById(R.id.book_name2);
				txt_index.setText(book.getName());
				
				txt_index = (TextView) convertView.findViewById(R.id.book_other2);
				txt_index.setText(book.getIntro());
			}
			if(banBookTop.getResult().size()>=3){
				BookSimp book=banBookTop.getResult().get(2);
	
				LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout3);
				layoutBook.setVisibility(View.VISIBLE);
				layoutBook.setTag(book.getId());
				layoutBook.setOnClickListener(onBookClick);
	
				TextView txt_index = (TextView) convertView.findViewById(R.id.book_name3);
				txt_index.setText(book.getName());
				
				txt_index = (TextView) convertView.findViewById(R.id.book_other3);
				txt_index.setText(book.getIntro());
			}
			if(banBookTop.getResult().size()>=4){
				BookSimp book=banBookTop.getResult().get(3);
	
				LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout4);
				layoutBook.setVisibility(View.VISIBLE);
				layoutBook.setTag(book.getId());
				layoutBook.setOnClickListener(onBookClick);
	
				TextView txt_index = (TextView) convertView.findViewById(R.id.book_name4);
				txt_index.setText(book.getName());
				
				txt_index = (TextView) convertView.findViewById(R.id.book_other4);
				txt_index.setText(book.getIntro());
			}
			if(banBookTop.getResult().size()>=5){
				BookSimp book=banBookTop.getResult().get(4);
	
				LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout5);
				layoutBook.setVisibility(View.VISIBLE);
				layoutBook.setTag(book.getId());
				layoutBook.setOnClickListener(onBookClick);
	
				TextView txt_index = (TextView) convertView.findViewById(R.id.book_name5);
				txt_index.setText(book.getName());
				
				txt_index = (TextView) convertView.findViewById(R.id.book_other5);
				txt_index.setText(book.getIntro());
			}
			if(banBookTop.getResult().size()>=6){
				BookSimp book=banBookTop.getResult().get(5);
	
				LinearLayout layoutBook = (LinearLayout) convertView.findViewById(R.id.layout6);
				layoutBook.setVisibility(View.VISIBLE);
				layoutBook.setTag(book.getId());
				layoutBook.setOnClickListener(onBookClick);
	
				TextView txt_index = (TextView) convertView.findViewById(R.id.book_name6);
				txt_index.setText(book.getName());

				txt_index = (TextView) convertView.findViewById(R.id.book_other6);
				txt_index.setText(book.getIntro());
			}
		}
	}
	/**
	 * Requires bookTop to be loaded. Each category group becomes one section, with rows of three.
	 * cat and catid are parallel lists read by the same index, but the bounds checks use catid's
	 * size, so cat must be at least as long. For example, with 7 ids, rows start at i = 0, 3 and
	 * 6, and the last row shows only its first slot, since 6 < 6 and 6 < 5 are false.
	 */
	public void addCatBanner(LinearLayout layout) {
		for(CatType cat:bookTop.getCat()){		
			LinearLayout convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.and_down2,null);
			LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.sc_cat_layout);
			TextView textview = (TextView) convertView.findViewById(R.id.cat_name);
			textview.setText(cat.getBanner());
			for(int i=0;i<cat.getCatid().size();i+=3){
				View subView = LayoutInflater.from(mContext).inflate(R.layout.and_down3,null);
				if(i < cat.getCatid().size()){
					TextView sc_cat = (TextView) subView.findViewById(R.id.sc_cat1);		
					sc_cat.setVisibility(View.VISIBLE);
					sc_cat.setText(cat.getCat().get(i));
					// Type "6" sends the category id and name to the list activity through
					// onBannerClick.
					sc_cat.setTag("6," + cat.getCatid().get(i) + "," + cat.getCat().get(i));
					sc_cat.setOnClickListener(onBannerClick);
				}
				if(i<cat.getCatid().size()-1){
					TextView sc_cat = (TextView) subView.findViewById(R.id.sc_cat2);		
					sc_cat.setVisibility(View.VISIBLE);
					sc_cat.setText(cat.getCat().get(i+1));
					sc_cat.setTag("6," + cat.getCatid().get(i+1) + "," + cat.getCat().get(i+1));
					sc_cat.setOnClickListener(onBannerClick);
				}
				if(i<cat.getCatid().size()-2){
					TextView sc_cat = (TextView) subView.findViewById(R.id.sc_cat3);		
					sc_cat.setVisibility(View.VISIBLE);
					sc_cat.setText(cat.getCat().get(i+2));
					sc_cat.setTag("6," + cat.getCatid().get(i+2) + "," + cat.getCat().get(i+2));
					sc_cat.setOnClickListener(onBannerClick);
				}
				LinearLayout.LayoutParams paramLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				convertView.addView(subView,paramLayout);
			}
			LinearLayout.LayoutParams paramLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(convertView,paramLayout);
		}
	}
	/**
	 * Copies the hot words into an array and leaves their layout to
	 * EasouChannelActivity.addSearchKey.
	 */
	public void addSearchKey(LinearLayout layout) {
		String[] searchKey=new String[bookTop.getHotword().size()];
		for(int i=0;i<bookTop.getHotword().size();i++){
			searchKey[i]=bookTop.getHotword().get(i);
		}
		// The tapped word, trimmed, becomes the banner value, with type "7" and a fixed label as
		// the banner name.
		View.OnClickListener searchkeyClick=new View.OnClickListener() { //点击热词时打开搜索结果列表
			public void onClick(View v) {
				String ss = ((TextView)v).getText().toString().trim();
				Intent intent = new Intent();
				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("type", "7");		
				myBundelForName.putString("banner", ss);
				myBundelForName.putString("bannername", "搜索");
				intent.putExtras(myBundelForName);
				intent.setClass(mContext, AndDownloadListActivity.class);
				mContext.startActivity(intent);		
			}};
		EasouChannelActivity.addSearchKey(mContext,searchkeyClick,layout,searchKey,3,"1",30,10);
	}
	/**
	 * A tag with fewer than three comma parts, or a tag that is not a String, throws inside the
	 * try and is swallowed, so the tap does nothing.
	 */
	private View.OnClickListener onBannerClick=new View.OnClickListener() { //当点击时打开对应的书籍列表
		public void onClick(View v) {
			try{
				String[] sss = ((String)v.getTag()).split(",");
				Intent intent = new Intent();
				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("type", sss[0]);		
				myBundelForName.putString("banner", sss[1]);
				myBundelForName.putString("bannername", sss[2]);
				intent.putExtras(myBundelForName);
				intent.setClass(mContext, AndDownloadListActivity.class);
				mContext.startActivity(intent);		
			}catch(Exception e){};
		}};
	/**
	 * Sends the tapped block's book id to AndDetailActivity under "book_id"; a non-String tag is
	 * swallowed the same way.
	 */
	private View.OnClickListener onBookClick=new View.OnClickListener() { //当点击时打开对应的书籍
		public void onClick(View v) {
			try{
				String ss = (String)v.getTag();
				Intent intent = new Intent();
				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("book_id", ss);
				intent.putExtras(myBundelForName);
				intent.setClass(mContext, AndDetailActivity.class);
				mContext.startActivity(intent);		
			}catch(Exception e){};
		}};
    /**
     * A null bookList throws inside the try and yields 0. Zero to two books give their real count.
     * Three or more give Integer.MAX_VALUE, so the list scrolls without end, and getView maps each
     * position back with a modulo.
     */
    @Override  
    public int getCount() {  
    	int iret=0;
        try {
        	iret=bookList.size();
        }catch(Exception e){
        }
        if(iret>=3){  
            iret = Integer.MAX_VALUE;  
        } 
        
        return iret; 
    }  
  
    /**
     * Returns the position itself, not a book; callers must map it to a book with position %
     * bookList.size().
     */
    @Override  
    public Object getItem(int position) {  
        return position;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    /**
     * Holds the row's looked-up views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {  
    	ImageView book_big_image;
        ImageView book_image;
        LinearLayout book_layout;
        TextView book_name;  
        TextView book_author;  
        TextView book_other;  
    }  
  
    /**
     * A large picture is preferred: if it decodes at 360×135, only it is shown, and the cover and
     * text are hidden. Otherwise the cover (160×206) is shown with the name, author and intro.
     */
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;  
        if (convertView == null) { 
        	convertView=LayoutInflater.from(mContext).inflate(R.layout.and_adp_hotbook2,null);
            holder = new ViewHolder();  
            holder.book_big_image = (ImageView) convertView.findViewById(R.id.book_big_image);

	        holder.book_image = (ImageView) convertView.findViewById(R.id.book_image);
	        holder.book_layout = (LinearLayout) convertView.findViewById(R.id.book_layout);
	
	        holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
	        holder.book_author = (TextView) convertView.findViewById(R.id.book_author);
	        holder.book_other = (TextView) convertView.findViewById(R.id.book_other);
	        
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();
        }  
        try {
	        
	        
	        // Wraps the near-endless position back into the list; for example, position 12 with 5
	        // books shows book 2. getView is not reached with an empty list because getCount then
	        // returns 0.
	        BookSimp book=bookList.get(position % bookList.size());
	        
	        boolean ifHaveBigPic=false;
    		String filename=AndBookPub.getBigPicFileName(book.getId());
    		File file=new File(filename);
    		// A large picture that fails to decode leaves ifHaveBigPic false, so the row falls
    		// back to the cover layout.
    		if(file.exists() && file.length()>0){
    			try{
					Bitmap bit=ImageProc.getBitmap(filename,360,135);
					holder.book_big_image.setImageBitmap(bit);
					ifHaveBigPic=true;
    			}catch(Exception e){
    				try{
    					file.deleteOnExit();
    				}catch(Exception e1){
    				}
    			}
    		}
    		if(ifHaveBigPic){
    			holder.book_big_image.setVisibility(View.VISIBLE);
    			holder.book_image.setVisibility(View.GONE);
    			holder.book_layout.setVisibility(View.GONE);
    		}else{
    			holder.book_big_image.setVisibility(View.GONE);
    			holder.book_image.setVisibility(View.VISIBLE);
    			holder.book_layout.setVisibility(View.VISIBLE);
    			
		        filename=AndBookPub.getPicFileName(book.getId());
		        holder.book_name.setText(book.getName());
		        holder.book_author.setText( "作者：" + book.getAuthor());
		        holder.book_other.setText(book.getIntro());
	    		
				file=new File(filename);
				if(file.exists() && file.length()>0){
					try{
						Bitmap bit=ImageProc.getBitmap(filename,160,206);
						holder.book_image.setImageBitmap(bit);
					}catch(Exception e){
						holder.book_image.setImageResource(R.drawable.nocover);
						try{
							file.delete();
						}catch(Exception e1){
						}
					}
				}else{
					file.deleteOnExit();
					holder.book_image.setImageResource(R.drawable.nocover);
				}
    		}
	        
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        return convertView;  
    }  
}
