/*
 * Persists splash advert descriptions as a JSON array string through AppHelper and reads back the
 * one to show now. saveSplashAds writes the server's list, giving each entry a local image path
 * built from a pattern. loadCachedSplashAd filters the stored entries by their begin/end window
 * and prefers an in-house image advert over one that carries an ad-network splash id.
 */
package com.tormelin.home;

import android.text.TextUtils;

import com.tormelin.advertise.AdvertiseApiStubImpl;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdStore {
    /**
     * 读取缓存中的闪屏广告
     */
    public static AdInfo loadCachedSplashAd() {
        // Returns null when nothing is stored.
        String adsJson = AppHelper.getAdInfo();
        if(TextUtils.isEmpty(adsJson)) return null;
        // an in-house advert of today comes first, else an ad network's (SplashAdController fetches it)
        AdInfo networkAd = null;

        // A missing key or bad JSON aborts the scan, and the method then returns whatever network
        // advert it had found before that point.
        try {
            JSONArray array = new JSONArray(adsJson);
            for(int i = 0; i < array.length(); i++) {
                JSONObject adJson = (JSONObject)array.get(i);

                long beginTimeStamp = System.currentTimeMillis();
                long startTimeStamp =  AppAdvertDialog.parseTime(adJson.getString("beginTime"));
                long endTimeStamp =  AppAdvertDialog.parseTime(adJson.getString("endTime"));
                // The window test uses AppAdvertDialog.parseTime, so an unparseable end time (0)
                // makes the entry never current, while an unparseable begin time (0) counts as
                // already started.
                if(startTimeStamp <= beginTimeStamp && endTimeStamp >= beginTimeStamp){
                    AdInfo info = new AdInfo();
                    info.beginTime = adJson.getString("beginTime");
                    info.endTime = adJson.getString("endTime");
                    info.duration = adJson.getInt("duration");
                    info.href = adJson.getString("href");
                    info.imgSrc = adJson.getString("imgSrc");
                    info.imgPath = adJson.getString("imgPath");
                    info.id = adJson.getLong("id");
                    info.isFullScreen = adJson.getInt("isFullScreen");
                    info.splashId = adJson.getString("splashId");
                    info.showTimes = adJson.getInt("ShowTimes");

                    if(TextUtils.isEmpty(info.splashId)) return info;
                    // Only the first current network advert is kept.
                    if (networkAd == null) networkAd = info;
                }
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }
        return networkAd;
    }

    /**
     * 保存闪屏广告数据
     */
    public static void saveSplashAds(ArrayList<ProtocolData.PandaAdvInfo> advInfos, String imagePathPattern) {
        ArrayList<ProtocolData.PandaAdvInfo> advs = new ArrayList<>();

        JSONArray advArray = new JSONArray();
        for (int i = 0; i < advInfos.size(); i++) {
            JSONObject advObj = new JSONObject();
            try {
                // Entries with an ad-network id are dropped when AdvertiseFactory's API is an
                // AdvertiseApiStubImpl.
                if (!TextUtils.isEmpty(advInfos.get(i).gdsId) && AdvertiseFactory.getAdvertiseApi() instanceof AdvertiseApiStubImpl)
                    continue;

                advObj.put("beginTime", advInfos.get(i).beginTime);
                advObj.put("endTime", advInfos.get(i).endTime);
                advObj.put("duration", advInfos.get(i).duration);
                advObj.put("href", advInfos.get(i).href);
                advObj.put("imgSrc", advInfos.get(i).imgSrc);
                // The image path uses the index in the incoming list, so dropped entries leave
                // gaps: with the pattern splash_%d.png, the third entry gets splash_2.png.
                advObj.put("imgPath", String.format(imagePathPattern, i));
                advObj.put("id", advInfos.get(i).id);
                advObj.put("isFullScreen", advInfos.get(i).isFllScreen);
                // A null network id is stored as an empty string, so the loader treats the entry
                // as in-house.
                advObj.put("splashId", advInfos.get(i).gdsId == null ? "" : advInfos.get(i).gdsId);
                advObj.put("ShowTimes", advInfos.get(i).showTimes);
                advArray.put(advObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {
            // Joins each entry's JSON text with commas; if no entry survived there is no comma, so
            // the method returns and the previously saved list stays.
            String objStr = "[";
            for (int i = 0; i < advArray.length(); i++){
                objStr += advArray.getString(i) + ",";
            }
            if(objStr.indexOf(",") < 0) return;

            // Drops the trailing comma before closing the array.
            AppHelper.saveAdInfo(objStr.substring(0, objStr.length() - 1) + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
