/*
 * Shows one remote book's details: onCreate reads the book_id extra, binds the views and calls
 * initLoad, whose background thread fetches the Book and its cover and then posts message -1 so
 * mHandler fills the views on the UI thread. The book and pic_filename fields are written by that
 * thread and read by the handler and the three button listeners. Those listeners add the book to
 * the local shelf, optionally opening it for reading, or to the collection.
 */
package com.fenlevel.swreader.andreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.DetailActivity;
import com.fenlevel.swreader.DownDetailActivity;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.pojo.Book;

import java.io.File;

public class AndDetailActivity extends ParentActivity {
	ProgressDialog progress;
	ImageView book_image;
	TextView book_name, book_author, book_sts, book_source, book_readed,
			update_time, update_info, book_detail_introduction;
	/**
	 * Replaced by the per-book cover path once the book loads; the handler and the collection
	 * button read whichever value is current at the time.
	 */
	String pic_filename = "/sdcard/fenlevel/andreader/easoutmp.jia";

	String bookId = "";
	String sRet = "";
	Book book = null;

	private void initLoad() {
		progress = Android.runningDlg(AndDetailActivity.this, SysHint);
		new Thread() {
			public void run() {
				try {
					book = AndBookPub.getBookInfo(bookId);
					if (book != null) {
						// 下载图片
						pic_filename=AndBookPub.getPicFileName(book.getId());
						// The cover is downloaded only when a thumbnail URL is present and no
						// non-empty cached copy exists, so revisiting a book reuses the file.
						if (!"".equalsIgnoreCase(book.getThumb().trim())) {
							File file = new File(pic_filename);
							if (!file.exists() || file.length() <= 0) {
								file.deleteOnExit();
								SrvProxy.getURLSrc(book.getThumb().trim(),
										pic_filename);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whether or not loading succeeded, so the progress dialog is dismissed in
				// every case and a null book leads to the failure toast.
				SrvProxy.sendMsg(mHandler, -1);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {
				if (what == -1) {
					progress.dismiss();

					if (book == null)
						Toast.makeText(AndDetailActivity.this, "取得书籍信息失败",
								Toast.LENGTH_SHORT).show();
					else {
						book_name.setText(book.getName());
						book_author.setText("作者："+book.getAuthor());
						if("1".equalsIgnoreCase(book.getBooksts()))
							book_sts.setText("状态：连载");
						else
							book_sts.setText("状态：完成");
						book_source.setText("来源："+book.getSource());
						book_readed.setText("阅读："+book.getReadcount()+" 次");
						update_time.setText("最近更新："+book.getUpdatetime());
						update_info.setText("更新章节："+book.getChapter());
						book_detail_introduction.setText(book.getIntro());
						// The cover is decoded at 160 by 206; if decoding throws, the file is
						// marked for deletion when the VM exits and the image view keeps its
						// default.
						File file = new File(pic_filename);
						if (file.exists() && file.length() > 0) {
							try {
								Bitmap bit = ImageProc.getBitmap(pic_filename,160,206);
								book_image.setImageBitmap(bit);
							} catch (Exception e) {
								try {
									file.deleteOnExit();
								} catch (Exception e2) {
								}
							}
						}
					}
				}
			} catch (Exception e) { // 捕捉异常
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.and_details);

		setTitle("书籍详细信息");

		try {
			Intent intent = getIntent();
			// A missing extras bundle throws here and is only logged, leaving bookId as the empty
			// string it started with.
			bookId = intent.getExtras().getString("book_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		book_image = (ImageView) findViewById(R.id.book_image);
		book_name = (TextView) findViewById(R.id.book_name);
		book_author = (TextView) findViewById(R.id.book_author);
		book_sts = (TextView) findViewById(R.id.book_sts);
		book_source = (TextView) findViewById(R.id.book_source);
		update_time = (TextView) findViewById(R.id.update_time);
		update_info = (TextView) findViewById(R.id.update_info);
		book_detail_introduction = (TextView) findViewById(R.id.book_detail_introduction);
		book_readed = (TextView) findViewById(R.id.book_readed);

		initLoad();
		final TextView button = (TextView) findViewById(R.id.readonline);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Reading first makes sure the book is on the shelf, then DetailActivity opens
					// the returned code with readtype "2"; nothing opens when no code comes back.
					String bookcode = AndBookPub.addToShelf(book);
					if(!wwpublic.ss(bookcode).equalsIgnoreCase(" ")){
						Intent intent = new Intent();
					    Bundle myBundelForName = new Bundle();
						myBundelForName.putString("bookcode",bookcode);
						myBundelForName.putString("readtype","2");
						intent.putExtras(myBundelForName);
						intent.setClass(AndDetailActivity.this, DetailActivity.class);
						AndDetailActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
		});
		
		final TextView button1 = (TextView) findViewById(R.id.toshelf);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String code = AndBookPub.addToShelf(book); // "" when there is no book to add
					// Any non-empty code counts as success, including the code of a book already
					// on the shelf.
					Toast.makeText(AndDetailActivity.this, code != null && code.length() > 0 ? "已加入书架" : "加入书架失败", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		});
		final TextView button2 = (TextView) findViewById(R.id.to_my_book);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The collection entry gets the book id as text and the current cover path,
					// which is the per-book cached file once loading has finished.
					DownDetailActivity.AddMyBook("1", book.getName(),book.getAuthor(), book.getId()+"","",pic_filename);
					Toast.makeText(AndDetailActivity.this, "书籍已加入收藏", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		});

	}
}
