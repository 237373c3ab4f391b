/*
 * Loads books from the local E_BOOK table into bookList, filtered and ordered by stored settings,
 * and draws them in one of two layouts. The BOOKLIST_SHELFTYPE setting, read once in the
 * constructor, picks the layout: shelf rows holding three covers each, or one detailed row per
 * book. getDataList must run before the list is shown, because getCount and getView read bookList.
 * It also writes the category title and the picture mode into the owning activity. Covers come
 * from image files keyed by book code, with fallback drawables when none loads. A tap or long
 * press records the book as the activity's current selection, then opens its details or the grid's
 * context menu.
 */
package com.fenlevel.swreader;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevel.pub.ImageAdapter;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainListAdapter extends BaseAdapter {
    private MainShelfActivity mContext;
    private static final int MAXCOUNT = 10; 
    private static final int picWidth=80;
    private static final int picHeight=100;
    /**
     * A value of 1 selects the three-per-row shelf layout and any other value selects the
     * one-per-row detail layout. It is set only in the constructor, so a changed setting takes
     * effect only with a new adapter.
     */
    private int shelftype=1;
    /**
     * Filled by getDataList. In shelf mode, book index i is drawn in row i/3, slot i%3.
     */
    public List<E_BOOK> bookList = new ArrayList<E_BOOK>();
    public MainListAdapter(MainShelfActivity c) {
        mContext = c;  
        // If the stored value is not an integer, parseInt throws, the exception is swallowed and
        // shelftype stays 1.
        String ss= PC_SYS_CONFIG.getConfValue(c.myApp, "BOOKLIST_SHELFTYPE", "1");
        try{
        	shelftype = Integer.parseInt(ss);
        }catch(Exception ex){}
    }


    /**
     * Rebuilds bookList from one SQL query composed from three settings: status, category and sort
     * order. Every result row becomes an E_BOOK. The list is cleared first, so repeated calls
     * replace the contents rather than append to them.
     */
    public void getDataList(){
    	//更新图片显示方式
    	mContext.myApp.picClear=PC_SYS_CONFIG.getConfValue(mContext.myApp, "PIC_CLEAR", "1");
        bookList.clear();
        System.gc();
        String sSql;
        // An IF_SHOWREADED value of "1" also includes books with status 'P'. The default "0" shows
        // only status 'A'.
        String ss=PC_SYS_CONFIG.getConfValue(mContext.myApp, "IF_SHOWREADED", "0");
        if ("1".equalsIgnoreCase(ss)){
        	sSql="select * from E_BOOK where sts in ('A','P')";
        }else{
        	sSql="select * from E_BOOK where sts='A'";
        }
        
        
        // A BOOK_CLASS of "1" adds no filter. "2" drops any book whose class is a PC_CODE
        // BOOK_CLASS code other than 1 or 2. Any other value keeps only that class, escaped as a
        // SQL literal, so "5" appends BOOK_CLASS='5'.
        ss=PC_SYS_CONFIG.getConfValue(mContext.myApp, "BOOK_CLASS", "1");
        if ("1".equalsIgnoreCase(ss)){
        }else if ("2".equalsIgnoreCase(ss)){
	        	sSql = sSql +" and BOOK_CLASS not in (SELECT CODE FROM PC_CODE where CODE_TYPE='BOOK_CLASS' and CODE<>'1' AND CODE<>'2')";	
        }else{
        	sSql = sSql +" and BOOK_CLASS="+DatabaseUtils.sqlEscapeString(String.valueOf(ss));
        }
        try {//查找书架的中文信息
        	// ss still holds the class value here and is looked up for its display name. The title
        	// changes only when wwpublic.ss of the result is not a single space, and a failed
        	// query leaves the title as it was.
        	ss=mContext.myApp.dbAdapter.queryOneReturn("select MEAN from PC_CODE where CODE_TYPE='BOOK_CLASS' AND CODE="+DatabaseUtils.sqlEscapeString(String.valueOf(ss)));
        	if (!wwpublic.ss(ss).equalsIgnoreCase(" ")){
        		mContext.title_class.setText(ss);
        	}
        } catch (Exception ex2) {
        }
        
        // All three orders first group books by the first four characters of BOOK_CODE. Then 1
        // sorts by newest download, 2 by name, and 3 (the default) by most recent reading. Any
        // other value leaves the query without an order.
        ss=PC_SYS_CONFIG.getConfValue(mContext.myApp, "BOOKLIST_SORTBY", "3");
        if ("1".equalsIgnoreCase(ss)){
        	sSql = sSql +" order by substr(BOOK_CODE,1,4),DOWN_TIME desc";
        }else if("2".equalsIgnoreCase(ss)){
        	sSql = sSql +" order by substr(BOOK_CODE,1,4),BOOK_NAME";
        }else if("3".equalsIgnoreCase(ss)){
        	sSql = sSql +" order by substr(BOOK_CODE,1,4),LAST_TIME desc";
        }
        
        // When rawQuery returns null, bookList stays empty. Each row is turned into an E_BOOK at
        // the cursor's current position, and the cursor is closed afterwards.
        Cursor cur= mContext.myApp.dbAdapter.rawQuery(sSql);
        if (cur!=null){
            if (cur.moveToFirst()){
                do{ 
                    E_BOOK eBook = new E_BOOK(mContext.myApp,cur);
                    bookList.add(eBook);
                }while(cur.moveToNext());
            }
            cur.close();   
        }
    }//end of funtion getDataList()
    
    
    
    /**
     * In shelf mode this counts rows, ceil(n/3), with a minimum of 4 so an almost empty shelf
     * still fills the screen. For example, 7 books give ceil(2.33)=3, which is raised to 4, and 14
     * books give 5. In list mode it is one row per book, so 0 books give 0 rows.
     */
    public int getCount() {
    	int iRet=bookList.size();
    	if (shelftype==1){
    		double dd=Math.ceil(iRet/3.0);
    		iRet=(int)dd;
    		if (iRet<4){
    			iRet=4;
    		}
    	}
    	return iRet;
    }

    /**
     * Returns the position rather than the book, so callers must index bookList themselves;
     * getItemId does the same.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    private Bitmap getShowPic(String bookcode){
    	String pathName="";
	    	// The cover path is built from the book code under a fixed folder on external storage.
	    	pathName="/sdcard/fenlevel/andreader/pic/"+bookcode+".jia";
	    Bitmap bit=null;
	    // A picClear of "2" decodes at 56x80 and anything else at 160x206. Callers treat a null
	    // bitmap as a missing cover.
	    if ("2".equalsIgnoreCase(mContext.myApp.picClear)){
	    	bit=ImageProc.getBitmap(pathName,56,80);
	    }else{
	    	bit=ImageProc.getBitmap(pathName,160,206);
	    }
    	return bit;
    }
    
    /**
     * Fills one of the three slots of a shelf row with book index iOrder. Slots past the end of
     * bookList have cover, shadow and badge hidden; these include every slot in the padding rows
     * added by getCount and the unused slots of the last row. Views are recycled, so every
     * visibility is set explicitly on each call.
     */
    private void setShelfView(final int iOrder,ImageView image,ImageView imageshadow,ImageView imageOnline
    		,TextView bookname,TextView autor){
    	// Name and author are hidden first and shown again only when no cover loads, so a recycled
    	// slot never keeps the text of an earlier book.
    	try{
			bookname.setVisibility(TextView.INVISIBLE);
			autor.setVisibility(TextView.INVISIBLE);
    	}catch(Exception ex){}
    	if (iOrder<bookList.size()){
    		image.setVisibility(ImageView.VISIBLE);
    		imageshadow.setVisibility(ImageView.VISIBLE);
			final E_BOOK eBook =bookList.get(iOrder);
    		// IF_CHAPTER chooses the badge. Codes 8 and 5 switch to an "updated" image when the
    		// book code plus a comma occurs in the activity's bookUpdateList. Codes 6 and 7 have
    		// one fixed image each, and other codes hide the badge. The trailing comma stops a
    		// code from matching a longer code that starts with it: "12," is not found in "123,".
    		if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("8")){
    			if (mContext.bookUpdateList.indexOf(eBook.getBOOK_CODE()+",")>=0){
    				imageOnline.setImageResource(R.drawable.online_up_vip);
    			}else{
    				imageOnline.setImageResource(R.drawable.online_vip);
    			}
    			imageOnline.setVisibility(ImageView.VISIBLE);
    		}else if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("6")){
    			imageOnline.setImageResource(R.drawable.online_easou);
    			imageOnline.setVisibility(ImageView.VISIBLE);
        	}else if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("5")){
        		//easou整本方式网络小说处理
        		if(mContext.bookUpdateList.indexOf(eBook.getBOOK_CODE()+",")>=0){
        			imageOnline.setImageResource(R.drawable.online_up_easou);	
        		}else{
        			imageOnline.setImageResource(R.drawable.online_easou);
        		}
    			imageOnline.setVisibility(ImageView.VISIBLE);
        	}else if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("7")){
        		//shupeng整本方式网络小说处理
    			imageOnline.setImageResource(R.drawable.online_shupeng);

    			imageOnline.setVisibility(ImageView.VISIBLE);
        	}else{
        		imageOnline.setVisibility(ImageView.INVISIBLE);
    		}

			try {//首先查找磁盘图片
		    	// When no bitmap decodes, a random default cover is shown with the name and author
		    	// over it. An exception leaves the slot as the earlier steps set it.
		    	Bitmap bit=getShowPic(eBook.getBOOK_CODE());
	    		if (bit!=null){
	    			image.setImageBitmap(bit);
				}else{
					image.setImageResource(getDefaultBookPic());
			    	bookname.setVisibility(TextView.VISIBLE);
					bookname.setText(eBook.getBOOK_NAME());
					autor.setVisibility(TextView.VISIBLE);
					autor.setText(eBook.getAUTHOR());
				}
	        } catch (Exception ex2) {
			}
			
			// The listeners capture iOrder and the book at bind time, and rebinding a recycled
			// view replaces them. currSelectedBook is cleared first, so if iOrder is no longer in
			// bookList the selection stays null while the details still open for the captured
			// book.
			image.setOnClickListener(new View.OnClickListener() { 
	            public void onClick(View v){
	                mContext.currSelectedBook=null;
	                try{
	                	mContext.currSelectedBook=bookList.get(iOrder);
	                }catch(Exception ex){}
	                MainShelfActivity.CallDetail(mContext,eBook,"2");
	            }
	        });
			
			image.setOnLongClickListener(new View.OnLongClickListener() { 
				// The selection is set the same way, and then the grid's context menu is opened
				// for it. Returning true consumes the long press, so no click follows it.
				public boolean onLongClick(View v){
	                mContext.currSelectedBook=null;
	                try{
	                	mContext.currSelectedBook=bookList.get(iOrder);
	                }catch(Exception ex){}
	                mContext.gridview.showContextMenu();//触发长按事件以后的菜单OnCreateContextMenu
	                return true;
	            }
	        });
    	}else{
    		image.setVisibility(ImageView.INVISIBLE);
    		imageshadow.setVisibility(ImageView.INVISIBLE);
    		imageOnline.setVisibility(ImageView.INVISIBLE);
    	}
    }
    
    
    public int getDefaultBookPic(){
		// nextInt(5) yields 0 to 4: values 1 to 4 map to bookpic1 to bookpic4, and 0 keeps
		// bookpic5. Each of the five covers is equally likely, so the same book may show a
		// different default cover on every redraw.
		Random ran=new Random();
		int ii=ran.nextInt(5);
		int iRet=R.drawable.bookpic5;
		if (ii==1){
			iRet=R.drawable.bookpic1;
		}else if(ii==2){
			iRet=R.drawable.bookpic2;
		}else if(ii==3){
			iRet=R.drawable.bookpic3;
		}else if(ii==4){
			iRet=R.drawable.bookpic4;
		}
    	
    	return iRet;
    }
    

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder=null;
    	ShelfHolder shelfholder=null;
        // A new row is inflated with the holder that matches shelftype, and recycled rows reuse
        // the stored tag. shelftype never changes within one adapter, so the cast of the tag
        // always matches the layout that created it.
        if (convertView==null){
        	if (shelftype==1){
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.adaptermainshelf, null);
        		shelfholder=new ShelfHolder();
        		shelfholder.LayoutShelf=(LinearLayout)convertView.findViewById(R.id.LayoutShelf);
        		
        		shelfholder.image1=(ImageView)convertView.findViewById(R.id.image1);        		
        		shelfholder.online1=(ImageView)convertView.findViewById(R.id.online1);
        		shelfholder.imageshadow1=(ImageView)convertView.findViewById(R.id.imageshadow1);
        		shelfholder.bookname1=(TextView)convertView.findViewById(R.id.bookname1);
        		shelfholder.author1=(TextView)convertView.findViewById(R.id.author1);
            	
        		shelfholder.image2=(ImageView)convertView.findViewById(R.id.image2);        		
        		shelfholder.online2=(ImageView)convertView.findViewById(R.id.online2);
        		shelfholder.imageshadow2=(ImageView)convertView.findViewById(R.id.imageshadow2);
        		shelfholder.bookname2=(TextView)convertView.findViewById(R.id.bookname2);
        		shelfholder.author2=(TextView)convertView.findViewById(R.id.author2);
            	
        		shelfholder.image3=(ImageView)convertView.findViewById(R.id.image3);        		
        		shelfholder.online3=(ImageView)convertView.findViewById(R.id.online3);
        		shelfholder.imageshadow3=(ImageView)convertView.findViewById(R.id.imageshadow3);
        		shelfholder.bookname3=(TextView)convertView.findViewById(R.id.bookname3);
        		shelfholder.author3=(TextView)convertView.findViewById(R.id.author3);
        		
        		convertView.setTag(shelfholder);
        	}else{
        		convertView = LayoutInflater.from(mContext).inflate(R.layout.adaptermain, null);
                holder = new ViewHolder();  
            	holder.image = (ImageView) convertView.findViewById(R.id.image);  
            	holder.online =(ImageView)convertView.findViewById(R.id.online);
            	holder.bookname = (TextView) convertView.findViewById(R.id.bookname);  
            	holder.author = (TextView) convertView.findViewById(R.id.author);  
            	holder.readhint = (TextView) convertView.findViewById(R.id.readhint);
            	convertView.setTag(holder);  
        	}
        }else{
        	if (shelftype==1){
        		shelfholder=(ShelfHolder)convertView.getTag();
        	}else{
        		holder = (ViewHolder) convertView.getTag();  
        	}
        	
        }
        if (shelftype==1){
        	//设置 书架特殊处理
        	if (!mContext.myApp.myTheme.getCODE().equalsIgnoreCase("1")){
        	    // Any theme code other than "1" restyles the shelf. The bottom padding comes from
        	    // the theme's GRADE passed through ImageAdapter.getRawSize, with 15 when GRADE is
        	    // not an integer. Code 2 uses the shelfbook2 background, code 3 uses shelfbook3,
        	    // and other codes use the theme's own shelf drawable when it has one. Theme "1"
        	    // keeps the layout as inflated.
        	    int bottomOff=15;
        	    try{
        	    	bottomOff=Integer.parseInt(mContext.myApp.myTheme.getGRADE());
        	    }catch(Exception ex1){}
        	    try{
        	    	shelfholder.LayoutShelf.setPadding(0, 0, 0, (int)ImageAdapter.getRawSize(mContext, 1 ,bottomOff));
	        	    // shelfbook2 is set before the branches as a fallback, so a custom theme with
	        	    // no shelf drawable still gets a background.
	        	    shelfholder.LayoutShelf.setBackgroundResource(R.drawable.shelfbook2);
	        	    if (mContext.myApp.myTheme.getCODE().equalsIgnoreCase("2")){
	        	    	shelfholder.LayoutShelf.setBackgroundResource(R.drawable.shelfbook2);
	        	    }
	        	    else if (mContext.myApp.myTheme.getCODE().equalsIgnoreCase("3")){
	        	    	shelfholder.LayoutShelf.setBackgroundResource(R.drawable.shelfbook3);
	        	    }
	        	    else{
	        	    	if (mContext.myApp.myTheme.getShelf()!=null)
	        	    		shelfholder.LayoutShelf.setBackgroundDrawable(mContext.myApp.myTheme.getShelf());
	        	    }
        	    }catch(Exception ex2){}
        	}
        	////设置 书架特殊处理 结束	

        			
        			
        	setShelfView(position*3,shelfholder.image1,shelfholder.imageshadow1,shelfholder.online1,shelfholder.bookname1,shelfholder.author1);
        	// Row p shows books 3p, 3p+1 and 3p+2, so row 2 holds indices 6, 7 and 8.
        	setShelfView(position*3+1,shelfholder.image2,shelfholder.imageshadow2,shelfholder.online2,shelfholder.bookname2,shelfholder.author2);
        	setShelfView(position*3+2,shelfholder.image3,shelfholder.imageshadow3,shelfholder.online3,shelfholder.bookname3,shelfholder.author3);
        }else{
	        // In list mode the position maps straight to bookList. A missing cover falls back to
	        // the fixed nocover drawable rather than a random one.
	        final E_BOOK eBook =bookList.get(position);
	        try{
	        	Bitmap bit= getShowPic(eBook.getBOOK_CODE());
	        	if (bit!=null){
	            	holder.image.setImageBitmap(bit);
	        	}else{
	        		holder.image.setImageResource(R.drawable.nocover);
	        	}
	        }catch(Exception ex){}
	        
	        holder.bookname.setText(eBook.getBOOK_NAME());
	        // The badge rules match the shelf slots, except that an unmatched code sets GONE so
	        // the badge takes no space in the row.
	        if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("8")){
	        	if(mContext.bookUpdateList.indexOf(eBook.getBOOK_CODE()+",")>=0){
	        		holder.online.setImageResource(R.drawable.online_up_vip);	
	        	}else{
	        		holder.online.setImageResource(R.drawable.online_vip);
	        	}
				holder.online.setVisibility(ImageView.VISIBLE);
	    	}else if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("6")){
	    		holder.online.setImageResource(R.drawable.online_easou);
				holder.online.setVisibility(ImageView.VISIBLE);
	    	}else if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("5")){
	    		//easou整本方式网络小说处理
	    		if(mContext.bookUpdateList.indexOf(eBook.getBOOK_CODE()+",")>=0){
	    			holder.online.setImageResource(R.drawable.online_up_easou);	
	    		}else{
	    			holder.online.setImageResource(R.drawable.online_easou);
	    		}
				holder.online.setVisibility(ImageView.VISIBLE);
	    	}else if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("7")){
	    		//shupeng整本方式网络小说处理
				holder.online.setImageResource(R.drawable.online_shupeng);
				holder.online.setVisibility(ImageView.VISIBLE);
	    	}else{
	    		holder.online.setVisibility(ImageView.GONE);
	    	}
	        if ("".equalsIgnoreCase(eBook.getAUTHOR())){
	        	holder.author.setText("作者:佚名");
	        }else{
	        	holder.author.setText("作者:"+eBook.getAUTHOR());
	        }
	        // Code 3 shows no hint, and an empty LAST_TIME shows the unread label. Otherwise
	        // LAST_TIME is shown from its sixth character on, so a "yyyy-MM-dd HH:mm" value loses
	        // "yyyy-". Code 8 adds the chapter READ_POS and READY5, and other codes add READY5
	        // alone. If substring throws, the exception is swallowed and the hint is not set on
	        // this pass.
	        if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("3")){
	        	holder.readhint.setText("");
	        }else{
		        if ("".equalsIgnoreCase(eBook.getLAST_TIME())){
		        	holder.readhint.setText("未阅读");
		        }else{
		        	try{
		        		if (wwpublic.ss(eBook.getIF_CHAPTER()).equalsIgnoreCase("8")){
		        			holder.readhint.setText(eBook.getLAST_TIME().substring(5)+" [第"+eBook.getREAD_POS() +"章"+eBook.getREADY5()+"]");
		        		}else{
		        			holder.readhint.setText(eBook.getLAST_TIME().substring(5)+" [ "+eBook.getREADY5()+" ]");
		        		}
		        	}catch(Exception ex1){}
		        }
	        }
	       
	        // Unlike the shelf slots, this selection is the captured book itself, so it is never
	        // null when the details open.
	        convertView.setOnClickListener(new View.OnClickListener() { 
	            public void onClick(View v){
	                mContext.currSelectedBook=null;
	                try{
	                	mContext.currSelectedBook=eBook;
	                }catch(Exception ex){}
	                MainShelfActivity.CallDetail(mContext,eBook,"2");
	            }
	        });
	        convertView.setOnLongClickListener(new View.OnLongClickListener() { 
	        	public boolean onLongClick(View v){
	                mContext.currSelectedBook=null;
	                try{
	                	mContext.currSelectedBook=eBook;
	                }catch(Exception ex){}
	                mContext.gridview.showContextMenu();//触发长按事件以后的菜单OnCreateContextMenu
	                return true;
	            }
	        });
	        
        }
        
        return convertView;
    }
    /**
     * Cached views for one shelf row: the row layout, plus cover, shadow, badge, name and author
     * for each of the three slots that hold indices 3p to 3p+2.
     */
    static class ShelfHolder {
    	LinearLayout LayoutShelf;
    	
    	ImageView online1;
    	ImageView image1;
    	ImageView imageshadow1;
    	TextView bookname1;
    	TextView author1;
    	
    	ImageView online2;
    	ImageView image2;
    	ImageView imageshadow2;
    	TextView bookname2;
    	TextView author2;
    	
    	ImageView online3;
    	ImageView image3;
    	ImageView imageshadow3;
    	TextView bookname3;
    	TextView author3;
    }
    /**
     * Cached views for one detail row in list mode.
     */
    static class ViewHolder {
        TextView bookname;
        TextView author;
        TextView readhint;
        ImageView image; 
        ImageView online;   
    }
}
