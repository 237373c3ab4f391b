/*
 * The error-report form is built in code, and start passes its inputs as extras. send ignores an
 * empty comment, shows a waiting indicator and puts the book id and the one-based chapter index in
 * the 8101 URL. The chapter name and the comment go as URL-encoded form fields in the post body.
 * On result code 10000 a toast is shown and the page closes. Any other outcome shows a message and
 * leaves the page open, so the reader can send again.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ResourceUtil;

import java.net.URLEncoder;

/**
 * Reports an error in a chapter (menu "Report error" of the text viewer): the reader describes the
 * error and it is sent with the book id, chapter index (one-based, as ErrorReportDialog sends it),
 * chapter name and the title of the page shown (protocol 8101, as the paragraph error report).
 */
public class ReadErrorReportActivity extends BaseActivity {

	private static final String EXTRA_BOOK_ID = "bookId";
	private static final String EXTRA_CHAPTER_NAME = "chapterName";
	private static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
	private static final String EXTRA_TITLE = "title";

	/**
	 * chapterIndex is expected zero-based here; send adds one.
	 */
	public static void start(Context context, String bookId, String chapterName, int chapterIndex, String title) {
		Intent intent = new Intent(context, ReadErrorReportActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
		intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	private final DataPuller dataPuller = new DataPuller();
	private EditText commentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// 16 dp converted to pixels, used for the root padding and, halved, around the chapter
		// line.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(this);
		titleView.setText(R.string.error_report);
		titleView.setTextSize(18);
		root.addView(titleView);

		TextView chapterView = new TextView(this);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String chapter = intent.getStringExtra(EXTRA_CHAPTER_NAME);
		// The title of the page shown is preferred; the chapter name appears only when that title
		// is null or empty.
		chapterView.setText(TextUtils.isEmpty(title) ? chapter : title);
		chapterView.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(chapterView);

		commentEdit = new EditText(this);
		commentEdit.setMinLines(4);
		commentEdit.setGravity(Gravity.TOP | Gravity.START);
		root.addView(commentEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button send = new Button(this);
		send.setText(R.string.common_btn_confirm);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the launching intent captured in onCreate, so send reads the same extras.
				send(intent);
			}
		});
		root.addView(send);
		setContentView(root);
	}

	private void send(Intent intent) {
		String comment = commentEdit.getText().toString().trim();
		// A comment that is empty or only whitespace sends nothing and shows no message.
		if (TextUtils.isEmpty(comment)) {
			return;
		}
		showWaiting(0);
		NetWriter writer = new NetWriter();
		writer.append("BookId", intent.getStringExtra(EXTRA_BOOK_ID));
		// Index 0 is sent as 1. A missing extra defaults to 0 and is therefore also sent as 1.
		writer.append("ChapterIndex", intent.getIntExtra(EXTRA_CHAPTER_INDEX, 0) + 1);
		// If encoding throws, the stack trace is printed and postData stays null; pullData is
		// still called.
		byte[] postData = null;
		try {
			String chapter = intent.getStringExtra(EXTRA_CHAPTER_NAME);
			// Each value is URL-encoded before PostEncoder builds the body. A null chapter name is
			// sent as an empty string.
			postData = com.tormelin.request.PostEncoder.encode(
					new com.tormelin.request.PostEncoder.RequestParam("OriginText",
							URLEncoder.encode(chapter == null ? "" : chapter, "UTF-8")),
					new com.tormelin.request.PostEncoder.RequestParam("FeedBack", URLEncoder.encode(comment, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = writer.url(8101);
		dataPuller.pullData(CacheType.ACT, 8101, url, ProtocolData.BaseResponse.class, null, null,
				new PullCallback<ProtocolData.BaseResponse>() {
					@Override
					public void onPulled(int id, ProtocolData.BaseResponse object, DataState state) {
						hideWaiting();
						// A null response hides the waiting indicator and leaves the page open
						// with no message.
						if (object == null) {
							return;
						}
						// 10000 is the success code. The server's errMsg is shown when present,
						// otherwise the stock string, and only this branch closes the page.
						if (10000 == object.resultState) {
							ToastUtils.postLongToast(TextUtils.isEmpty(object.errMsg)
									? ResourceUtil.getString(R.string.book_report_1) : object.errMsg);
							finish();
						} else {
							// Any other result code shows the server's errMsg and keeps the page
							// open for another try.
							ToastUtils.postLongToast(object.errMsg);
						}
					}

					@Override
					public void onError(int id, int errorCode, DataState state) {
						hideWaiting();
						// Transport errors show only the raw error code.
						ToastUtils.postLongToast("errorCode:" + errorCode);
					}
				}, postData);
	}
}
