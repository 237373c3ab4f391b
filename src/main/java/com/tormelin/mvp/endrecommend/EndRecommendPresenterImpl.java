/*
 * Drives the screen shown at a book's ending. loadData fetches protocol 40026 for a book and fills
 * the model and the view. onChangeRecommend fetches 400261 to swap in another batch of books.
 * After either load, the first chapter of the lead book is previewed when the response style is 2.
 * Sharing takes its parameters from the model and reports each successful share before showing a
 * toast; button clicks are forwarded straight to the view.
 */
package com.tormelin.mvp.endrecommend;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.bookread.text.ChapterLoadTask;
import com.tormelin.bookread.text.ChapterNameCallback;
import com.tormelin.changdulib.util.RandomUtils;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareManager;
import com.tormelin.share.ShareParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EndRecommendPresenterImpl extends BasePresenter<EndRecommendContract.EndRecommendView, EndRecommendContract.EndRecommendData>
        implements EndRecommendContract.EndRecommendPresenter {

    /**
     * Rebuilt on every share click; receives the outcome of the share.
     */
    ShareManager shareListener;

    public EndRecommendPresenterImpl(EndRecommendContract.EndRecommendView view) {
        super(view);
    }

    private void initShareListener() {
        shareListener = new ShareManager() {
            @Override
            public void onShareError(int platform, Throwable error) {
                // A failed share toasts the throwable's message; a cancelled share shows nothing.
                ToastUtils.postShortToast(error.getMessage());
            }

            @Override
            public void onShareCancel(int platform) {
            }

            @Override
            public void onShareSuccess(int platform) {
                Log.i("分享成功", "成功······");
                final Map<String, Object> params = new HashMap<>();
                params.put("BookId", getModel().getBookKey());
                // A successful share is reported with the book key. The toast shows the server's
                // message only when the report returns 10000 with a non-empty errMsg; in every
                // other case, including a failed report, it shows the generic share_success text.
                AnalyticsReporter.reportShare(platform, params, new PullCallback<ProtocolData.BaseResponse>() {
                    @Override
                    public void onPulled(int what, ProtocolData.BaseResponse data, DataState state) {
                        if (data != null && 10000 == data.resultState) {
                            if (!StringUtils.isEmpty(data.errMsg)) {
                                ToastUtils.postShortToast(data.errMsg);
                            } else {
                                ToastUtils.postShortResToast(R.string.share_success);
                            }
                        } else {
                            ToastUtils.postShortResToast(R.string.share_success);
                        }
                    }

                    @Override
                    public void onError(int what, int errorCode, DataState state) {
                        ToastUtils.postShortResToast(R.string.share_success);
                    }
                });
            }
        };
    }

    @Override
    public EndRecommendContract.EndRecommendData createModel() {
        return new EndRecommendDataImpl();
    }

    @Override
    public void onChangeRecommend() {
        // Waiting is shown before the request and hidden in both callbacks.
        getView().showWaiting();
        DataPuller puller = new DataPuller();
        NetWriter writer = new NetWriter();
        writer.append("BookId", getModel().getBookKey());
        // Protocol 400261 asks for another batch of recommendations for the book key stored by
        // loadData.
        String url = writer.url(400261);
        puller.pull(CacheType.ACT, 400261, url,
                ProtocolData.Response_400261.class, null, null, new PullCallback<ProtocolData.Response_400261>() {
                    @Override
                    public void onPulled(int what, ProtocolData.Response_400261 data, DataState state) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideWaiting();
                        // 10000 marks success: the new books replace the model's list and the
                        // view's. loadRecommendBooks then reads the response stored by loadData,
                        // so this path relies on an earlier successful load.
                        if (10000 == data.resultState) {
                            getModel().updateBooks(data.books);
                            getView().showRecommendBooks(data.books);
                            loadRecommendBooks();
                        } else {
                            ToastUtils.postLongToast(data.errMsg);
                        }
                    }

                    @Override
                    public void onError(int what, int errorCode, DataState state) {
                        getView().hideWaiting();
                        // errorCode is passed to the long toast as a string resource id.
                        ToastUtils.postLongResToast(errorCode);
                    }
                }, true);
    }

    @Override
    public void onShareClick() {
        // A fresh listener is created on each click, so the share screen always gets the latest
        // one.
        initShareListener();
        // The model's share info must hold at least four entries, which setShareInfo uses in
        // order.
        String[] shareInfo = getModel().getShareInfo();
        ShareParams shareParams = new ShareParams();
        shareParams.setBookId(getModel().getBookKey());
        shareParams.setType(1);
        ShareDownUpActivity.setShareInfo(shareInfo[0], shareInfo[1], shareInfo[2], shareInfo[3],
                0, shareParams);
        // The view must be an Activity for this cast to succeed.
        ShareDownUpActivity.share((Activity) getView(), shareListener);
    }

    @Override
    public void setStoreMode(boolean isStoreMode) {
        getModel().setStore(isStoreMode);
    }

    @Override
    public void onActionClick(String url) {
        getView().onActionClick(url);
    }

    @Override
    public void onBookstoreClick() {
        getView().onBookstoreClick();
    }

    @Override
    public void onBookshelfClick() {
        getView().onBookshelfClick();
    }

    @Override
    public boolean isRecommendEmpty() {
        return getModel().isEmpty();
    }

    @Override
    public void loadData(String bookId) {
        // The book key is stored first, so share, change and chapter requests can use it even if
        // this load fails.
        getModel().setBookKey(bookId);
        getView().showWaiting();
        DataPuller puller = new DataPuller();
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        String url = writer.url(40026);
        puller.pull(CacheType.ACT, 40026, url,
                ProtocolData.Response_40026.class, null, null, new PullCallback<ProtocolData.Response_40026>() {
                    @Override
                    public void onPulled(int what, ProtocolData.Response_40026 data, DataState state) {
                        // If the view is gone before the answer arrives, the callback ends here.
                        if (getView() == null) {
                            return;
                        }
                        getView().hideWaiting();
                        // On success the response is kept in the model before the view is filled,
                        // because loadRecommendBooks reads it back.
                        if (10000 == data.resultState) {
                            getModel().setResponse(data);
                            loadRecommendBooks();
                            getView().showEndingDesc(data.endingDesc);
                            getView().showEndingInfo(data);
                            getView().showUnreadNum(getModel().getUnreadNum());
                            if (getModel().getAds() != null) {
                                ArrayList<ProtocolData.Response_40026_AdInfo> ads = getModel().getAds();
                                if (ads != null && ads.size() > 0) {
                                    // One ad is chosen at random from the list; a null or empty
                                    // list shows no ad.
                                    ProtocolData.Response_40026_AdInfo adInfo = ads.get(RandomUtils.nextInt(ads.size()));
                                    getView().showAdInfo(adInfo);
                                }
                            }
                        } else {
                            // Any other result shows the server's errMsg through the view instead
                            // of a toast.
                            getView().showMessage(data.errMsg);
                        }
                    }

                    @Override
                    public void onError(int what, int errorCode, DataState state) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideWaiting();
                        ToastUtils.postLongResToast(errorCode);
                    }
                }, true);
    }

    private void loadRecommendBooks() {
        ProtocolData.Response_40026 response = getModel().getResponse();
        // Only style 2 previews a chapter. It uses the first book, and only when that book has a
        // firstChapterUrl.
        if (response.style == 2) {
            if (response.books != null && response.books.size() > 0) {
                ProtocolData.Response_40026_BookInfo bookInfo = response.books.get(0);
                if (!StringUtils.isEmpty(bookInfo.firstChapterUrl)) {
                    loadFirstChapter(bookInfo, getModel().getBookKey());
                }
            }
        }
    }

    private void loadFirstChapter(ProtocolData.Response_40026_BookInfo bookInfo, String bookCode) {
        ChapterLoadTask chapterLoadTask = new ChapterLoadTask(bookInfo, new ChapterNameCallback() {
            @Override
            public void onResult(ArrayList<String> result) {
                try {
                    if (result != null && result.size() > 0) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showTextPanel(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });
        // Runs on the shared thread pool with the current book key as the task argument. A null or
        // empty result, or a view that is gone, shows nothing; exceptions while showing the result
        // are only printed.
        chapterLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookCode);
    }
}
