/*
 * Shows the details of one stored book, looked up as an E_BOOK by the "bookcode" extra. It fills
 * the cover image, name, an info block, a source or latest-chapter line and the description from
 * that record, and the cancel button closes the screen.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;

public class BookinfoActivity extends ParentActivity implements IQMsgDlgCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainbookinfo);

		Intent intent = getIntent();
		String bookcode = intent.getExtras().getString("bookcode");
		E_BOOK ebook = new E_BOOK(myApp, "BOOK_CODE='" + bookcode + "'");
		this.setTitle(ebook.getBOOK_NAME());

		ImageView image = (ImageView) this.findViewById(R.id.image1);
		String pic_filename = "/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE() + ".jia";
		File file = new File(pic_filename);
		// Only a non-empty cover file is decoded, scaled to 160x206; if decoding throws, the file
		// is deleted so later visits show no image instead of failing again.
		if (file.exists() && file.length() > 0) {
			try {
				Bitmap bit = ImageProc.getBitmap(pic_filename, 160, 206);
				image.setImageBitmap(bit);
			} catch (Exception e) {
				try {
					file.delete();
				} catch (Exception ee) {
				}
			}
		}

		TextView tv = (TextView) this.findViewById(R.id.bookname);
		tv.setText(ebook.getBOOK_NAME());

		TextView tv1 = (TextView) this.findViewById(R.id.hint1);
		// Size is shown in K by integer division, so FILESIZE "153600" shows as 153K; a FILESIZE
		// that is not an integer makes parseInt throw, and the fallback text drops the size and
		// update lines.
		try {
			tv1.setText("作者：" + ebook.getAUTHOR() + "\n类别：" + ebook.getBOOK_CLASS() + "\n大小：" + Integer.parseInt(ebook.getFILESIZE()) / 1000 + "K \n更新："
					+ ebook.getUPDATE_DATE() + "\n状态：" + ebook.getBOOK_STS());
		} catch (Exception ee) {
			tv1.setText("作者：" + ebook.getAUTHOR() + "\n类别：" + ebook.getBOOK_CLASS() + "\n状态：" + ebook.getBOOK_STS());
		}

		tv1 = (TextView) this.findViewById(R.id.hint3);

		// Book type 0 adds the source file name above the latest chapter; any other type shows
		// only the latest chapter.
		if (ebook.getBookType() == 0) {// 如果是本地电子书，则显示源文件名
			tv1.setText("文件：" + ebook.getFILENAME() + "\n最近章节：" + ebook.getREADY1());
		} else {
			tv1.setText("最近章节：" + ebook.getREADY1());
		}

		TextView tv2 = (TextView) this.findViewById(R.id.detail);
		tv2.setText("内容简介：" + ebook.getBOOK_INFO());

		Button button = (Button) findViewById(R.id.cancel);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Only shows a toast; no download is started here.
	 */
	@Override
	public void onSureClick() {
		Toast.makeText(this, "正在下载，可以通过下载管理查看下载情况!", Toast.LENGTH_SHORT).show();
	}

}
