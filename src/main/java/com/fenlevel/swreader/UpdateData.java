/*
 * Copies bundled asset files to fixed paths on external storage. copyFile skips the copy when the
 * target already exists with a length equal to the asset stream's available() count. Otherwise it
 * creates the parent folders and streams the asset into the target. copyHelp uses it for help.txt
 * on every call, and for two cover images only when their targets are missing.
 */
package com.fenlevel.swreader;

import android.content.res.AssetManager;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpdateData  {

	Handler mHandler ;
	public int pageCount=0;
	public String appUpdateUrl="";
	public String newvername="";
	public String updateinfo="";
	public int newvercode=0;
	private ParentActivity context;

	public UpdateData(ParentActivity context,Handler mHandler) {
		this.context=context;
		this.mHandler=mHandler;
	}

	public void copyFile(String src,String desc){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			AssetManager am = context.getAssets();
			is = am.open(src);
			File file=new File(desc);
			// Example: a 2048-byte target and an asset reporting 2048 available bytes means
			// nothing is written; any other length causes an overwrite.
			if (file.exists()&&(file.length()==is.available())) {
				is.close();
			}else{
				String sFileName=desc;
		        String sPath=new File(sFileName).getParent();
		        File f1=new File(sPath);
		        if (!f1.exists()) f1.mkdirs();

	            fos = new FileOutputStream(sFileName);
	            int readCount=0;
	            // The buffer is sized to available(), and the loop ends on the first read that
	            // returns 0 or -1.
	            byte[] contentByte=new byte[is.available()];
	            do{
                    readCount = is.read(contentByte);
	                if(readCount > 0){
	                    fos.write(contentByte, 0, readCount);
	                }
	            }while(readCount > 0);
	            fos.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Remove a partly written destination so a later call copies it again.
			if (fos != null) new File(desc).delete();
		} finally {
			// The finally block closes both streams again so the exception path also releases
			// them; close on an already closed stream has no effect.
			try { if (fos != null) fos.close(); } catch (Exception ignored) { }
			try { if (is != null) is.close(); } catch (Exception ignored) { }
		}

	}
	public void copyHelp() {
		copyFile("help.txt", "/sdcard/fenlevel/andreader/book/help.txt");
		// The image assets are saved under a .jia name and never overwritten once present, unlike
		// help.txt, which goes through the length check.
		File file=new File("/sdcard/fenlevel/andreader/pic/BOOK00001.jia"); 
		if (!file.exists()) {
			copyFile("BOOK00001.png", "/sdcard/fenlevel/andreader/pic/BOOK00001.jia");
		}
		file=new File("/sdcard/fenlevel/andreader/pic/BOOK00000.jia"); 
		if (!file.exists()) {
			copyFile("BOOK00000.png", "/sdcard/fenlevel/andreader/pic/BOOK00000.jia");
		}
	}




}
