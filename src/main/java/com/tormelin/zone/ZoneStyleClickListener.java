/*
 * Routes taps on style views by their URL. A searchbook action opens the search page with the
 * parsed book name. A resolved URL starting with ndaction:readbyte starts the activity class that
 * AppHelper picks for it. Any other ndaction: URL goes to NdActionHandler, and everything else
 * opens ShowInfoBrowserActivity with the formatted URL.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup.ActivityNavigator;
import com.tormelin.BaseActivity;
import com.tormelin.common.UrlUtils;
import com.tormelin.guide.GuideHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdAction.ActionData;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.search.SearchPageStarter;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleUtils;
import com.tormelin.zone.style.view.SuperStyleView;

public class ZoneStyleClickListener implements SuperStyleView.StyleActionListener {

	private BaseActivity activity;
	public ZoneStyleClickListener(BaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStyleAction(NdDataConst.FormStyle formStyle,
			String url, View view, Bundle extras) {
		if(TextUtils.isEmpty(url))
		{
			return;
		}
		// The action is parsed from the raw URL, while the prefix checks below test the URL
		// returned by getRealUrl.
		ActionData actionData= ActionData.parse( url );
		String realUrl= StyleUtils.getRealUrl(url);
		// Order matters: readbyte URLs also start with ndaction:, so they must be tested before
		// the general prefix.
		if(actionData!=null&&"searchbook".equals(actionData.getActionName()))
		{
			NdActionHandler.parseSearchBook(url,new SearchBookNdAction.SearchListener()
			{

				@Override
				public void onSearch(String bookName) {
					// An empty book name opens nothing.
					if(!TextUtils.isEmpty(bookName))
					{
						Bundle bundle = new Bundle();
						bundle.putString("keyword", bookName);
						SearchPageStarter.start(activity, bundle); // 跳搜索页
					}
				}
				
			});
		}
		else if(realUrl.indexOf("ndaction:readbyte") == 0)
		{
			Bundle b = new Bundle();
			b.putString("code_visit_url", realUrl);
			try {
				// Failures to start the activity are only printed; the guide hook runs only when
				// the chosen class is StyleActivity.
				ActivityNavigator.startActivity(activity,AppHelper.getActivityClass(realUrl), b,Intent.FLAG_ACTIVITY_NEW_TASK);
				if(AppHelper.getActivityClass(realUrl)==StyleActivity.class)
				{
					GuideHelper.onStyleActivityStart();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(realUrl.indexOf("ndaction:") == 0)
		{
			NdActionHandler.from(activity).execute(null, realUrl, null, null, true);
		}	
		else
		{
			String sid= UrlUtils.formatUrl(realUrl);
			
			Bundle b = new Bundle();
			b.putString("code_visit_url", sid);
			b.putBoolean("from_book_store", true);
			b.putBoolean("need_to_append_sessionid", false);
			// The browser gets the formatted URL, a from_book_store marker and
			// need_to_append_sessionid set to false.
			ActivityNavigator.startActivity(activity,ShowInfoBrowserActivity.class, b,Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		}
	}
}
