package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.BaseBrowserActivity;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * Opens the store's search results (5001) for the "keyword" of the bundle in the app's browser,
 * as the store's search box does. Without a keyword nothing opens.
 */
public class SearchPageStarter {

    public static void start(Activity activity, Bundle bundle) {
        String keyword = bundle == null ? null : bundle.getString("keyword");
        if (activity == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("Keyword", keyword);
        Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
        intent.putExtra(BaseBrowserActivity.KEY_VISIT_URL, writer.url(5001));
        intent.putExtra(BaseBrowserActivity.KEY_FROM_BOOK_SHOP, true);
        activity.startActivity(intent);
    }
}
