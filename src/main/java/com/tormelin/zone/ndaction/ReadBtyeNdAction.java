package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

/**
 * ndaction:readbyte(<url of action 8001>): opens the book's detail page (the finder's
 * StyleActivity), which loads the link handed to it as code_visit_url.
 */
public class ReadBtyeNdAction extends NdActionBinder {
	static final String STYLE_ACTIVITY = "com.tormelin.zone.style.StyleActivity";

	/** Told the result of a readbyte link with its parsed data. */
	public interface ResultCallback {
		boolean onResult(int code, NdAction.ActionData data);
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (getActivity() == null || args == null || args.getRawUrl() == null) {
			return RESULT_FAILED;
		}
		Intent intent = new Intent();
		intent.setClassName(getActivity(), STYLE_ACTIVITY);
		intent.putExtra("code_visit_url", args.getRawUrl());
		getActivity().startActivity(intent);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.READ_BYTE;
	}
}
