/*
 * Decides how a chapter reaches the reader and reports the outcome in a ChapterBuyResult. A
 * non-empty cached file is reused, and a non-chargeable chapter is downloaded and unzipped
 * directly. A chargeable chapter goes through resolveChapter, which either returns a pay URL,
 * saves preview lines, or sends buy request 20002 and downloads the returned archive.
 * loadChapterById finds the chapter by index and delegates to loadChapter, which runs under a
 * per-instance lock. The purchased-id set is fetched once per instance, shared by later calls, and
 * extended as chapters are granted.
 */
package com.tormelin.chapterbuy;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.AdCacheFiles;
import com.tormelin.bookread.text.ChapterPreviewManager;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage2;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PaymentManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.StringConstants;
import com.tormelin.util.User;
import com.tormelin.util.file.FileNameHelper;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.novelzone.ReadConfig;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

/**
 * Resolves a chapter for reading: uses the local cache, downloads it, or buys it first.
 */
public class ChapterBuyer {
    /**
     * STATE_BUSY and STATE_DOWNLOADING share the value 4, so comparing a state cannot tell them
     * apart.
     */
    public static final int STATE_BUSY = 4;
    /**
     * Same value as STATE_ERROR (10), which the exception path in resolveChapter sets.
     */
    public static final int STATE_TIMEOUT = 10;
    /**
     * Lazily loaded ids or codes of purchased chapters; see getPurchasedIds.
     */
    private Set<String> purchasedIds;

    /** Not bought */
    public static final int STATE_NEED_PAY = 1;
    public static final int STATE_PREVIEW_ONLY = 2;

    public static final int STATE_CANCELLED = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_READY = 6;
    
    public static final int STATE_NO_CHAPTER = 7;
    
    public static final int STATE_DOWNLOAD_FAILED = 8;
    public static final int STATE_RETRY = 9;
    /**
     * Equal to STATE_INSUFFICIENT_BALANCE (15), which resolveChapter sets when a buy response
     * reports 10011 or 10015 and neither the ad-read nor the preview branch applies.
     */
    public static final int STATE_AMOUNT_NOT_ENOUGH = 15;
    public static final int STATE_ERROR = 10;
    public static final int STATE_EXPIRED = 11;

    public static final int STATE_FILE_BROKEN = 12;
    public static final int STATE_NOT_LOGGED_IN = 13;

    public static final int STATE_PREVIEW_LIMIT = 14;
    public static final int STATE_INSUFFICIENT_BALANCE = 15;


    /**
     * Passed to PaymentManager when the purchased-id set is first queried.
     */
    private int bookType;

    public ChapterBuyer(int bookType) {
        this.bookType = bookType;
    }

    /**
     * Queries only while the cache is null. The bookId of the first successful call therefore
     * decides the set that every later call reuses, whatever bookId it passes. A failed query is
     * logged and leaves the cache null. Callers then get null, and the query is retried on the
     * next call.
     */
    private Set<String> getPurchasedIds(String bookId) {
        if (purchasedIds == null) {
            try {
                purchasedIds = PaymentManager.queryPurchasedIds(null, bookId, bookType, false);
            } catch (Exception e) {
                Logger.d(e);
            }
        }
        return purchasedIds;
    }



    /**
     * Monitor for loadChapter. At most one chapter is resolved at a time per instance, including
     * the nested resolveChapter and download calls.
     */
    private byte[] lock = new byte[0];


