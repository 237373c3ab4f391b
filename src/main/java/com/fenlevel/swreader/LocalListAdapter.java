/*
 * Lists readable books and folders from device storage in a grid and lets the user import books
 * one at a time. It has two modes: getFileList browses one directory, and getSearchFileList walks
 * every directory beside external storage, reporting progress through the Handler. Both modes
 * first reload haveList from the E_BOOK table so addBook can skip files already imported, then
 * fill bookList. getView draws each entry: folders open into a new listing when tapped, and books
 * ask for confirmation before LocalActivity.loadOneBook imports them.
 */
package com.fenlevel.swreader;

import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalListAdapter extends BaseAdapter {
	private ParentActivity mContext;
	/**
	 * Entries currently shown, cleared and rebuilt by each listing call; STS "P" marks a folder
	 * entry and STS "A" marks an importable book.
	 */
	public List<E_BOOK> bookList = new ArrayList<E_BOOK>();
	/**
	 * Paths of books already in the E_BOOK table, in "/sdcard/" form so they can be compared with
	 * the normalized paths built in addBook.
	 */
	public List<String> haveList = new ArrayList<String>();
	Handler  mHandler;
	/**
	 * 1 means search mode and 2 means browse mode; only search mode filters files by searchKey in
	 * addBook.
	 */
	int type = 1;
	String searchKey = "";
	public LocalListAdapter(ParentActivity c,Handler mHandler)
	{
        this.mContext=c;
        this.mHandler = mHandler;
	}

	
	public void getFileList(File file)
	 {
		searchKey = "";
		type = 2;
		bookList.clear();
		// Must run before any addBook call so already imported books are left out of the listing.
		getHaveBookList();
		String sFileName = file.getPath();
	    mContext.setTitle(sFileName) ;
	        
		// The first entry leads back to the parent directory; its FILENAME is whatever
		// file.getParent() returns.
		E_BOOK ebook=new E_BOOK(mContext.myApp);
		ebook.setBOOK_NAME(" ..(返回上一级目录)");
  		ebook.setSTS("P");
  		ebook.setFILENAME(file.getParent());
  		bookList.add(ebook);
  		
	    // At the storage root, a fixed shortcut folder entry is always added, and three more are
	    // added only when their directories exist.
	    if(sFileName.equalsIgnoreCase("/mnt/sdcard")||sFileName.equalsIgnoreCase("/sdcard"))
	    {
	    	E_BOOK ebook1=new E_BOOK(mContext.myApp);
	  		ebook1.setBOOK_NAME(" <<安卓书库>>");
      		ebook1.setSTS("P");
      		ebook1.setFILENAME("/sdcard/fenlevel/andreader/book");
      		bookList.add(ebook1);
	    	
      		File dfile = new File("/mnt/sdcard/91PandaReader");
      		if(dfile.exists())
      		{
      			ebook1=new E_BOOK(mContext.myApp);
 		  		ebook1.setBOOK_NAME(" <<熊猫书库>>");
	      		ebook1.setSTS("P");
	      		ebook1.setFILENAME("/mnt/sdcard/91PandaReader");
	      		bookList.add(ebook1);
      		}
      		
      		dfile = new File("/mnt/sdcard/QQReader");
      		if(dfile.exists())
      		{
      			ebook1=new E_BOOK(mContext.myApp);
 		  		ebook1.setBOOK_NAME(" <<QQ书库>>");
	      		ebook1.setSTS("P");
	      		ebook1.setFILENAME("/mnt/sdcard/QQReader");
	      		bookList.add(ebook1);
      		}
      		
      		dfile = new File("/mnt/sdcard/iReader");
      		if(dfile.exists())
      		{
      			ebook1=new E_BOOK(mContext.myApp);
 		  		ebook1.setBOOK_NAME(" <<掌阅书库>>");
	      		ebook1.setSTS("P");
	      		ebook1.setFILENAME("/mnt/sdcard/iReader");
	      		bookList.add(ebook1);
      		}
	    }
	    File[] files = file.listFiles();
	    if(files!=null)
        {
	        for(int i = 0; i < files.length; i++)
	        {
	        	sFileName = files[i].getPath();
	        	if(files[i].isDirectory())
		        {	  		
	        		E_BOOK ebook1=new E_BOOK(mContext.myApp);
	        		ebook1.setBOOK_NAME(files[i].getName());
	        		ebook1.setSTS("P");
	        		ebook1.setFILENAME(sFileName);
	        		bookList.add(ebook1);
		        }
	        	else
	        	{
	        		addBook(files[i]);
	        	}		        
	        }
	        // Orders the whole list, including the parent and shortcut entries, by E_BOOK's
	        // natural ordering.
	        Collections.sort(bookList);			        
        }
	  }
	private void addBook(File file)
	{
		// Rewrites "/mnt/sdcard/a.txt" as "/sdcard/a.txt", so the same file matches haveList under
		// either mount path.
		String sFileName = file.getPath().replace("/mnt/sdcard/", "/sdcard/");
		// skip books that are already imported
		if(haveList.indexOf(sFileName)>=0)
		{
			return;
		}
		// Search filtering is a case-sensitive substring match against the full normalized path,
		// not just the file name.
		if((!"".equalsIgnoreCase(searchKey))&&(type==1))
		{
			if(sFileName.indexOf(searchKey)<0)
			{
				return;
			}
		}
		if(file.getName().toLowerCase().endsWith(".txt"))
    	{		
    		E_BOOK ebook=new E_BOOK(mContext.myApp);
    		String ss = file.getName();
    		// Drops the four-character extension, so "Story.TXT" becomes "Story"; the extension
    		// test is case-insensitive.
    		ebook.setBOOK_NAME(ss.substring(0,ss.length()-4));
    		ebook.setFILETYPE("TXT");
    		ebook.setSTS("A");
    		ebook.setFILENAME(sFileName);
    		ebook.setFILESIZE(file.length()+"");
    		bookList.add(ebook);
    	}
    	else if(file.getName().toLowerCase().endsWith(".html")||file.getName().toLowerCase().endsWith(".htm"))
    	{
    		E_BOOK ebook=new E_BOOK(mContext.myApp);
    		String ss = file.getName();
    		// Cuts at the last dot, which handles both ".html" and ".htm".
    		ebook.setBOOK_NAME(ss.substring(0,ss.lastIndexOf('.')));
    		ebook.setFILETYPE("HTML");
    		ebook.setSTS("A");
    		ebook.setFILENAME(sFileName);
    		ebook.setFILESIZE(file.length()+"");
    		bookList.add(ebook);
    	}
		else if(file.getName().toLowerCase().endsWith(".epub"))
    	{		
    		E_BOOK ebook=new E_BOOK(mContext.myApp);
    		String ss = file.getName();
    		// Drops the five characters of ".epub".
    		ebook.setBOOK_NAME(ss.substring(0,ss.length()-5));
    		ebook.setFILETYPE("EPUB");
    		ebook.setSTS("A");
    		ebook.setFILENAME(sFileName);
    		ebook.setFILESIZE(file.length()+"");
    		bookList.add(ebook);
    	}
	}
    public void getHaveBookList()
    {
    	haveList.clear();
    	try {
    		String sSql="SELECT FILENAME,READY4 FROM E_BOOK order by BOOK_CODE";
    		Cursor cur=mContext.myApp.dbAdapter.rawQuery( sSql);
    		if(null!=cur)
    		{
    			if(cur.moveToFirst())
    			{
    				do{
    					haveList.add(cur.getString(0));
    					try {
    					// READY4 adds a second known path only when it is longer than eight
    					// characters and starts with "/sdcard/". A null READY4 throws here, and
    					// the inner catch skips it so FILENAME still counts.
    					if(cur.getString(1).length()>8)
    					{
    						if(cur.getString(1).substring(0,8).equalsIgnoreCase("/sdcard/"))
    						{
    							haveList.add(cur.getString(1));
    						}
    					}
    					} catch (Exception e) {}
    				}while(cur.moveToNext());
    		    }
    			cur.close();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Searches only one level of directories under the parent of external storage, recursing into
     * their subfolders. It sends progress to mHandler as it goes.
     */
    public void getSearchFileList(String searchKey)
	 {
    	this.searchKey = searchKey;
    	type = 1;
	    bookList.clear();
	    getHaveBookList();
	    File sdCardPath = Environment.getExternalStorageDirectory().getParentFile();
	    File[] files = sdCardPath.listFiles();
	    if(files==null) return;
	    
	    
	    // The first pass counts every entry in those directories to get the denominator for the
	    // progress percentage.
	    int allFileCount = 0;
	    for(int i = 0; i<files.length;i++)
	    {
	    	try{
	    	    if(files[i].isDirectory())	
	    	    {
	    	    	File[] subfiles = files[i].listFiles();
	    	    	allFileCount += subfiles.length;
	    	    }
	    	}catch(Exception ex){}
	    } 
	    
	    int iCount = 0;
	    for(int i = 0; i<files.length;i++)
	    {
	    	try{
	    	    if(files[i].isDirectory())	
	    	    {
	    	    	File[] subfiles = files[i].listFiles();
				    for(int j = 0; j<subfiles.length;j++)
				    {
				    	   if(subfiles[j].isDirectory())
				    	   {
				    		   GetSubFiles(subfiles[j]);
				    		   iCount++;
				    		   // Progress is subfolders done times 100 over all entries. For
				    		   // example, 10 subfolders out of 40 entries gives 25. Plain files
				    		   // count toward the total but not toward iCount.
				    		   SrvProxy.sendMsg(mHandler, iCount*100/allFileCount);
				    	   }
				    	   else
				    	   {
				    		  addBook(subfiles[j]);
				    	   }
				    }
	    	    }
	    	}catch(Exception ex){}
	    }
	  }
	 /**
	  * Walks the tree depth first and passes every plain file to addBook; any exception stops the
	  * walk of this branch without a message.
	  */
	 public void GetSubFiles(File filePath)
	  {
		try{  
		File[] files = filePath.listFiles();
	    if(files!=null)
        {
	        for(int i = 0; i < files.length; i++)
	        {
	        	if(files[i].isDirectory())
		        {	  		
	        		GetSubFiles(files[i]);
		        }
	        	else
	        	{
	        		addBook(files[i]);
	        	}		        
	        }	        
        }
		}catch(Exception ex){}
	  }
	@Override
	public int getCount() {
		// Reports no rows while the LocalActivity download flag is set, so the grid shows nothing
		// during that time.
		if(((LocalActivity) mContext).ifDownloading) return 0;
		return bookList.size();
	}

	/**
	 * Returns the position itself rather than the E_BOOK; callers needing the entry index
	 * bookList.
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
		// A fresh row is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapterlocal,null);
		try {
			final E_BOOK ebook=bookList.get(position);
     	    ImageView image=(ImageView)view.findViewById(R.id.image1);
     	    
     	   TextView tvname = (TextView)view.findViewById(R.id.bookname);
     	   tvname.setText(ebook.getBOOK_NAME());
     	   final CheckBox check= (CheckBox)view.findViewById(R.id.selected); 
            // Only the first character of STS decides between the folder layout and the book
            // layout.
            if(ebook.getSTS().charAt(0)=='P')
            {
            	image.setImageResource(R.drawable.localfolder);
            	check.setVisibility(View.GONE);
            	
            	TextView tv = (TextView)view.findViewById(R.id.readhint);  
            	tv.setVisibility(View.GONE);    
            }
            else
            {
            	TextView tv = (TextView)view.findViewById(R.id.readhint);  
            	tv.setVisibility(View.VISIBLE);    
            	
            	tv.setText("大小:" + ebook.getFILESIZE() + "  位置:" + ebook.getFILENAME());
            	if("HTML".equalsIgnoreCase(ebook.getFILETYPE())||"HTM".equalsIgnoreCase(ebook.getFILETYPE()))
            	{            	   
            	    image.setImageResource(R.drawable.localbook_html);
            	}
            	else if("EPUB".equalsIgnoreCase(ebook.getFILETYPE()))
            	{
            		image.setImageResource(R.drawable.localbook_epub);            		
            	}
            	else
            	{            		
            		image.setImageResource(R.drawable.localbook_txt);
            	}
            	check.setVisibility(View.VISIBLE);
            	// The checkbox shows the entry's selection flag, and its listener writes changes
            	// back to the E_BOOK, so the choice survives when the row is rebuilt.
            	check.setChecked(ebook.isSelected());
            	check.setOnClickListener(new View.OnClickListener() {
           			@Override
           			public void onClick(View arg0) {
           				ebook.setSelected(check.isChecked());		
           			}
           		});
            }
            
            // loadOneBook runs only from the confirm button of the dialog opened below.
            final IQMsgDlgCallback dlgCallback = new IQMsgDlgCallback(){						
				@Override
				public void onSureClick() {        		
					((LocalActivity)mContext).loadOneBook(ebook);
				}
			};
            view.setOnClickListener(new View.OnClickListener(){

           			@Override
           			public void onClick(View v) {
           				try
           				{
           					// A folder tap rebuilds the activity's adapter for that folder and
           					// rebinds it to the grid, replacing the current listing.
           					if(ebook.getSTS().charAt(0)=='P')
           					{   					
           						((LocalActivity)mContext).localList.getFileList(new File(ebook.getFILENAME()));
           						((LocalActivity)mContext).gridview.setAdapter(((LocalActivity)mContext).localList);           						
           					}
           					else
           					{         
           					   	// Books are imported only after the user accepts this confirmation
           					   	// dialog.
           					   	Android.QMsgDlg(mContext,"是否确认导入书籍<<"+ebook.getBOOK_NAME()+">>？",dlgCallback);
           					}
           				}
           				catch(Exception e)
           				{
           					
           				}
           			}
           	});
     	   		   	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
