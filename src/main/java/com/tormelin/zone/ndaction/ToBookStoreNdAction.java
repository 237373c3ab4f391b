package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.home.Changdu;

/**
 * ndaction:tobookstore(): shows the store tab of the main screen (starting the main screen, with
 * this link to run, when the activity is not inside it).
 */
public class ToBookStoreNdAction extends NdActionBinder {

	protected int tabId() {
		return R.id.changdu_tab_book_store;
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		Activity activity = getActivity();
		if (activity == null) {
			return RESULT_FAILED;
		}
		Activity root = getRootActivity();
		if (root instanceof Changdu) {
			((Changdu) root).selectTab(tabId());
		} else {
			Intent intent = new Intent(activity, Changdu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra(Changdu.KEY_INTENT_URL, PREFIX + getActionName() + "()");
			activity.startActivity(intent);
		}
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.TO_BOOKSTORE;
	}
}
