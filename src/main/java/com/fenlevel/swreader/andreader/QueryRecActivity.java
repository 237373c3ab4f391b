/*
 * Shows one kind of the signed-in user's records as a plain list. The record type arrives in the
 * intent and is sent to the server by a background thread through CallApi. Gson parses the answer
 * into the shared recs field, and a message then goes to the main-thread handler, which closes the
 * progress dialog and lets showRecs draw the result or an error hint. Without a signed-in user, no
 * request is made and only the hint is shown.
 */
package com.fenlevel.swreader.andreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlevel.pub.Android;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.ParentActivity;
import com.fenlevel.swreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's records from the store server (CallApi "queryrec"): type 1 reading-coin
 * spending, 2 recharges, 3 reports of recharges that did not arrive.
 */
public class QueryRecActivity extends ParentActivity {
	public static final int TYPE_SPEND = 1;
	public static final int TYPE_CHARGE = 2;
	public static final int TYPE_CHARGE_ERR = 3;

	/** A record as the server sends it. */
	static class Rec {
		String add_time;
		String remark;
		String amount;
	}

	/** The server's answer: code 0 and the records, or another code and a message. */
	static class RecList {
		int code = -1;
		String msg;
		List<Rec> list;
	}

	private int type;
	private ListView recList;
	private TextView recHint;
	private ProgressDialog progress;
	private RecList recs;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can touch views. It reads no fields of the message. Dismissing is wrapped because
	 * the dialog's window may already be gone.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (progress != null) progress.dismiss();
			} catch (Exception e) {
			}
			showRecs();
		}
	};

	/** Opens the records of the given type. */
	public static void callQueryRec(Activity act, int type) {
		Intent intent = new Intent();
		intent.setClass(act, QueryRecActivity.class);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_rec);
		// A missing extra means spend records. Any value other than 2 or 3 gets the spend title
		// but is still sent to the server unchanged.
		type = getIntent().getIntExtra("type", TYPE_SPEND);
		if (type == TYPE_CHARGE) setTitle("充值记录");
		else if (type == TYPE_CHARGE_ERR) setTitle("上报记录");
		else setTitle("消费记录");
		recList = (ListView) findViewById(R.id.rec_list);
		recHint = (TextView) findViewById(R.id.rec_hint);
		if (MyApplication.myApp.user == null) {
			recHint.setText("请先登录社区");
			return;
		}
		progress = Android.runningDlg(this, "正在查询...");
		new Thread() {
			public void run() {
				try {
					// The record type travels in the params, for example type 3 gives "type=3". A
					// null answer from a failed call leaves recs null, which showRecs reports as a
					// network failure.
					String result = CallApi.callApiByPost(2, "queryrec", "type=" + type);
					recs = result == null ? null : new Gson().fromJson(result, RecList.class);
				} catch (Exception e) {
					// A Gson parse error counts as a failed call.
					recs = null;
				}
				SrvProxy.sendMsg(mHandler, -1);
			}
		}.start();
	}

	private void showRecs() {
		// The request may finish after the user has left the screen, so nothing is drawn then.
		if (isFinishing()) return;
		if (recs == null) {
			recHint.setText("查询失败，请检查网络");
			return;
		}
		// A code field missing from the answer keeps its default of -1, so such an answer is shown
		// as a failure with the server's message.
		if (recs.code != 0) {
			recHint.setText("查询失败：" + wwpublic.ss(recs.msg));
			return;
		}
		List<String> rows = new ArrayList<String>();
		if (recs.list != null) {
			for (Rec r : recs.list) {
				// Each row shows time and amount on its first line and the remark on its second.
				rows.add(wwpublic.ss(r.add_time).trim() + "  " + wwpublic.ss(r.amount).trim() + "\n" + wwpublic.ss(r.remark).trim());
			}
		}
		// For example, three records give a hint of "共3条记录".
		recHint.setText(rows.isEmpty() ? "没有记录" : "共" + rows.size() + "条记录");
		recList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
