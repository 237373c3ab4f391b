/*
 * Lists the download addresses the application holds for the current book and lets the user start
 * a download from one of them. getDataList must run before the list is shown; until then booklink
 * is null and getCount reports zero through its catch. Tapping a row's download field starts a
 * download of that single link, unless a book with the current temporary book's name is already in
 * the application's download list.
 */
package com.fenlevel.swreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.swreader.pojo.E_BOOK;
import com.fenlevel.swreader.shupeng.BookLink;

import java.util.ArrayList;
import java.util.List;

public class DownloadBookAddrListAdapter extends BaseAdapter {

	private ParentActivity mContext;
	public List<BookLink> booklink;

	public DownloadBookAddrListAdapter(ParentActivity c) {
		mContext = c;
	}
 
	public void getDataList(){
		booklink=	mContext.myApp.getDownAddr();
	}
	
	public int getCount() {
		// Zero is returned while booklink is unloaded, because the size call then throws and is
		// caught.
		int iRetn = 0;
		try {
			iRetn = booklink.size();
		} catch (Exception e) {

		}
		return iRetn;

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
					R.layout.book_download_item, null);
			holder = new ViewHolder();
			holder.book_download_title = (TextView) convertView
					.findViewById(R.id.book_download_title);
			holder.book_type = (TextView) convertView
					.findViewById(R.id.book_type);
			holder.book_size = (TextView) convertView
					.findViewById(R.id.book_size);
			holder.book_download = (TextView) convertView
					.findViewById(R.id.book_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BookLink item = booklink.get(position);
		// Rows are titled by their position counted from one, e.g. position 0 shows 地址1.
		holder.book_download_title.setText("地址"+(position+1));
		holder.book_type .setText(item.getFormat()
				);
		holder.book_size.setText(item.getSize());
		holder.book_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the application's current temporary book rather than the link,
				// so once that book is downloading, every row of this list is refused.
				for (int i = 0; i < mContext.myApp
						.getBookDownloadList().size(); i++) {
					E_BOOK b = (E_BOOK) mContext.myApp
							.getBookDownloadList().get(i);
					if (b.getBOOK_NAME().equalsIgnoreCase(
							mContext.myApp.getBookTmp().getName())) {
						Toast.makeText(mContext,
								"书籍已正在下载!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// startDownload takes a list, so the chosen link is wrapped as a one-element list.
				List<BookLink> l = new ArrayList<BookLink>();
				l.add(item);
				mContext.myApp.startDownload(1, l);
		
				Toast.makeText(mContext,
						"正在下载，可以通过下载管理查看下载情况!", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView book_download;
		TextView book_size;
		TextView book_type;
		TextView book_download_title;
	}
}
