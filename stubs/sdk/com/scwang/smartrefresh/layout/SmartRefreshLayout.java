// Stand-in for SmartRefreshLayout v1 (not served): the v1 listener setters, handed on to the served v2 kernel (com.scwang.smart.refresh.layout.SmartRefreshLayout), whose other methods carry v1's names.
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

	/**
	 * A null listener is still wrapped here, so a later refresh throws, unlike the library, which
	 * takes null to clear the listener.
	 */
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
}