    /**
     * Finishes a granted chapter: drops any preview copy, records the chapter as purchased, then
     * downloads the archive at downloadUrl into targetLocalPath and unzips it. An empty
     * downloadUrl leaves the result's state untouched.
     */
    private void prepareDownload(ChapterBuyResult result, String downloadUrl, String targetLocalPath, String errMsg, NovelZoneItem chapterInfo) {
        ChapterPreviewManager.clearChapterCache(chapterInfo.getBookName(), chapterInfo.getFileName());
        getPurchasedIds(chapterInfo.getBookId()).add(chapterInfo.getChapterId());

        if (!TextUtils.isEmpty(downloadUrl)) {
            // Only the base name of the last path segment is encoded. For .../a/my book.zip, index
            // marks the last slash and zIdx the last dot, so temp is "my book". URLEncoder turns
            // it into "my+book" and the plus becomes %20, giving .../a/my%20book.zip. With no dot
            // after the last slash, or a slash only at position 0, the URL is left as it is.
            int index = downloadUrl.lastIndexOf("/");
            int zIdx = downloadUrl.lastIndexOf(".");
            if (index > 0 && zIdx > index) {
                // URL-encode the file name part of the download URL
                String temp = downloadUrl.substring(index + 1, zIdx);
                try {
                    temp = URLEncoder.encode(temp, "utf-8");
                    temp = temp.replace("+", "%20");
                } catch (Throwable throwable) {
                    // If encoding throws, the raw base name is spliced back unchanged.
                    Logger.d(throwable);
                }

                downloadUrl = downloadUrl.substring(0, index + 1) + temp + downloadUrl.substring(zIdx);
            }

            // Code 0 means the download succeeded. Any other code or a null message goes to
            // downloadFallback, which tries the same encoded URL once more.
            ResultMessage2 msg = DownloadManager.getInstance().download(downloadUrl, targetLocalPath, -1);
            if (msg != null && msg.getCode() == 0) {
                String unzippedFile = NovelChapterList.unzipChapter(targetLocalPath, chapterInfo.getFileName());
                // An empty unzip result means the archive is unusable. It is deleted from its
                // write path and STATE_FILE_BROKEN is reported.
                if (TextUtils.isEmpty(unzippedFile)) {
                    File file = new File(StoragePaths.getWritePath(targetLocalPath));
                    if (file.exists()) {
                        file.delete();
                    }
                    result.setState(STATE_FILE_BROKEN);
                    return;
                }


                result.setState(STATE_READY);
                result.setFilePath(unzippedFile);
                // localPath receives the encoded download URL, not a path on the device.
                result.setLocalPath(downloadUrl);
                result.setErrorMessage(errMsg);
            } else {
                downloadFallback(downloadUrl, targetLocalPath, result);
            }
        }
    }

    /**
     * Saves the server's few preview lines to a local file and reports it as STATE_READY, so the
     * reader opens the preview instead of the full chapter. The empty localPath marks that nothing
     * was downloaded.
     */
    private ChapterBuyResult applyPreviewNotEnough(NovelZoneItem chapterInfo, ChapterBuyResult result, ProtocolData.Action_20018_Response protocolData) {
        // Do not download, show the preview lines only
        String path = ChapterPreviewManager.savePreviewLines(chapterInfo.getBookName(), chapterInfo.getFileName(), protocolData.forAmountNotEnough.fewLines);
        result.setState(STATE_READY);
        result.setFilePath(path);
        result.setLocalPath("");
        result.setErrorMessage(protocolData.errMsg);
        return result;
    }

    /**
     * Same handling as applyPreviewNotEnough, but for preview lines carried in a buy (20002)
     * response.
     */
    private ChapterBuyResult applyBuyNotEnough(NovelZoneItem chapterInfo, ChapterBuyResult result, ProtocolData.BuyResponse protocolData) {
        String path = ChapterPreviewManager.savePreviewLines(chapterInfo.getBookName(), chapterInfo.getFileName(), protocolData.forAmountNotEnough.fewLines);
        result.setState(STATE_READY);
        result.setFilePath(path);
        result.setLocalPath("");
        result.setErrorMessage(protocolData.errMsg);
        return result;
    }

    public static boolean isLoggedIn() {
        return SessionManager.getCurrentSession() != null;
    }

    /**
     * Second and last download attempt, using the same URL and destination. Unlike the first
     * attempt it leaves errorMessage unset, and a second failure yields STATE_DOWNLOAD_FAILED. It
     * reads the chapter from the result, so the result's chapter must already be set.
     */
    private void downloadFallback(String fromUrl, String downloadDest, ChapterBuyResult result) {
		
		NovelZoneItem chapterInfo = result.getChapter();
        ResultMessage2 newMsg = DownloadManager.getInstance().download(fromUrl, downloadDest, -1);

        if (newMsg != null && newMsg.getCode() == 0) {
            String unzippedFile = NovelChapterList.unzipChapter(downloadDest, chapterInfo.getFileName());
            if (TextUtils.isEmpty(unzippedFile)) {
                File file = new File(StoragePaths.getWritePath(downloadDest));
                if (file.exists()) file.delete();
                result.setState(STATE_FILE_BROKEN);
                return;
            }
            result.setState(STATE_READY);
            result.setFilePath(unzippedFile);
            result.setLocalPath(fromUrl);

            return;
        }
        result.setState(STATE_DOWNLOAD_FAILED);
    }

