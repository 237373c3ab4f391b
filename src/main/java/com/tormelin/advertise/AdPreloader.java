/*
 * Builds a scene's request URL and loads the 40037 response asynchronously through
 * DefaultDataLoader, then flattens each position's ads into AdRequest objects for
 * Listener.onNewData. A null response, a resultState other than 10000, or a loader failure goes to
 * Listener.onError instead, with the response when there is one.
 */
package com.tormelin.advertise;

import com.tormelin.bookread.AdItemConverter;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.DefaultDataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.List;

/** Fetches the ad units the server configures for a scene (action 40037) as a request list. */
public class AdPreloader {
    public static final int ACTION_SCENE_ADS = 40037;

    public interface Listener {
        void onNewData(List<AdRequestHelper.AdRequest> advertises);

        void onError(int errorCode, ProtocolData.Response_40037 response);
    }

    /**
     * listener is called without a null check, so callers must pass one.
     */
    public static void preload(int sceneId, final Listener listener) {
        String url = new NetWriter().append("sceneId", sceneId).url(ACTION_SCENE_ADS);
        new DefaultDataLoader().loadAsyncFromUrl(CacheType.ACT, ACTION_SCENE_ADS, url, ProtocolData.Response_40037.class, null, null,
                new PullCallback<ProtocolData.Response_40037>() {
                    @Override
                    public void onPulled(int taskId, ProtocolData.Response_40037 response, DataState state) {
                        // Only resultState 10000 counts as success; a null response is reported as
                        // code -1, and any other state, e.g. 500, arrives as onError(500,
                        // response).
                        if (response == null || response.resultState != 10000) {
                            listener.onError(response == null ? -1 : response.resultState, response);
                            return;
                        }
                        listener.onNewData(toRequests(response));
                    }

                    @Override
                    public void onError(int taskId, int errorCode, DataState state) {
                        // Loader failures carry no response, so the listener's second argument is
                        // null here.
                        listener.onError(errorCode, null);
                    }
                }, true, false);
    }

    /**
     * response must be non-null; a null positionAds gives an empty list. Positions without ads are
     * skipped and each ad becomes one request in order, so positions with 3 and 0 ads give 3
     * requests. If a converter yields null, AdType.of keeps it null and AdvertiseFactory.find
     * finds no adapter for that unit.
     */
    static List<AdRequestHelper.AdRequest> toRequests(ProtocolData.Response_40037 response) {
        List<AdRequestHelper.AdRequest> requests = new ArrayList<>();
        if (response.positionAds != null) {
            for (ProtocolData.PositionAd position : response.positionAds) {
                if (position.ads == null) {
                    continue;
                }
                for (ProtocolData.Ad ad : position.ads) {
                    AdRequestHelper.AdRequest request = new AdRequestHelper.AdRequest();
                    request.adSdkType = AdItemConverter.codeToAdSdkType(ad.adSdkType);
                    request.adType = AdType.of(AdItemConverter.codeToAdPlacementType(ad.adType));
                    request.gdsId = ad.id;
                    requests.add(request);
                }
            }
        }
        return requests;
    }
}
