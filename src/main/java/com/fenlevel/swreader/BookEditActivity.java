/*
 * Edits one stored book's name, author, read status and cover image, and can delete the book.
 * onCreate loads the E_BOOK row for the bookcode extra and wires the buttons. The cover can come
 * from an online search through BookCoverImageAdapter, from a local file chosen in
 * LocalFileActivity, or be cleared. That choice lives only in pic_filename until OK saves the row
 * and copies or deletes the cover file; Delete asks for confirmation, and onSureClick then removes
 * the files and rows.
 */
package com.fenlevel.swreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.File;

public class BookEditActivity extends ParentActivity implements
		IQMsgDlgCallback {

	LinearLayout book_image_select_layout;

	EditText book_name;
	EditText author;
	CheckBox haveread;
	ImageView book_image;
	Gallery book_image_select;
	Button network;
	Button local;
	Button deletecover;
	Button ButtonOk;
	Button ButtonBack;
	Button ButtonDelete;

	E_BOOK ebook;

	BookCoverImageAdapter book_image_list;

	/**
	 * Holds the current cover choice: the stored cover path means unchanged, an empty string means
	 * remove, and any other path is a new image to copy in when OK is pressed.
	 */
	String pic_filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainbookedit);

		Intent intent = getIntent();
		String bookCode = intent.getExtras().getString("bookcode");

		// Loads the row whose BOOK_CODE matches the bookcode extra.
		ebook = new E_BOOK(myApp, "BOOK_CODE='" + bookCode + "'");

		setTitle(ebook.getBOOK_NAME());

		haveread = (CheckBox) findViewById(R.id.haveread);
		book_name = (EditText) findViewById(R.id.book_name);
		author = (EditText) findViewById(R.id.author);
		book_image = (ImageView) findViewById(R.id.book_image);
		book_image_select = (Gallery) findViewById(R.id.book_image_select);
		book_image_select_layout = (LinearLayout) findViewById(R.id.book_image_select_layout);
		network = (Button) findViewById(R.id.network);
		local = (Button) findViewById(R.id.local);
		ButtonOk = (Button) findViewById(R.id.ButtonOk);
		ButtonBack = (Button) findViewById(R.id.ButtonBack);
		ButtonDelete = (Button) findViewById(R.id.ButtonDelete);
		deletecover = (Button) findViewById(R.id.deletecover);
		
		book_name.setText(ebook.getBOOK_NAME());
		author.setText(ebook.getAUTHOR());

		// STS of P shows the read box ticked; saving writes P or A back.
		if (ebook.getSTS().equalsIgnoreCase("P")) {
			haveread.setChecked(true);
		} else {
			haveread.setChecked(false);
		}

		pic_filename = "/sdcard/fenlevel/andreader/pic/"
				+ ebook.getBOOK_CODE() + ".jia";

		setBookImage();

		book_image_list = new BookCoverImageAdapter(this, 56, 80);

		book_image_select
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Uses the position-numbered temp file that the adapter downloaded for
						// this gallery item.
						pic_filename = "/sdcard/fenlevel/andreader/tmppic/cover_" + position
								+ "_pic.jia";
						setBookImage();
					}
				});

		network.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ifGetImaget blocks a second search once covers are shown, and ifGetting blocks a
				// new thread while one is running.
				if (!ifGetImaget && !ifGetting) {
					ifGetting = true;

					new Thread() {
						@Override
						public void run() {
							try {
								book_image_list.downCoverImage(book_name
										.getText().toString().trim());

								// downCoverImage logs its own errors, so this message is sent even
								// after a failed search, and the handler then reports that no
								// covers were found.
								SrvProxy.sendMsg(mHandler, -2);
							} catch (Exception e) {
								ifGetting = false;
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});

		local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("fileEnds", "jpg;png");
				myBundelForName.putString("fileHint", "选择jpg或者png格式的图片作为书籍封面");
				intent.putExtras(myBundelForName);

				intent.setClass(BookEditActivity.this, LocalFileActivity.class);

				startActivityForResult(intent, 0);
			}
		});

		deletecover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty path makes setBookImage show the placeholder, and tells OK to delete
				// the stored cover.
				pic_filename = "";
				setBookImage();
			}
		});

		ButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					ebook.setBOOK_NAME(book_name.getText().toString().trim());
					ebook.setAUTHOR(author.getText().toString().trim());

					if (haveread.isChecked()) {
						ebook.setSTS("P");
					} else {
						ebook.setSTS("A");
					}
					// The row is updated before the cover file is handled, so a file error still
					// keeps the edited fields; the screen closes either way.
					ebook.update("BOOK_CODE='" + ebook.getBOOK_CODE() + "'");

					String ss = "/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE()
							+ ".jia";

					if (pic_filename.equalsIgnoreCase("")) { // 去掉图片

						File file = new File(ss);

						if (file.exists()) {
							file.delete();
						}

					} else if (!ss.equalsIgnoreCase(pic_filename)) { // 更换了图片

						File file = new File(pic_filename);

						// Only a non-empty source file replaces the stored cover; otherwise the
						// old cover stays.
						if (file.exists() && file.length() > 0) {
							wwpublic.copyFile(new File(pic_filename), new File(
									ss));
						}
					}

				} catch (Exception e) {
					Toast.makeText(BookEditActivity.this, "书籍保存错误:" + e.toString(), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});

		ButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ButtonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Android.QMsgDlg(BookEditActivity.this, "是否确认删除该书籍？",
						BookEditActivity.this);
			}
		});
	}

	/**
	 * Set only after covers reach the gallery, so a failed search can be retried but a successful
	 * one is not repeated on this screen.
	 */
	boolean ifGetImaget = false;

	/**
	 * Volatile because the search thread's catch clears it while the UI thread reads it.
	 */
	volatile boolean ifGetting = false;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == -2) {
				ifGetting = false;

				if (book_image_list.getCount() <= 0) {
					Toast.makeText(BookEditActivity.this, "网络搜索无封面",
							Toast.LENGTH_SHORT).show();
					return;
				}

				ifGetImaget = true;

				book_image_select
						.setAdapter(book_image_list);
				// Starts the gallery in the middle, so 5 covers select position 2.
				book_image_select.setSelection(book_image_list.getCount() / 2);
				book_image_select_layout.setVisibility(View.VISIBLE);
			}
		}
	};

	private void setBookImage() {
		File file = new File(pic_filename);

		if (file.exists() && file.length() > 0) {

			try {
				Bitmap bit = ImageProc.getBitmap(pic_filename, 160, 206);

				book_image.setImageBitmap(bit);
			} catch (Exception E) {
				try {
					// A file that fails to decode is marked for deletion when the process exits,
					// and the preview is left unchanged.
					file.deleteOnExit();
				} catch (Exception e2) {
				}
			}
		} else {
			book_image.setImageResource(R.drawable.nocover);
		}
	}

	@Override
	public void onSureClick() {
		try {
			String ss = "/sdcard/fenlevel/andreader/pic/" + ebook.getBOOK_CODE()
					+ ".jia";

			File file = new File(ss);
			if (file.exists()) {
				file.delete();
			}

			//删除导入的书,其它的不删除
			if(ebook.getFILENAME().indexOf("/sdcard/fenlevel/andreader/book/")>=0){
				File file1=new File(ebook.getFILENAME());
				if(file1.exists()){
					file1.delete();
				}
			}
			
			// Removes the book and its chapters, comments and bookmarks, each keyed by the same
			// BOOK_CODE.
			myApp.dbAdapter.delete("E_BOOK", "BOOK_CODE='" + ebook.getBOOK_CODE() + "'");
			myApp.dbAdapter.delete("E_CHAPTER", "BOOK_CODE='" + ebook.getBOOK_CODE() + "'");
			myApp.dbAdapter.delete("E_BOOKCOMMENT", "BOOK_CODE='" + ebook.getBOOK_CODE() + "'");
			myApp.dbAdapter.delete("E_BOOKMARK", "BOOK_CODE='" + ebook.getBOOK_CODE() + "'");

			Toast.makeText(this, "书籍已删除!", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "书籍删除错误:" + e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode. Only an OK result carries the picked path in
		// the file extra; any other result leaves the cover as it is.
		switch (resultCode) {
		case RESULT_OK:

			pic_filename = data.getExtras().getString("file");
			setBookImage();
			break;

		default:
			;
		}
	}
}
