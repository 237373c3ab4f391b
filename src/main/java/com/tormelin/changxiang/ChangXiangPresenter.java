/*
 * Actions the VIP centre screen asks of its presenter: open the reward task, buy VIP, reload the
 * page.
 */
package com.tormelin.changxiang;

import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

public interface ChangXiangPresenter extends IPresenter {
    void openRewardTask();

    void purchaseVip(ProtocolData.UserInfo1 userInfo);

    void loadData();
}
