// Stand-in for SmartRefreshLayout v1 (not served): the v1 names and the callers' obfuscated method letters, handed on to the served v2 kernel (com.scwang.smart.refresh.layout.SmartRefreshLayout).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
	public SmartRefreshLayout(Context context) {
		super(context);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
				listener.onRefresh(SmartRefreshLayout.this);
			}
		});
		return this;
	}

	public SmartRefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
		super.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
				listener.onLoadMore(SmartRefreshLayout.this);
			}
		});
		return this;
	}

	/** setOnRefreshListener */
	public SmartRefreshLayout a(OnRefreshListener listener) {
		return setOnRefreshListener(listener);
	}

	/** setOnLoadMoreListener */
	public SmartRefreshLayout a(OnLoadMoreListener listener) {
		return setOnLoadMoreListener(listener);
	}

	/** finishRefresh */
	public void h() {
		finishRefresh();
	}

	/** finishRefresh (other build's letter) */
	public void p() {
		finishRefresh();
	}

	/** finishLoadMore */
	public void i() {
		finishLoadMore();
	}

	/** finishLoadMore (other build's letter) */
	public void O() {
		finishLoadMore();
	}

	/** finishLoadMoreWithNoMoreData */
	public void k() {
		finishLoadMoreWithNoMoreData();
	}

	/** setEnableLoadMore */
	public void q(boolean enabled) {
		setEnableLoadMore(enabled);
	}

	/** setEnableLoadMore (other build's letter) */
	public void I(boolean enabled) {
		setEnableLoadMore(enabled);
	}

	/** setEnableAutoLoadMore */
	public void n(boolean enabled) {
		setEnableAutoLoadMore(enabled);
	}

	/** setEnableRefresh */
	public void Z(boolean enabled) {
		setEnableRefresh(enabled);
	}
}
