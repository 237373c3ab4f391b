/*
 * Runs one purchase request for a chapter range. Setters configure the task before prepare() and
 * start(). prepare() checks that there is a link and chapters to buy. start() blocks on a fetch
 * through a new DataPuller and turns the answer into listener calls: onStart, then either onResult
 * or onFailed, then onFinish.
 */
package com.tormelin.zone.chapterbuy;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.payment.PaymentManager;
import com.tormelin.zone.novelzone.ChapterItem;

/**
 * Buys a range of a book's chapters at once: the batch option's link is the purchase request
 * (20002), and the server's answer decides. A bought range comes back as a 10000 result with its
 * download link; anything else fails with the server's message.
 */
public class ChapterDownloadTask extends ChapterBuyTask {

    private final String bookId;
    private final String bookName;
    private boolean batch;
    private String href;
    private String bookCategory;
    private String bookSource;
    private String freeType;
    private int pageOffset;
    private int pageIndex;
    private int pageCount;
    private int chapterCount;
    private ChapterItem[] chapters;
    private String listUrl;
    public int downloadType;

    public ChapterDownloadTask(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setBookInfo(String bookCategory, String bookSource, String freeType) {
        this.bookCategory = bookCategory;
        this.bookSource = bookSource;
        this.freeType = freeType;
    }

    public void setPageInfo(int pageOffset, int pageIndex, int pageCount, int chapterCount) {
        this.pageOffset = pageOffset;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.chapterCount = chapterCount;
    }

    public void setChapters(ChapterItem[] chapters, String listUrl) {
        this.chapters = chapters;
        this.listUrl = listUrl;
    }

    /** Runs only with a purchase link and chapters to buy. */
    @Override
    public boolean prepare(boolean isFree) {
        // A null or empty chapter array both count as nothing to buy.
        return !TextUtils.isEmpty(href) && chapters != null && chapters.length > 0;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onStart(href);
        }
        // The purchase link itself is sent as the request, with code 20002 and the ACT cache type,
        // and the answer is parsed into a BuyResponse.
        ProtocolData.BuyResponse response = new DataPuller().fetch(CacheType.ACT, 20002, href,
                ProtocolData.BuyResponse.class);
        // Only resultState 10000 counts as bought; the result built from the download URL and type
        // is then marked 10000 as well.
        if (response != null && response.resultState == 10000) {
            ResultMessage result = PaymentManager.createResult(response.downloadUrl, response.type);
            result.setResultCode(10000);
            if (listener != null) {
                listener.onResult(result);
            }
        } else if (listener != null) {
            // A missing answer fails with a null message; cancelled is always false on this path.
            listener.onFailed(this, false, response == null ? null : response.errMsg);
        }
        // Called once after either outcome, so cleanup placed in onFinish runs whether or not the
        // purchase succeeded.
        if (listener != null) {
            listener.onFinish();
        }
    }
}
