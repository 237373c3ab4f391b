package com.tormelin.paragraphmark;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * The popup of a paragraph's comments ("marks") in the reader: the paragraph title, how many
 * comments it has, their texts (newest first) and a button that opens {@link ParagraphMarkActivity}
 * to write one. One manager is reused; setData and setLocation replace what it shows.
 */
public class ParagraphMarkManager {
	/** Request code under which ParagraphMarkActivity answers. */
	public static final int REQUEST_CODE = 31003;
	/** Comments asked for per page. */
	public static final int PAGE_SIZE = 20;
	/** Type of a mark written on a paragraph. */
	public static final int MARK_TYPE = 1;

	private final Activity activity;
	private final String bookId;
	private ProtocolData.Response_31002_Item item;
	private BaseNdData.Pagination pagination;
	private String chapterId;
	private int paragraphIndex;
	private String title;
	private int[] location;
	private PopupWindow popup;
	private TextView titleView;
	private TextView countView;
	private LinearLayout listView;
	private PopupWindow.OnDismissListener onDismiss;

	public ParagraphMarkManager(Activity activity, ProtocolData.Response_31002_Item item,
			BaseNdData.Pagination pagination, String bookId, String chapterId, int paragraphIndex, String title,
			int[] location) {
		this.activity = activity;
		this.bookId = bookId;
		this.location = location;
		setData(item, pagination, chapterId, paragraphIndex, title);
	}

	/** Told when the popup closes. */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismiss) {
		this.onDismiss = onDismiss;
		if (popup != null) {
			popup.setOnDismissListener(onDismiss);
		}
	}

	public void setLocation(int[] location) {
		this.location = location;
	}

	public void setData(ProtocolData.Response_31002_Item item, BaseNdData.Pagination pagination, String chapterId,
			int paragraphIndex, String title) {
		this.item = item;
		this.pagination = pagination;
		this.chapterId = chapterId;
		this.paragraphIndex = paragraphIndex;
		this.title = title;
	}

	private void build() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		titleView = new TextView(activity);
		titleView.setTextColor(Color.BLACK);
		root.addView(titleView);
		countView = new TextView(activity);
		countView.setTextColor(Color.DKGRAY);
		root.addView(countView);
		listView = new LinearLayout(activity);
		listView.setOrientation(LinearLayout.VERTICAL);
		root.addView(listView);
		Button write = new Button(activity);
		write.setText(R.string.paragraph_mark_write);
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParagraphMarkActivity.start(activity, title, bookId, chapterId, paragraphIndex, MARK_TYPE);
			}
		});
		root.addView(write);
		popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOnDismissListener(onDismiss);
	}

	/** Shows the popup at (x, y) of the screen, as high as what it lists. */
	public void showAt(int x, int y) {
		if (activity.isFinishing()) {
			return;
		}
		if (popup == null) {
			build();
		}
		update();
		View anchor = activity.getWindow().getDecorView();
		if (popup.isShowing()) {
			popup.update(x, y, -1, -1);
		} else {
			popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
		}
	}

	/** Refreshes the title, the comment count and the comments from the current data. */
	public void update() {
		if (popup == null) {
			return;
		}
		titleView.setText(title);
		int count = item == null ? 0 : Math.max(item.commentCount, item.commentData == null ? 0 : item.commentData.size());
		// the app's locale (Chinese) has no singular plural form: one comment takes its own string
		countView.setText(count == 1 ? activity.getString(R.string.paragraph_mark_count_one)
				: activity.getString(R.string.paragraph_mark_count, count));
		listView.removeAllViews();
		if (item != null && item.commentData != null) {
			for (ProtocolData.PCommentEntity comment : item.commentData) {
				TextView text = new TextView(activity);
				text.setTextColor(Color.BLACK);
				text.setText(comment.Content);
				listView.addView(text);
			}
		}
	}

	/** A comment just written: it is put first among the paragraph's comments. */
	public void addComment(ProtocolData.PCommentEntity entity) {
		if (item == null || entity == null) {
			return;
		}
		if (item.commentData == null) {
			item.commentData = new ArrayList<ProtocolData.PCommentEntity>();
		}
		if (!item.commentData.contains(entity)) {
			item.commentData.add(0, entity);
			item.commentCount++;
		}
		update();
	}

	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
