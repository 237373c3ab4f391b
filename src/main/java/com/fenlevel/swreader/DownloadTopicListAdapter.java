/*
 * Supplies a paged list of boards fetched 20 per page from a remote call, caching the first page
 * as a JSON file, and renders each board with a cover image, name and count. getLocal fills
 * boardlist and pageCount from the cache and sets ifLocal. getDataList then decides whether
 * callShupeng runs; callShupeng parses the page for currPage into boardlistTmp only. boardlist
 * changes only when updateTopicList replaces it for page 1 or appends to it for later pages;
 * getCount and getView read boardlist. saveSmartFile is static and is also used by the rank
 * adapter to write its cache.
 */
package com.fenlevel.swreader;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.shupeng.Board2;
import com.fenlevel.swreader.shupeng.BoardResult2Boardlist;
import com.fenlevel.swreader.shupeng.CallShupeng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class DownloadTopicListAdapter extends BaseAdapter {
	/**
	 * Rows shown by the adapter; only getLocal and updateTopicList assign or extend it.
	 */
	public List<BoardResult2Boardlist> boardlist;
	/**
	 * Last page parsed by callShupeng, held until updateTopicList merges it into boardlist.
	 */
	public List<BoardResult2Boardlist> boardlistTmp;
	/**
	 * 1-based page number sent as p; only page 1 is written to the cache.
	 */
	public int currPage = 1;
	public int pageCount = 1;
	public boolean ifLocal = false;
	private ParentActivity mContext;

	public DownloadTopicListAdapter(ParentActivity c) {
		mContext = c;
	}

	public void getLocal() {
		try {
			String filename = "/sdcard/fenlevel/andreader/smartflow/topic.jia";
			File file = new File(filename);
			if (file.exists() && file.length() > 0) {
				String result = AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				Board2 board = gson.fromJson(result, Board2.class);
				boardlist = board.getResult().getBoardlist();
				// Total boards divided by the page size of 20, rounded up: 41 boards give
				// ceil(2.05) = 3 pages.
				pageCount = (int) Math.ceil(board.getResult().getTotal() / 20.0);
				ifLocal = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDataList() {
		// Only page 1 can be served from the cache, so any later page goes straight to
		// callShupeng.
		if (currPage == 1) {
			try {

				if (ifLocal) {
					if (DownloadListAdapter.ifSmartflow
							&& !SrvProxy.isWifiConnected(mContext)) {
						String ss = PC_SYS_CONFIG.getConfValue(
								mContext.myApp,
								"SMARTFLOW_TOPIC", "0");
						long dstart = Long.parseLong(ss);
						Date date = new Date();
						long dnow = date.getTime();
						// without wifi, refresh at most once a week
						if (dnow - dstart > 604800000L) {
							callShupeng();
						}
					} else {
						callShupeng();
					}
				} else {
					callShupeng();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			callShupeng();
		}
	}

	/**
	 * Page 1 replaces boardlist with the fetched list, and other pages append to it. If boardlist
	 * is still null on a later page, the append throws and is swallowed.
	 */
	public void updateTopicList() {
		try {
			if (boardlistTmp != null) {
				if (currPage == 1) {
					boardlist = boardlistTmp;
				} else {
					boardlist.addAll(boardlistTmp);
				}
			}
		} catch (Exception e) {
		}
	}

	public void callShupeng() {
		try {
			// The page size of 20 sent here matches the divisor used to compute pageCount.
			String sHttp = "board?p=" + currPage + "&psize=20";
			String result = CallShupeng.callShupengApi(sHttp);
			result = CallShupeng.UnicodeToString(result);
			Gson gson = new Gson();
			Board2 board = gson.fromJson(result, Board2.class);
			boardlistTmp = board.getResult().getBoardlist();

			if (currPage == 1) {
				pageCount = (int) Math.ceil(board.getResult().getTotal() / 20.0);
				String filename = "/sdcard/fenlevel/andreader/smartflow/topic.jia";
				saveSmartFile(filename, result);
				PC_SYS_CONFIG.setConfValue(
						mContext.myApp, "SMARTFLOW_TOPIC",
						(new Date().getTime() + ""));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Creates the parent directory if it is absent, then overwrites filename with input encoded as
	 * GBK. The finally block closes the stream even when the write fails, and any exception is
	 * printed rather than thrown.
	 */
	public static void saveSmartFile(String filename, String input) {
		try {
			String sPath = new java.io.File(filename).getParent();
			java.io.File f1 = new java.io.File(sPath);
			if (!f1.exists()) {
				f1.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(filename);
			try {
				out.write(input.getBytes("GBK"));
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		int iret = 0;
		try {
			// boardlist is null until loaded; the catch returns 0 in that case.
			iret = boardlist.size();
		} catch (Exception e) {
		}
		return iret;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapterdownloadtopic, null);
			holder = new ViewHolder();
			holder.book_image = (ImageView) convertView
					.findViewById(R.id.book_image);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.book_author = (TextView) convertView
					.findViewById(R.id.book_author);
			holder.book_other = (TextView) convertView
					.findViewById(R.id.book_other);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			BoardResult2Boardlist board = boardlist.get(position);
			holder.book_image.setVisibility(View.VISIBLE);
			// Cover files are looked up by board id under tmppic; this method only reads or
			// deletes them.
			String filename = "/sdcard/fenlevel/andreader/tmppic/board_"
					+ board.getId() + "_pic.jia";
			File file = new File(filename);
			if (file.exists() && file.length() > 0) {
				try {
					// Decodes the file to a 56 by 80 bitmap. If decoding throws, the file is
					// deleted so later binds fall into the branch that shows the nocover image.
					Bitmap bit = ImageProc.getBitmap(filename, 56, 80);
					holder.book_image.setImageBitmap(bit);
				} catch (Exception e) {
					try {
						file.delete();
					} catch (Exception e1) {
					}
				}
			} else {
				// deleteOnExit registers the path for deletion when the JVM exits.
				file.deleteOnExit();
				holder.book_image.setImageResource(R.drawable.nocover);
			}
			holder.book_name.setText(board.getName());
			holder.book_author.setText("总数：" + board.getCount());
			// Hidden on every bind because no value is ever set on it here.
			holder.book_other.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView book_image;
		TextView book_name;
		TextView book_author;
		TextView book_other;
	}
}
