/*
 * Shows one book's chapters as list rows for a ChapterActivity. getDataList loads chapters from
 * the E_CHAPTER table into chapterList, so the caller sets pageIndex and calls it before the list
 * shows anything. getView draws each row from the activity's shared state: ebook, chapterpos,
 * filesize and comefrom. Online books get a price, a download status and a re-download button.
 * Local books get a reading-progress percentage instead. Tapping a row either opens DetailActivity
 * or returns a position to the caller, and both paths finish the activity.
 */
package com.fenlevel.swreader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.pojo.E_CHAPTER;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseAdapter{
	private ChapterActivity mContext;
	/**
	 * Each getDataList call clears and refills this list in place; the row checkboxes write their
	 * selected flag back into these E_CHAPTER objects.
	 */
	public List<E_CHAPTER> chapterList = new ArrayList<E_CHAPTER>();
	/**
	 * One-based page number, used only for online books; page 1 covers chapters 1 through 40.
	 */
	public int pageIndex = 1;

	public ChapterListAdapter(ChapterActivity c) {
		mContext = c;
	}

	/**
	 * Any Exception or OutOfMemoryError is swallowed, so the list can end up empty or hold only
	 * the rows read before the failure.
	 */
	public void getDataList(String bookcode) {
		try {
			chapterList.clear();
			// escape quotes so the book code cannot break out of the SQL literal
			String safeCode = bookcode == null ? null : bookcode.replace("'", "''");
			// CAST makes the sort numeric, so chapter "10" comes after "9" rather than between "1"
			// and "2".
			String sSql = "SELECT * FROM E_CHAPTER where BOOK_CODE='"
					+ safeCode
					+ "' order by CAST(CHAPTER_NUM AS INTEGER)";
			if (mContext.ebook.isIfOnline()) {
				// online books are listed 40 chapters per page
				int startChp = (pageIndex - 1) * 40, endChp = startChp
						+ 40;
				sSql = "SELECT * FROM E_CHAPTER where BOOK_CODE='" + safeCode
						+ "' AND CAST(CHAPTER_NUM AS INTEGER)>" + startChp
						+ " AND CAST(CHAPTER_NUM AS INTEGER)<=" + endChp
						+ " order by CAST(CHAPTER_NUM AS INTEGER)";
			}

			// When rawQuery returns null, no rows are added and the list stays empty after the
			// clear above.
			Cursor cur = mContext.myApp.dbAdapter.rawQuery(sSql);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						E_CHAPTER eMark = new E_CHAPTER(mContext.myApp, cur);
						chapterList.add(eMark);
					} while (cur.moveToNext());
				}
				cur.close();
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	public int getCount() {
		return chapterList.size();
	}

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
		ViewHolder holder;
		// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapterchapter, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.bookname);
			holder.hint = (TextView) convertView.findViewById(R.id.hint);
			holder.downloadagain = (TextView) convertView
					.findViewById(R.id.downloadagain);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.sign_chapter =  (ImageView) convertView
					.findViewById(R.id.sign_chapter);
			holder.check = (CheckBox) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final E_CHAPTER chapter = chapterList.get(position);
			if (mContext.ebook.isIfOnline()) {
				holder.sign_chapter.setVisibility(View.GONE);
				holder.text.setTextColor(Color.BLACK);
				// In the online case chapterpos holds a chapter number, and only the row whose
				// CHAPTER_NUM equals it gets the marker and red text.
				if (mContext.chapterpos==Integer.parseInt(chapter.getCHAPTER_NUM())){
					holder.sign_chapter.setVisibility(View.VISIBLE);
					holder.text.setTextColor(Color.RED);
				}
				
				holder.price.setVisibility(View.VISIBLE);
				int price = 0;
				try {
					// For online books READ_POS is read as the chapter price; a non-numeric value
					// leaves the price at 0, which shows the zero-price label.
					price = Integer.parseInt(chapter.getREAD_POS());
				} catch (Exception e) {
				}
				if (price <= 0) {
					holder.price.setText("免费");
				} else {
					holder.price.setText(price + "阅币");
				}

				holder.downloadagain.setVisibility(View.GONE);
				// A chapter file already on disk takes priority over any download status reported
				// by myApp.
				String fileName = "/sdcard/fenlevel/andreader/book/"
						+ chapter.getBOOK_CODE() + "/"
						+ chapter.getCHAPTER_NUM() + ".txt";
				File book_file = new File(fileName);
				if (book_file.exists()) {
					holder.hint.setText("已下载");
					holder.downloadagain.setVisibility(View.VISIBLE);
				} else {
					try {
						char c = mContext.myApp.ifEasouDownloading(
								chapter.getBOOK_CODE(), mContext.ebook
										.getDOWNURL(),
								Integer.parseInt(chapter.getCHAPTER_NUM()));
						// Each status character picks a hint label. '3' also shows the re-download
						// button, just like an existing file, and any unlisted character falls
						// back to the final label.
						if (c == '1') {
							holder.hint.setText("待下载");
						} else if (c == '2') {
							holder.hint.setText("正在下载");
						} else if (c == '3') {
							holder.hint.setText("已下载");
							holder.downloadagain.setVisibility(View.VISIBLE);
						} else if (c == '8') {
							holder.hint.setText("余额不足");
						} else if (c == '9') {
							holder.hint.setText("下载失败");
						} else {
							holder.hint.setText("未下载");
						}
					} catch (Exception e) {
					}
				}
			}else {
				try {
					holder.sign_chapter.setVisibility(View.GONE);
					holder.price.setVisibility(View.GONE);
					holder.text.setTextColor(Color.BLACK);
					// Locally READ_POS is a position in the book, and a row is current when
					// chapterpos lies in the range from its READ_POS up to the next row's.
					// Example: starts 1000 and 2500 with chapterpos 1800 mark the first row. The
					// last row has no upper bound.
					if (mContext.chapterpos>=Integer.parseInt(chapter.getREAD_POS())){
						if (position+1<chapterList.size()) {
							E_CHAPTER chapterNext = chapterList.get(position + 1);
							if (mContext.chapterpos<Integer.parseInt(chapterNext.getREAD_POS())){
								holder.sign_chapter.setVisibility(View.VISIBLE);
								holder.text.setTextColor(Color.RED);
							}
						}else {
							holder.sign_chapter.setVisibility(View.VISIBLE);
							holder.text.setTextColor(Color.RED);
						}
					}
					// Example: READ_POS 2500 with filesize 10000 gives 25.0, which is passed
					// through wwpublic.sswr before "%" is appended.
					double perAll= (Double.parseDouble(chapter.getREAD_POS())*100)/(double)mContext.filesize;
					holder.hint.setText(wwpublic.sswr(perAll)+"%");
				}catch(Exception e){}
			}
			holder.text.setText(chapter.getCHAPTER_NAME());
			holder.check.setChecked(chapter.isSelected());
			final ViewHolder finalHolder = holder;
			// The listener is replaced on every bind, so a recycled checkbox always updates the
			// chapter currently shown in that row.
			holder.check.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					chapter.setSelected(finalHolder.check.isChecked());
				}
			});

			holder.downloadagain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the stored chapter file before requesting it again. If READ_POS does
					// not parse, startDownload is skipped but the list is still refreshed.
					String fileName = "/sdcard/fenlevel/andreader/book/"
							+ mContext.ebook.getBOOK_CODE()+"/"
							+ chapter.getCHAPTER_NUM() + ".txt";
					File book_file = new File(fileName);
					if (book_file.exists()) {
						book_file.delete();
					}
					mContext.myApp.againEasouDownload(chapter
							.getBOOK_CODE(), mContext.ebook
							.getDOWNURL(), Integer.parseInt(chapter
							.getCHAPTER_NUM()));
					try {
						mContext.myApp.startDownload(mContext.ebook
								.getBOOK_CODE(),mContext.ebook
								.getDOWNURL(), Integer.parseInt(chapter
								.getCHAPTER_NUM()), Integer.parseInt(chapter
								.getREAD_POS()));
					} catch (Exception e) {
					}
					mContext.chapterList.notifyDataSetChanged();
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A comefrom starting with '1' opens DetailActivity with readtype "4". Any
					// other value returns "readpos" through setResult. Online books send the
					// chapter number and local books send READ_POS.
					if (mContext.comefrom.charAt(0)=='1') {
						Intent intent = new Intent();
						Bundle myBundelForName = new Bundle();
						myBundelForName
								.putString("bookcode", chapter.getBOOK_CODE());
						myBundelForName.putString("readtype", "4");
						if (mContext.ebook.isIfOnline()) {
							myBundelForName.putString("seq", chapter
									.getCHAPTER_NUM());
						} else {
							myBundelForName.putString("seq", chapter
									.getREAD_POS());
						}
						intent.putExtras(myBundelForName);
						intent.setClass(mContext, DetailActivity.class);
						mContext.startActivity(intent);
						mContext.finish();
					} else {
						Intent backIntent = new Intent();
						Bundle myBundelForName = new Bundle();
						if (mContext.ebook.isIfOnline()) {
							myBundelForName.putString("readpos", chapter
									.getCHAPTER_NUM());
						} else {
							myBundelForName.putString("readpos", chapter
									.getREAD_POS());
						}
						backIntent.putExtras(myBundelForName);
						mContext.setResult(Activity.RESULT_OK, backIntent);
						mContext.finish();
					}
				}
			});
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows can be rebound without looking them up
	 * again.
	 */
	static class ViewHolder {
		TextView downloadagain;
		TextView text;
		TextView hint;
		TextView price;
		ImageView sign_chapter;
		CheckBox check;
	}

}
