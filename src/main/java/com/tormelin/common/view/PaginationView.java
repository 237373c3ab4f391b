/*
 * Shows the current page as a one-based number in a single text view added at construction.
 * setPagination clamps the requested page between 0 and maxPage minus one before showing it, so
 * page 0 displays as 1.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.util.DisplayUtils;

/**
 * 分页view
 */
public class PaginationView extends FrameLayout {
	private static final String logTag = DisplayUtils.tagOf(PaginationView.class);
	/** 总页数 */
	private int maxPage;
	/** 当前页 */
	private int currentPage;
	/** 当前页数显示控件 */
	private TextView pageText;
	
	/**
	 * 设置当前页
	 */
	public void setPagination(int currentPage) {
		this.currentPage = Math.max(currentPage, 0);
		this.currentPage = Math.min(this.currentPage, maxPage - 1);
		pageText.setText(String.valueOf(this.currentPage + 1));
	}

	protected PaginationView(Context context) {
		super(context);
		pageText = new TextView(context);
		addView(pageText);
	}
}
