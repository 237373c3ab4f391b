/*
 * Ties the user centre contract to a single 1204 request made through a DataPuller. refresh builds
 * the url and pulls it, and the callback routes the result to showUserInfo or onError. There is no
 * model: createModel gives null and the presenter works with the view alone.
 */
package com.tormelin.mvp.personal2;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Loads the user centre (1204) for Personal2Activity; a 10000 answer is shown, anything else is
 * an error.
 */
public class PersonalPresenter extends BasePresenter<Personal2Contract.View2, Object> implements Personal2Contract.Presenter {

    private final DataPuller puller = new DataPuller();

    public PersonalPresenter(Personal2Contract.View2 view) {
        super(view);
    }

    @Override
    public Object createModel() {
        return null;
    }

    @Override
    public void refresh() {
        String url = new NetWriter().url(1204);
        puller.pull(CacheType.ACT, 1204, url, ProtocolData.Response_1204.class, null, null,
                new PullCallback<ProtocolData.Response_1204>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.Response_1204 response, DataState state) {
                        // The view can be detached by the time the answer arrives, and then
                        // nothing is shown.
                        if (getView() == null) {
                            return;
                        }
                        // A null answer, or any state other than 10000, is reported to the view
                        // the same way as a failed request.
                        if (response != null && response.resultState == 10000) {
                            getView().showUserInfo(response);
                        } else {
                            getView().onError();
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                        // The same detached-view guard applies to network errors.
                        if (getView() != null) {
                            getView().onError();
                        }
                    }
                }, true);
    }

    @Override
    public void onBannerClick() {
    }
}
