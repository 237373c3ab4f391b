package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.comic.NewComicActivity;
import com.tormelin.util.AppHelper;

/**
 * ndaction:readcomic(<url of the comic's chapter list, action 117>[,<chapter index>]): opens the
 * online comic in the comic reader at that chapter (default the first). The book's name is the
 * link's cartoonname/bookname parameter when it has one.
 */
public class ReadComicNdAction extends NdActionBinder {

    @Override
    protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
        if (getActivity() == null || args == null || args.getRawUrl() == null) {
            return RESULT_FAILED;
        }
        String url = args.getRawUrl();
        String bookId = AppHelper.extractUrlParam(url, "BookId");
        String index = args.getIndex() == null ? "" : args.getIndex().trim();
        NewComicActivity.start(getActivity(), bookId, AppHelper.extractBookName(url), url, index, 0, null);
        return RESULT_OK;
    }

    @Override
    public String getActionName() {
        return NdAction.READ_COMIC;
    }
}
