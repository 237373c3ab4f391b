package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.mall.MallCenterActivity;

/**
 * ndaction:tomallcenter(taskid=..&limittime=..&sourceplatform=..): opens the mall; a task id and
 * its time limit (seconds) come from a reading task, the platform picks the goods' source.
 */
public class ToMallCenterNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null || args == null) {
			return RESULT_FAILED;
		}
		Intent intent = newIntent(args, MallCenterActivity.class);
		intent.putExtra(MallCenterActivity.EXTRA_TASK_ID, args.getParam("taskid"));
		intent.putExtra(MallCenterActivity.EXTRA_LIMIT_TIME, getIntParam(args.getRawUrl(), "limittime", 0));
		intent.putExtra("KEY_SOURCE_PLATFORM", getIntParam(args.getRawUrl(), "sourceplatform", 4));
		getActivity().startActivity(intent);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_MALL_CENTER;
	}
}
