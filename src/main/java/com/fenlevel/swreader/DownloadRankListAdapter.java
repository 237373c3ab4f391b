/*
 * Supplies ranking boards from a cached JSON file or a remote call, filters and orders them by a
 * fixed table of names, and renders each one as an icon plus name row. getLocal parses the cache
 * into listTmp, runs orderList to fill resultlist, and sets ifLocal. getCount and getView read
 * resultlist. getDataList uses ifLocal to decide whether callShupeng fetches again. With no cache
 * it always fetches; with a cache it fetches unless the smart-flow flag is on, wifi is off and the
 * stored timestamp is under a week old. callShupeng refreshes listTmp, the cache file and the
 * timestamp but does not rebuild resultlist.
 */
package com.fenlevel.swreader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.pub.AndPub;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.swreader.shupeng.CallShupeng;
import com.fenlevel.swreader.shupeng.Top;
import com.fenlevel.swreader.shupeng.TopResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadRankListAdapter extends BaseAdapter {
	/**
	 * Unordered boards as parsed from JSON; orderList reads this to build resultlist.
	 */
	List<TopResult> listTmp;
	public List<TopResult> resultlist;
	/**
	 * Icons indexed in step with rank_Name; this array holds one more entry than rank_Name.
	 */
	Integer[] rank_Images = { R.drawable.rank_easou, R.drawable.rank_dangdang,
			R.drawable.rank_jingdong, R.drawable.rank_yms,
			R.drawable.rank_xinlang, R.drawable.rank_baidu,
			R.drawable.rank_17k, R.drawable.rank_hongxiu,
			R.drawable.rank_jinjiang, R.drawable.rank_qidian,
			R.drawable.rank_xiaoxiang, R.drawable.rank_yanqing,
			R.drawable.rank_zongheng, R.drawable.rank_default };
	String[] rank_Name = { "宜搜", "当当", "京东", "亚马逊", "新浪", "百度", "17k", "红袖", "晋江",
			"起点", "潇湘", "言情", "纵横" };

	/**
	 * Set only after a cached file parses successfully; getDataList reads it.
	 */
	public boolean ifLocal = false;

	private ParentActivity mContext;

	public DownloadRankListAdapter(ParentActivity c) {
		mContext = c;
	}

	public void getLocal() {
		try {
			String filename = "/sdcard/fenlevel/andreader/smartflow/rank.jia";
			File file = new File(filename);
			if (file.exists() && file.length() > 0) {
				String result = AndPub.readSdcardTextFile(filename).toString();
				Gson gson = new Gson();
				Top top = gson.fromJson(result, Top.class);
				listTmp = top.getResult();
				orderList();
				ifLocal = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each rank_Name entry in order, takes the first listTmp item whose name contains it. The
	 * output therefore follows rank_Name order, adds at most one item per entry, and drops items
	 * that match no entry. If listTmp is null, the exception is swallowed and resultlist stays
	 * empty.
	 */
	public void orderList() {
		resultlist = new ArrayList<TopResult>();
		try {
			for (int i = 0; i < rank_Name.length; i++) {
				for (int j = 0; j < listTmp.size(); j++) {
					if (listTmp.get(j).getName().indexOf(rank_Name[i]) >= 0) {
						resultlist.add(listTmp.get(j));
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void getDataList() {
		try {

			if (ifLocal) {
				if (DownloadListAdapter.ifSmartflow
						&& !SrvProxy.isWifiConnected(mContext)) {
					String ss = PC_SYS_CONFIG.getConfValue(
							mContext.myApp,
							"SMARTFLOW_RANK", "0");
					// SMARTFLOW_RANK holds epoch milliseconds written by callShupeng. The default
					// "0" makes the age exceed a week, so a missing timestamp always triggers a
					// fetch.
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
		}
	}

	/**
	 * Calls the top endpoint, decodes escapes with UnicodeToString and parses the result into
	 * listTmp. It then saves the decoded text as the cache and records the current time under
	 * SMARTFLOW_RANK. A failure before saving leaves both cache and timestamp as they were.
	 */
	public void callShupeng() {
		try {
			String sHttp = "top?devicetype=C8800";
			String result = CallShupeng.callShupengApi(sHttp);
			result = CallShupeng.UnicodeToString(result);
			Gson gson = new Gson();
			Top top = gson.fromJson(result, Top.class);
			listTmp = top.getResult();

			String filename = "/sdcard/fenlevel/andreader/smartflow/rank.jia";
			DownloadTopicListAdapter.saveSmartFile(filename, result);
			PC_SYS_CONFIG
					.setConfValue(mContext.myApp,
							"SMARTFLOW_RANK", (new Date().getTime() + ""));

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public int getCount() {
		int i = 0;
		try {
			// resultlist is null until orderList runs; the catch turns that into a count of 0.
			i = resultlist.size();
		} catch (Exception e) {
		}
		return i;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the TopResult at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapterdownloadrank, null);
			holder = new ViewHolder();
			holder.book_image = (ImageView) convertView
					.findViewById(R.id.book_image);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.book_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			TopResult item = resultlist.get(position);
			// Fallback for a name that contains no rank_Name entry; such rows get rank_Images[12].
			int iPos = 12;
			for (int i = 0; i < rank_Name.length; i++) {
				if (item.getName().indexOf(rank_Name[i]) >= 0) {
					iPos = i;
					break;
				}
			}
			holder.book_image.setImageResource(rank_Images[iPos]);
			holder.book_name.setText(item.getName());
		} catch (Exception e) {
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView book_image;
		TextView book_name;
	}
}
