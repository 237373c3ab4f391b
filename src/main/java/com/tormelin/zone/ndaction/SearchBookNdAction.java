package com.tormelin.zone.ndaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.search.SearchPageStarter;

/**
 * ndaction:searchbook(keyword=..) or ndaction:searchbook(<keyword>): opens the search page for the
 * keyword.
 */
public class SearchBookNdAction extends NdActionBinder {

	/** Told the keyword a searchbook link asks for. */
	public interface SearchListener {
		void onSearch(String bookName);
	}

	/** The keyword of a searchbook link: its keyword= argument, else the whole body; "" if none. */
	public static String getKeyword(NdActionArgs args) {
		if (args == null) {
			return "";
		}
		String keyword = args.getParam("keyword");
		if (TextUtils.isEmpty(keyword)) {
			keyword = args.getParam("key");
		}
		if (TextUtils.isEmpty(keyword)) {
			keyword = args.getBody();
			if (keyword != null && keyword.contains("=")) {
				keyword = "";
			}
		}
		return keyword == null ? "" : keyword.trim();
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		String keyword = getKeyword(args);
		if (getActivity() == null || TextUtils.isEmpty(keyword)) {
			return RESULT_FAILED;
		}
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		SearchPageStarter.start(getActivity(), bundle);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.SEARCH_BOOK;
	}
}
