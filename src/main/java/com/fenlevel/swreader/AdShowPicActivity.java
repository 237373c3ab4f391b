/*
 * Shows the image for the current advertisement, picked from myApp.adList by myApp.myAdOrder, from
 * a cached file on the SD card. If that file is missing or empty, a background thread downloads it
 * with SrvProxy.getURLSrc and posts -1 to mHandler. The handler then calls setInfo on the UI
 * thread, which decodes and shows the file.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fenlevel.pub.AdInfo;
import com.fenlevel.pub.SrvProxy;

import java.io.File;

public class AdShowPicActivity extends ParentActivity {

	ImageView imageview;

	AdInfo ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adshowpic);
		setTitle("图片浏览");

		imageview = (ImageView) findViewById(R.id.image1);
		imageview.setOnClickListener(myAdClick);

		// Wraps the order around the list: order 7 with 3 ads picks index 1. adList must not be
		// empty, since modulo by zero throws.
		ad = myApp.adList.get(myApp.myAdOrder % myApp.adList.size());
		imageview.setTag(ad);
		
		String fileName="/sdcard/fenlevel/andreader/ad/after_pic_" + ad.getAdid() + ".jia";
		File file=new File(fileName);
		
		if(file.exists() && file.length()>0){
			setInfo();
		}else{
			new Thread() {

				public void run() {
					try {
						String fileName = "/sdcard/fenlevel/andreader/ad/after_pic_"
								+ ad.getAdid() + ".jia";

						SrvProxy.getURLSrc(ad.getAfter_url(), fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Sent even when the download threw, so setInfo runs anyway and leaves the
					// view blank if no file was written.
					SrvProxy.sendMsg(mHandler, -1);
				}

			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: {
				setInfo();
				break;
			}
			}

			super.handleMessage(msg);
		}
	};

	private void setInfo() {
		try {

			String fileName = "/sdcard/fenlevel/andreader/ad/after_pic_" + ad.getAdid() + ".jia";

			File file=new File(fileName);
			
			// Checked again because the background download may have produced no file or an empty
			// one.
			if(file.exists() && file.length()>0){
				Bitmap bit = BitmapFactory.decodeFile(fileName);
	
				imageview.setImageBitmap(bit);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
