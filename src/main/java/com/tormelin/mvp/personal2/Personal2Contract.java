package com.tormelin.mvp.personal2;

import com.tormelin.mvp.BaseView;
import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The user centre: the presenter loads the centre's data (1204), the view shows it.
 */
public interface Personal2Contract {

    interface Presenter extends IPresenter {
        void refresh();

        void onBannerClick();
    }

    interface View2 extends BaseView {
        void showUserInfo(ProtocolData.Response_1204 result);

        void onError();

        void showBanner(ProtocolData.Response_1204_Banners banner);
    }
}