    /**
     * Repeats the buy request through an uncached pullData call. On result 10000 it records the
     * purchase and downloads the archive the same way prepareDownload does. A null response, any
     * other code or an empty URL leaves the result's state unchanged.
     */
    private void downloadAfterBuy(String requestAddress, String downloadDest, ChapterBuyResult result) {
        DataPuller dataPuller = new DataPuller(Looper.getMainLooper());
        NovelZoneItem chapterInfo = result.getChapter();
        ProtocolData.BuyResponse protocolData = dataPuller.pullData(CacheType.ACT, 20002, requestAddress, ProtocolData.BuyResponse.class);
        if (protocolData != null && protocolData.resultState == 10000) {

            getPurchasedIds(chapterInfo.getBookId()).add(chapterInfo.getChapterId());


            String downloadUrl = protocolData.downloadUrl;
            if (!TextUtils.isEmpty(downloadUrl)) {
                int index = downloadUrl.lastIndexOf("/");
                int zIdx = downloadUrl.lastIndexOf(".");
                if (index > 0 && zIdx > index) {
                    String temp = downloadUrl.substring(index + 1, zIdx);
                    try {
                        temp = URLEncoder.encode(temp, "utf-8");
                        temp = temp.replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    downloadUrl = downloadUrl.substring(0, index + 1) + temp + downloadUrl.substring(zIdx);
                }
                ResultMessage2 msg = DownloadManager.getInstance().download(downloadUrl, downloadDest, -1);

                if (msg != null && msg.getCode() == 0) {
                    String unzippedFile = NovelChapterList.unzipChapter(downloadDest, chapterInfo.getFileName());
                    if (TextUtils.isEmpty(unzippedFile)) {
                        File file = new File(StoragePaths.getWritePath(downloadDest));
                        if (file.exists()) file.delete();
                        result.setState(STATE_FILE_BROKEN);
                        return;
                    }


                    result.setState(STATE_READY);
                    result.setFilePath(unzippedFile);
                    result.setLocalPath(downloadUrl);
                    result.setErrorMessage(protocolData.errMsg);
                    return;
                } else {
                    downloadFallback(downloadUrl, downloadDest, result);
                }
            }

        }
    }

    /**
     * Handles a chargeable chapter that has no usable cached file. filePath is the archive
     * destination chosen by loadChapter, and it stays the result's file path until a download or a
     * preview replaces it.
     */
    private ChapterBuyResult resolveChapter(Activity activity, ReadConfig readConfig, NovelZoneItem chapterInfo, NovelZoneItem[] chapters, String filePath, boolean isSubscribed, int optimization, IDrawablePullover pullover) {
        ChapterBuyResult result = new ChapterBuyResult();
        result.setReadConfig(readConfig);
        result.setSubscribed(readConfig == null || readConfig.isSubscribed());
        result.setChapter(chapterInfo);
        result.setChapters(chapters);
        result.setFilePath(filePath);

        if (!isLoggedIn()) {
            result.setState(STATE_NOT_LOGGED_IN);
            return result;
        }

        // The cost reported is 0 for a chapter found by id or by code in the purchased set.
        if (isPurchased(chapterInfo.getBookId(), chapterInfo)) {
            result.setCost(0);
        } else {
            result.setCost(chapterInfo.getCost());
        }

        DataPuller dataPuller = new DataPuller(Looper.getMainLooper());

        // Whether the chapter can be requested without going to the payment page
        boolean skipPayment = (optimization & 2) == 2
                || chapterInfo.getChargeType() == 0
                && (chapterInfo.getCost() <= 0 || !AppHelper.isPurchaseNoHint() || !isSubscribed
                        || isPurchased(chapterInfo.getBookId(), chapterInfo))
                && (isPurchased(chapterInfo.getBookId(), chapterInfo) || readConfig == null || readConfig.getChargeMode() != 3);

        if (!skipPayment) {
            // With previews supported, a successful preview response (10000) decides the outcome
            // on its own. An unbought chapter with preview lines shows the lines; anything else is
            // downloaded as granted. A failed response, or no preview support, falls through to
            // the pay URL.
            if (ResourceUtil.getBoolean2(R.bool.support_chapter_preview)) {
                ProtocolData.Action_20018_Response protocolData = ChapterPreviewManager.requestChapterPreview(chapterInfo.getBookId(), chapterInfo.getChapterId(), chapterInfo.getBookName(), chapterInfo.getFileName());
                if (protocolData != null && protocolData.resultState == 10000) {

                    if (!protocolData.hasBought && protocolData.forAmountNotEnough != null && protocolData.forAmountNotEnough.fewLines != null) {
                        return applyPreviewNotEnough(chapterInfo, result, protocolData);
                    } else {
                        ChapterPreviewManager.deletePreview(chapterInfo.getBookName(), chapterInfo.getFileName());

                        prepareDownload(result, protocolData.downloadUrl, filePath, protocolData.errMsg, chapterInfo);
                        return result;
                    }
                }
            }
            // A null readConfig gives an empty pay URL. The whitespace pattern strips every
            // whitespace character from the built URL.
            String payUrl = (readConfig == null ? "" : PaymentHandler.buildPayUrl(readConfig.getPaymentId(), chapterInfo.getChapterName())).replaceAll("\\s*", "");
            result.setPayUrl(payUrl);
            result.setState(STATE_NEED_PAY);
            // Set together with STATE_NEED_PAY; no other branch sets it.
            result.needsPayment = true;
            return result;
        } else {
            if (ResourceUtil.getBoolean2(R.bool.support_chapter_preview)) {
                ChapterPreviewManager.deletePreview(chapterInfo.getBookName(), chapterInfo.getFileName());

            }
            try {
                NetWriter netWriter = new NetWriter();
                netWriter.append("BookId", chapterInfo.getBookId());
                netWriter.append("ChapterId", chapterInfo.getChapterId());
                netWriter.append("ClientVipState", SessionManager.getCurrentSession().vipState ? 1 : 0);
                // Optimization bit 4 adds IsContinue=1. dstat is sent only for a
                // TextViewerActivity, using DEFAULT_FROM_ID when its from id is empty. Otherwise
                // it stays empty for the stat report below.
                if ((optimization & 4) == 4) {
                    netWriter.append("IsContinue", 1);
                }
                String dstat = "";
                if (activity instanceof TextViewerActivity) {
                    String fromId = ((TextViewerActivity) activity).getFromId();
                    dstat = TextUtils.isEmpty(fromId) ? StringConstants.DEFAULT_FROM_ID : fromId;
                    netWriter.append("dstat", dstat);
                }

                String requestAddress = netWriter.url(20002);
                // This preview path is handed to the cached pull. It is also the file that the
                // ad-read branch moves into the ad cache.
                String downloadDest = ChapterPreviewManager.getPreviewPath(chapterInfo.getBookName(), chapterInfo.getFileName());
                ProtocolData.BuyResponse protocolData = dataPuller.pullDataCached(CacheType.ACT, 20002, requestAddress, ProtocolData.BuyResponse.class, null, downloadDest, null, true);
                if (protocolData != null) {
                    // Statuses are applied from any non-null response, before its result code is
                    // checked.
                    ReadSettings.getInstance().updateStatues(protocolData.statues);
                }
                // Result codes: 10000 is downloaded as granted, and 10003 gives
                // STATE_NOT_LOGGED_IN. 10011 and 10015 go to the balance branch, while 10012 and
                // 10013 refresh the session and ask for a preview. A null response or any other
                // code falls to downloadAfterBuy.
                if (protocolData != null && protocolData.resultState == 10000) {
                    StringConstants.reportChapterStat(chapterInfo.getBookId(), StringConstants.STAT_TYPE_BUY, StringConstants.STAT_TYPE_DOWNLOAD, dstat, chapterInfo.getChapterId(), "");

                    prepareDownload(result, protocolData.downloadUrl, filePath, protocolData.errMsg, chapterInfo);
                    return result;
                } else if (protocolData != null && protocolData.resultState == 10003) {
                    result.setState(STATE_NOT_LOGGED_IN);
                    return result;
                } else if (protocolData != null && (protocolData.resultState == 10011 || protocolData.resultState == 10015)) {
                    // The result ends as STATE_INSUFFICIENT_BALANCE without preview support, or
                    // when the response is neither in ad-read mode nor carries preview lines.
                    if (ResourceUtil.getBoolean2(R.bool.support_chapter_preview)) {
                        // In ad-read mode the cached response file is moved to the ad cache for
                        // this book and chapter, then the chapter is downloaded as granted.
                        if (protocolData.isAdReadMode) {
                            AdCacheFiles.moveAdFile(downloadDest, chapterInfo.getBookId(), chapterInfo.getChapterId());
                            prepareDownload(result, protocolData.downloadUrl, filePath, protocolData.errMsg, chapterInfo);
                            return result;
                        } else if (protocolData.forAmountNotEnough != null && protocolData.forAmountNotEnough.fewLines != null) {
                            return applyBuyNotEnough(chapterInfo, result, protocolData);
                        }
                    }
                    result.setState(STATE_INSUFFICIENT_BALANCE);
                    return result;
                } else if (protocolData != null && (protocolData.resultState == 10013 || protocolData.resultState == 10012)) {
                    // 10012 clears the session state before both codes refresh it. The
                    // chapter-list page cache at the result's chapter index / 100 + 1 is dropped,
                    // and a fresh preview request decides the outcome.
                    if (protocolData.resultState == 10012) {
                        User.clearSessionState();
                    }
                    User.refreshSessionState();
                    NovelChapterList chapterList = NovelChapterList.getInstance();
                    if (chapterList != null) {
                        chapterList.clearPageCache(result.getChapterIndex() / 100 + 1, 1);
                    }

                    ProtocolData.Action_20018_Response previewData = ChapterPreviewManager.requestChapterPreview(chapterInfo.getBookId(), chapterInfo.getChapterId(), chapterInfo.getBookName(), chapterInfo.getFileName());
                    if (previewData != null && previewData.resultState == 10000) {
                        // Preview lines, or a chapter not yet bought, lead to the preview file;
                        // only a bought chapter is downloaded. If the preview request itself
                        // fails, the result is returned with its state unset.
                        if (previewData.forAmountNotEnough != null && previewData.forAmountNotEnough.fewLines != null) {
                            return applyPreviewNotEnough(chapterInfo, result, previewData);
                        } else if (!previewData.hasBought) {
                            return applyPreviewNotEnough(chapterInfo, result, previewData);
                        } else {
                            ChapterPreviewManager.deletePreview(chapterInfo.getBookName(), chapterInfo.getFileName());
                            prepareDownload(result, previewData.downloadUrl, filePath, previewData.errMsg, chapterInfo);
                            return result;
                        }
                    }
                } else {
        
                    // The destination here is filePath, the archive path, not the preview path
                    // used by the cached request.
                    downloadAfterBuy(requestAddress, filePath, result);

                }
                return result;
            } catch (Exception e) {
                // Any exception on the request path, including one from the helpers called above,
                // ends in STATE_ERROR.
                Logger.d(e);
                result.setState(STATE_ERROR);
                return result;
            }
        }
    }

    /**
     * Matches by chapter id or by chapter code. Returns false when the chapter is null or the
     * purchased set could not be loaded.
     */
    public boolean isPurchased(String bookId, NovelZoneItem chapter) {
        Set<String> purchasedIds = getPurchasedIds(bookId);
        return chapter != null && purchasedIds != null && (purchasedIds.contains(chapter.getChapterId()) || purchasedIds.contains(chapter.getChapterCode()));
    }

    /**
     * The whole resolution runs under lock. readConfig is dereferenced for the base URL, so it
     * must not be null here even though resolveChapter accepts a null one.
     */
    public ChapterBuyResult loadChapter(Activity activity, ReadConfig readConfig, NovelZoneItem chapterInfo, NovelZoneItem[] chapters,
                                    boolean isSubscribed, int optimization, IDrawablePullover pullover) {
        synchronized (lock) {
            ChapterBuyResult result = new ChapterBuyResult();
            result.setChapter(chapterInfo);

            boolean vipState = SessionManager.getCurrentSession() != null ? SessionManager.getCurrentSession().vipState : false;

            // VIP sessions keep chapters under a separate vip/ folder, so a file cached under one
            // mode is not found under the other. Example: file name 12 with extension .zip gives
            // the archive <folder>/12.zip and the readable file <folder>/12.txt. A name ending in
            // .gif is used unchanged for both.
            String destFolder = "/download/" + (vipState ? "vip/" : "") + FileNameHelper.toSafeName(chapterInfo.getBookName());
            String downloadDest;
            String filePath;
            String chapterId = chapterInfo.getFileName();
            if (chapterId.endsWith(".gif")) {
                downloadDest = destFolder + "/" + chapterId;
                filePath = downloadDest;
            } else {
                downloadDest = destFolder + "/" + chapterId + chapterInfo.getFileExtension();
                filePath = downloadDest.replace(".zip", ".txt");
            }

            // The package's UrlEncoder writes spaces in the download path as %20 before the base
            // URL is put in front.
            String downloadSrc = UrlEncoder.encode(chapterInfo.getDownloadPath());
            downloadSrc = readConfig.getDownloadBaseUrl() + downloadSrc;

            // Use the cached chapter file unless it is empty
            if (StoragePaths.fileExists(filePath)) {
                // An empty read path skips the cache even when the file exists. A zero-length file
                // is deleted so the chapter is fetched again below.
                String cachedPath = StoragePaths.getReadPath(filePath);
                if (!TextUtils.isEmpty(cachedPath)) {
                    File file = new File(cachedPath);
                    if (file.length() >= 1L) {
                        result.setState(STATE_READY);
                        result.setFilePath(cachedPath);
                        result.setLocalPath(downloadSrc);
                        return result;
                    }
                    file.delete();
                }
            }

            // A non-chargeable chapter gets one direct download attempt from downloadSrc, with no
            // login or purchase check.
            if (!chapterInfo.isChargeable()) {

                ResultMessage2 msg = DownloadManager.getInstance().download(downloadSrc, downloadDest, -1);
                if (msg != null && msg.getCode() == 0) {
                    String unzippedFile = NovelChapterList.unzipChapter(downloadDest, chapterInfo.getFileName());
                    if (TextUtils.isEmpty(unzippedFile)) {
                        File file1 = new File(StoragePaths.getWritePath(downloadDest));
                        if (file1.exists()) {
                            file1.delete();
                        }
                        result.setState(STATE_FILE_BROKEN);
                        return result;
                    }

                    result.setState(STATE_READY);
                    result.setFilePath(unzippedFile);
                    result.setLocalPath(downloadSrc);
                    return result;
                }
                result.setState(STATE_DOWNLOAD_FAILED);
                return result;
            }

            // A chargeable chapter goes through purchase resolution, with the archive path as its
            // destination.
            return resolveChapter(activity, readConfig, chapterInfo, chapters, downloadDest, isSubscribed, optimization, pullover);
        }
    }

    /**
     * @return a result with {@link #STATE_NO_CHAPTER} if no chapter has the given index.
     */
    public ChapterBuyResult loadChapterById(Activity activity, ReadConfig readConfig, NovelZoneItem[] chapters, int chapterId, boolean isSubscribed, int optimization, IDrawablePullover pullover) {
        NovelZoneItem chapterInfo = null;

        // The int named chapterId is compared with each item's chapter index, and the first match
        // wins.
        for (NovelZoneItem item : chapters) {
            if (item.getChapterIndex() == chapterId) {
                chapterInfo = item;
                break;
            }
        }

        // The not-found result carries only its state; the chapter, ids and index stay unset.
        if (chapterInfo == null) {
            ChapterBuyResult result = new ChapterBuyResult();
            result.setState(STATE_NO_CHAPTER);
            return result;
        }

        ChapterBuyResult result;

        result = loadChapter(activity, readConfig, chapterInfo, chapters, isSubscribed, optimization, pullover);

        // Book id, chapter id and index are filled in here, after loading, for every returned
        // result including failures.
        if (result != null) {
            result.setChapterIndex(chapterId);
            result.setBookId(chapterInfo.getBookId());
            result.setChapterId(chapterInfo.getChapterId());
        }
        return result;
    }

}
