/*
 * Lists folders and files with chosen extensions for the picker. Each entry is stored as an E_BOOK
 * whose STS is "P" for a folder or the parent link and "A" for a file. getFileList fills bookList
 * from one folder and sorts it; getDataList walks all of /sdcard recursively through GetFiles and
 * posts progress to the handler. getView draws each entry with a folder or file icon.
 */
package com.fenlevel.swreader;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalFileListAdapter extends BaseAdapter {  
    private ParentActivity mContext;
    public List<E_BOOK> bookList=new ArrayList<E_BOOK>(); // 存放对象的数组
    boolean ifRoot=true;   //是否需要输出进度条
    Handler mHandler;
    int type = 1;  //1--根目录搜索 2--当前目录搜索 默认参数
    String[] fileEnds; 
    
    public LocalFileListAdapter(ParentActivity c,Handler mHandler,String fileEnds) {
        mContext = c;  
        this.mHandler = mHandler; 
        // A value such as "txt;epub" becomes {"txt","epub"}, and each part is matched as a name
        // suffix after a dot.
        this.fileEnds=fileEnds.split(";");
    }
    
    //列出指定目录下的文件夹和文件
    public void getFileList(File file){  
    	type = 2;
    	bookList.clear();
        // Paths are shown and stored with "/mnt/" replaced by "/", so /mnt/sdcard/books becomes
        // /sdcard/books; the root check below relies on this.
        String sFileName=file.getPath().replace("/mnt/","/");        
        mContext.setTitle(sFileName); 
        if(!sFileName.equalsIgnoreCase("/sdcard")){  //加一个返回上一级的文件夹
 		   E_BOOK ebook=new E_BOOK(mContext.myApp);
 		   ebook.setBOOK_NAME("..(返回上一级目录)");
 		   ebook.setSTS("P");  
 		   // The parent link keeps the unmodified parent path.
 		   ebook.setFILENAME(file.getParent());   
 		   bookList.add(ebook); 
        }
        File[] files=file.listFiles();  
        // listFiles returns null for an unreadable folder; the list then holds at most the parent
        // link and is not sorted.
        if(files != null){
           for(int i=0;i<files.length;i++){
        	   sFileName=files[i].getPath().replace("/mnt/","/");
	       	   if(files[i].isDirectory()){
	       		   E_BOOK ebook=new E_BOOK(mContext.myApp);
	       		   ebook.setBOOK_NAME(files[i].getName());
	       		   ebook.setSTS("P");  
	       		   ebook.setFILENAME(sFileName);   
	       		   bookList.add(ebook); 
	       	   }else{
	       		  addBook(files[i]);    
	       	   }   
           }
	       Collections.sort(bookList); //文件列表进行排序
        }
    }
    
    private void addBook(File file){
        String sFileName=file.getPath().replace("/mnt/","/");   
 		for(int i=0;i<fileEnds.length;i++){  
			// Only the name is lowercased, so an extension matches only when it is listed in
			// lowercase. Each matching extension adds its own entry.
			if(file.getName().toLowerCase().endsWith("."+fileEnds[i])){ 
				E_BOOK ebook=new E_BOOK(mContext.myApp);  
				String ss=file.getName();
				ebook.setBOOK_NAME(ss);  
				ebook.setFILETYPE(fileEnds[i]);  
				ebook.setSTS("A");  
				ebook.setFILENAME(sFileName);     
		        bookList.add(ebook); 
			}
		}  
    }
    
    public  void  getDataList(){
    	type = 1;
    	bookList.clear(); 
        // No sort happens here, so entries stay in traversal order.
        File sdCardPath =new File("/sdcard/");
        ifRoot=true;
        GetFiles(sdCardPath); 
    }
    
    public void GetFiles(File filePath){  
        // Only the outermost call sees ifRoot as true, so only top-level folders report progress.
        // For example, with 4 entries, finishing a folder at index 2 posts 2*100/4 = 50, and the
        // last index posts 75; the caller signals completion separately.
        boolean ifHine=ifRoot;
        ifRoot=false;   
        File[] files=filePath.listFiles();
        if(files != null){
           for(int i=0;i<files.length;i++){ 
    	       if(files[i].isDirectory()){
    	    	   GetFiles(files[i]); 
    		       if(ifHine){
    			       SrvProxy.sendMsg(mHandler,i*100/files.length);	
    		       }
    	       }else{
    			  addBook(files[i]); 
    	       }   
           }
        }
    } 
 
    /**
     * Returns 0 if reading the list throws.
     */
    public int getCount() { 
        int i=0;
    	try{
            i=bookList.size();
        }catch(Exception e){
        }    
        return i;
    } 
  
    /**
     * Returns the position rather than the entry; the activity reads bookList directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    } 
    
    public View getView(int position, View convertView, ViewGroup parent) {  
        // A new row is inflated on every call, and convertView is not reused.
        View convertView2 =LayoutInflater.from(mContext).inflate(R.layout.adapterlocal, null);
    	try{
	        E_BOOK ebook= bookList.get(position); //从列表中依次取出对象
	        ImageView image;
	        image=(ImageView) convertView2.findViewById(R.id.image1);   
	        TextView view=(TextView)  convertView2.findViewById(R.id.bookname);
	        view.setText(ebook.getBOOK_NAME());
	        
	        CheckBox checkBox=(CheckBox)convertView2.findViewById(R.id.selected); 
	        // The picker never shows checkboxes. Folder rows hide the location line, and file rows
	        // show the full path.
	        checkBox.setVisibility(View.GONE);
	        if(ebook.getSTS().charAt(0) == 'P'){
	        	image.setImageResource(R.drawable.localfolder);
	        	TextView view1=(TextView)  convertView2.findViewById(R.id.readhint);
	            view1.setVisibility(View.GONE);
	        }else{
	        	image.setImageResource(R.drawable.localfile);
	        	 TextView view1=(TextView)  convertView2.findViewById(R.id.readhint);
	             view1.setVisibility(View.VISIBLE);
	        	 view1.setText("位置:"+ebook.getFILENAME());  
	        }
           
    	}catch(Exception e){
    		e.printStackTrace();
        }
        return convertView2;
    }  
}
