package com.tormelin.home;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.download.DownloadManager;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;
import java.util.ArrayList;

import fileutil.FileUtil;

/**
 * Loading of the splash ad; the result is handed to {@link SplashAdController.OnAdLoadListener}.
 * {@link #fetchSplashAds()} asks the server for the adverts of the next starts.
 */
public class SplashAdLoader {
    /** The splash adverts' action. */
    public static final int ACTION_SPLASH_ADVERTS = 1016;

    /** A splash ad that finished loading: the view that shows it and the link it opens. */
    public static class LoadedAd {
        public final View adView;
        public final String link;

        public LoadedAd(View adView, String link) {
            this.adView = adView;
            this.link = link;
        }
    }

    /** Where the splash finds the image of an in-house advert (SimpleSplashFragment reads it there). */
    public static String imageFile(String imgSrc) {
        return FileUtil.getAbsolutePath("/download/adv/img/" + imgSrc.hashCode() + ".img");
    }

    /**
     * Fetches the splash adverts (1016), keeps them with {@link SplashAdStore#saveSplashAds} and
     * downloads the in-house adverts' images the splash has not got yet.
     */
    public static void fetchSplashAds() {
        String url = new NetWriter().url(ACTION_SPLASH_ADVERTS);
        new DataPuller().pullData(CacheType.ACT, ACTION_SPLASH_ADVERTS, url, ProtocolData.Response_1016.class, null, null,
                new PullCallback<ProtocolData.Response_1016>() {
                    @Override
                    public void onPulled(int code, ProtocolData.Response_1016 response, DataState state) {
                        if (response == null || response.resultState != 10000 || response.advInfoList == null) {
                            return;
                        }
                        SplashAdStore.saveSplashAds(response.advInfoList, FileUtil.getAbsolutePath("/download/adv/img/%d.img"));
                        final ArrayList<ProtocolData.PandaAdvInfo> adverts = response.advInfoList;
                        BackgroundTasks.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                for (ProtocolData.PandaAdvInfo advert : adverts) {
                                    if (TextUtils.isEmpty(advert.imgSrc) || !TextUtils.isEmpty(advert.gdsId)) {
                                        continue;
                                    }
                                    File file = new File(imageFile(advert.imgSrc));
                                    if (!file.isFile()) {
                                        file.getParentFile().mkdirs();
                                        DownloadManager.getInstance().download(advert.imgSrc, file.getAbsolutePath(), -1);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, int error, DataState state) {
                    }
                }, true);
    }
}
