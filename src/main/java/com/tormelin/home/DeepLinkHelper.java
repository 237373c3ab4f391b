/*
 * Interprets app-link and deep-link URIs and reports where installs and links came from. handleUri
 * tries four cases in order, and the first that succeeds wins: an openwith path with a book id, an
 * ndactionstr query value, the URI itself as an ndaction: link, and finally an actionid query
 * turned into a module page URL. Book links fetch book data through protocol 8004, then either
 * read online or download the book and refresh the shelf. handlePendingLink consumes a URI cached
 * in preferences at startup and falls back to DeepLinkHandler when none is handled. The report
 * methods all end in one protocol 1029 request.
 */
package com.tormelin.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.io.File;
import java.util.Set;

/**
 * 统一处理DeeplinkLogic
 */
public class DeepLinkHelper
{
    /**
     * Preference file and key holding a link saved for handling at the next launch;
     * handlePendingLink empties the key once it has read it.
     */
    public static final String APP_LINK_PREFS_NAME = "applinkData";
    public static final String URI_KEY = "uri";

    private static final String REFERRER_URI_KEY = "referrer_uri";
    private static final String REFERRER_KEY = "referrer";
    private static final String DEEPLINK_KEY = "deeplink";

    // AppLinks Logic
    public static String getBookIdFromUri(Uri uri)
    {
        // Both the absolute and the relative path forms are accepted; an openwith link without
        // bookid gives null from getQueryParameter, while any other path gives an empty string.
        if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath()))
        {
            return uri.getQueryParameter("bookid");
        }
        return "";
    }

    /**
     * Empty input or a parse failure yields an empty string instead of an exception.
     */
    public static String getBookIdFromLink(String content)
    {
        String bookId = "";
        if (StringUtils.isEmpty(content))
        {
            return bookId;
        }
        try
        {
            Uri uri = Uri.parse(content);
            bookId = getBookIdFromUri(uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bookId;
    }

    /**
     * Returns null when the URI has no actionid; otherwise it returns a NetWriter URL carrying the
     * query parameters.
     */
    private static String buildActionUrl(Uri uri)
    {
        String actionid = uri.getQueryParameter("actionid");
        if (null == actionid)
        {
            return null;
        }

        NetWriter nw = new NetWriter();
        try
        {
            // getQueryParameterNames exists only from API level 11, so on older devices the URL is
            // built with no parameters at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                Set<String> paramSet = uri.getQueryParameterNames();
                if (null != paramSet)
                {
                    for (String parameName : paramSet)
                    {
                        String parameValue = uri.getQueryParameter(parameName);

                        // Names and values are trimmed before being appended, so surrounding
                        // spaces do not reach the URL.
                        parameName = parameName.trim();
                        parameValue = parameValue.trim();

                        nw.append(parameName, parameValue);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // 读取全部参数失败时，只取actionid、formtype、channeltype
            String actionId = uri.getQueryParameter("actionid");
            if (!TextUtils.isEmpty(actionId))
            {
                nw.append("actionid", actionId);
            }

            String formtype = uri.getQueryParameter("formtype");
            if (!TextUtils.isEmpty(formtype))
            {
                nw.append("formtype", formtype);
            }

            String channeltype = uri.getQueryParameter("channeltype");
            if (!TextUtils.isEmpty(channeltype))
            {
                nw.append("channeltype", channeltype);
            }
            e.printStackTrace();
        }
        return nw.url();
    }

    public static void handlePendingLink(final Activity activity)
    {
        // 启动app时尝试去取导航本地缓存的applink
        SharedPreferences spf = ReadSettings.getPreferences(APP_LINK_PREFS_NAME);
        // An empty default means nothing is pending.
        String pendedString = spf.getString(DeepLinkHelper.URI_KEY, "");

        boolean handleApplink = false;
        if (!StringUtils.isEmpty(pendedString))
        { // 有缓存数据，需要处理
            // Cleared before handling, so a link that fails or is not recognised is not retried on
            // the next launch.
            spf.edit().putString(DeepLinkHelper.URI_KEY, "").apply(); // 清空掉

            // 解析URI，并处理
            Uri uri = null;
            try
            {
                uri = Uri.parse(pendedString);
            }
            catch (Throwable e)
            {
                Logger.d(e);
            }
            if (uri != null)
            {
                // Only a recognised link counts. The report then sends its book id (empty when it
                // is not a book link) with a deferred flag of 0 and no callback.
                if (handleUri(activity, uri))
                {
                    handleApplink = true;

                    reportLinkSource(getBookIdFromUri(uri), uri.toString(), 0, null);
                    // 自己处理掉，顺带忽略下FB和Default的DeepLink
                    DeepLinkHandler.markFbDeferIgnored();
                    DeepLinkHandler.markDefaultDeferIgnored();
                }
            }
        }

        // Pending links that are absent or not handled leave the work to DeepLinkHandler.
        if (!handleApplink)
        {
            DeepLinkHandler.handleDeepLink(activity);
        }
    }

    /**
     * 处理链接，并返回其中的bookId。无法解析时返回<code>""</code>。
     */
    public static final String handleLink(Activity activity, String content)
    {
        Uri uri = null;
        try
        {
            uri = Uri.parse(content);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        String bookId = "";
        if (uri != null)
        {
            // The result of handleUri is ignored; the book id is returned whether or not anything
            // was opened, and is empty for non-book paths.
            handleUri(activity, uri);
            bookId = getBookIdFromUri(uri);
        }
        return bookId;
    }

    private static boolean handleUri(Activity activity, Uri uri)
    {
        if (uri == null)
        {
            return false;
        }

        // A book link counts as handled only with a non-empty bookid; needOpen equal to 1 opens
        // it, and any other value downloads it. Without a bookid, the later checks still run.
        if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath()))
        {
            String bookId = uri.getQueryParameter("bookid");
            String needOpen = uri.getQueryParameter("needOpen");
            if (!StringUtils.isEmpty(bookId))
            {
                openBookById(activity, bookId, "1".equals(needOpen));
                return true;
            }
        }
        // 尝试处理下ndactionstr
        String ndAction = uri.isHierarchical() ? uri.getQueryParameter("ndactionstr") : null; // (an ndaction: link is opaque: no query)
        // If NdActionHandler reports false, the remaining checks still run.
        if (!StringUtils.isEmpty(ndAction))
        {
            boolean isActionStr = NdActionHandler.from(activity).handle(null, ndAction, null, null, true);
            if (isActionStr)
            {
                return true;
            }
        }

        // 处理ndaction://自身的情况
        try
        {
            String sUri = uri.toString();
            if (!TextUtils.isEmpty(sUri))
            {
                // The scheme check is case-insensitive, so an uppercase NDACTION: prefix also
                // matches.
                if (sUri.toLowerCase().startsWith("ndaction:"))
                {
                    // 处理对应的ndaction://的scheme
                    boolean isAction = NdActionHandler.from(activity).handle(null, sUri, null, null, true);
                    if (isAction)
                    {
                        return true;
                    }
                }
            }
        }
        catch (Throwable e)
        {
        }

        // As a last resort, any URI with an actionid opens a page built from its parameters; the
        // single-top and reorder-to-front flags reuse an existing instance instead of stacking a
        // new one.
        try
        {
            String resultUrl = buildActionUrl(uri);
            if (!StringUtils.isEmpty(resultUrl))
            {
                AbstractActivityGroup.ModuleHostActivity.open(activity, AppHelper.getStyleActivity(resultUrl), null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                return true;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // Reached when no case accepted the URI.
        return false;
    }

    /**
     * 根据bookid联网获取书籍信息，并打开或下载
     */
    public static void openBookById(final Activity activity, String bookId, final boolean needOpen)
    {
        try
        {
            // A false AppHelper.checkViewFlag result for this numeric id with 10000 stops the
            // request as a duplicate. A non-numeric id throws, the exception is printed, and the
            // request goes ahead anyway.
            boolean isAllow = AppHelper.checkViewFlag(Integer.valueOf(bookId.trim()), 10000);
            if (!isAllow)
            {
                Logger.d("duplcate  bookId" + bookId);
                return;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        NetWriter nw = new NetWriter();
        nw.append("BookId", bookId);
        String url8004 = nw.url(8004);
        DataPuller dp = new DataPuller(Looper.getMainLooper());
        dp.pullNdData(CacheType.ACT, 8004, url8004, ProtocolData.Response_8004_Book.class, null, null, new PullCallback<ProtocolData.Response_8004_Book>()
        {
            @Override
            public void onPulled(int callTag, final ProtocolData.Response_8004_Book resData, DataState dataState)
            {
                if (resData == null)
                {
                    return;
                }
                // 10000 marks a successful reply; nothing is opened or downloaded for other
                // results.
                if (resData.resultState == 10000)
                {
                    String downlaodPath = StoragePaths.getCurrentDownloadPath();

                    if (!TextUtils.isEmpty(downlaodPath))
                    {
                        // The current path is normalised to one of the two known download roots:
                        // an exact match with the external path keeps the external path, and
                        // anything else becomes the internal path.
                        if (downlaodPath.equals(StoragePaths.getExternalDownloadPath()))
                        {
                            downlaodPath = StoragePaths.getExternalDownloadPath();
                        }
                        else
                        {
                            downlaodPath = StoragePaths.getInternalDownloadPath();
                        }
                    }

                    // With needOpen, the book is read online only while the activity is still
                    // alive; otherwise it is downloaded, provided a download path exists.
                    if (needOpen)
                    {
                        // 直接打开
                        if (activity != null && !activity.isFinishing())
                        {
                            NdActionHandler.from(activity).readOnline(resData.readOnlineHref, true);
                        }
                    }
                    else
                    {
                        // 只下载
                        if (!TextUtils.isEmpty(downlaodPath))
                        {
                            final String dir = downlaodPath;
                            new AsyncTask<Void, Void, Object>()
                            {
                                @Override
                                protected Object doInBackground(Void... params)
                                {
                                    // The file check runs off the main thread; a book whose
                                    // bookName plus .ndl file already exists in the download
                                    // folder is not downloaded again.
                                    boolean ndlExists = new File(dir, resData.bookName + ".ndl").exists();
                                    if (!ndlExists)
                                    {
                                        BookOnlineStarter.startDownload(false, resData.bookName, String.valueOf(resData.bookId), 5, resData.readOnlineHref, -1, 0);
                                    }

                                    return null;
                                }
                                @Override
                                protected void onPostExecute(Object result)
                                {
                                    super.onPostExecute(result);

                                    // The shelf is refreshed either on a BookShelfActivity itself
                                    // or on one hosted as the current child of Changdu.
                                    if (activity instanceof BookShelfActivity)
                                    {
                                        ((BookShelfActivity) activity).refreshBookShelf(true);
                                    }
                                    if (activity instanceof Changdu && ((Changdu) activity).getCurrentActivity() instanceof BookShelfActivity)
                                    {
                                        ((BookShelfActivity) ((Changdu) activity).getCurrentActivity()).refreshBookShelf(true);
                                    }
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                }
                else
                {
                    String message = "pullNdData 8004 onPulled resultState:" + resData.resultState;
                }
            }

            @Override
            public void onError(int callTag, int state, DataState dataState)
            {
                Logger.d(state);
            }
        }, true);
    }


    /**
     * A plain link report: no ad SDK (sent as -1), not Firebase, and zero install duration.
     */
    public static void reportLinkSource(String bookId, String url, int isFbDeferred, PullCallback<ProtocolData.BaseResponse> callApi)
    {
        reportLinkSourceWithFlags(bookId, url, AdSdkType.NONE.ordinal(), false, isFbDeferred, callApi);
    }

    /**
     * Builds and sends the protocol 1029 report; Content always carries the link, and bookid is
     * sent only when it is non-empty.
     */
    public static void reportInstallAttribution(
            String bookId,
            String url,
            int sdk,
            boolean isFirebase,
            int isFbDeferred,
            float installDuration,
            PullCallback<ProtocolData.BaseResponse> callApi
    )
    {
        NetWriter nw = new NetWriter();
        nw.append("Content", url);

        // The enum ordinal is mapped to fixed codes: Facebook 0, AdMob 1, AppsFlyer 2, and -1 for
        // NONE or any other value.
        int sdkOrdinal = -1;
        if (sdk == AdSdkType.FACEBOOK.ordinal())
        {
            sdkOrdinal = 0;
        }
        else if (sdk == AdSdkType.ADMOB.ordinal())
        {
            sdkOrdinal = 1;
        }
        else if (sdk == AdSdkType.APPSFLYER.ordinal())
        {
            sdkOrdinal = 2;
        }
        else if (sdk == AdSdkType.NONE.ordinal())
        {
            // NONE时保持-1
        }

        if (!StringUtils.isEmpty(bookId))
        {
            nw.append("bookid", bookId);
        }
        nw.append("sdk", sdkOrdinal);
        // The Firebase flag is sent as 1 or 0.
        nw.append("isfirebase", isFirebase ? 1 : 0);
        nw.append("IsFbDeferred", isFbDeferred);
        nw.append("Duration", installDuration);
        String url1029 = nw.url(1029);
        DataPuller dp = new DataPuller(Looper.getMainLooper());
        dp.pullNdData(CacheType.ACT, 1029, url1029, ProtocolData.BaseResponse.class, null, null, callApi, false);
    }

    /**
     * Same as reportInstallAttribution, with an install duration of 0.
     */
    public static void reportLinkSourceWithFlags(
            String bookId,
            String url,
            int sdk,
            boolean isFirebase,
            int isFbDeferred,
            PullCallback<ProtocolData.BaseResponse> callApi
    )
    {
        reportInstallAttribution(bookId, url, sdk, isFirebase, isFbDeferred, 0f, callApi);
    }
}
