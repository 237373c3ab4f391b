/*
 * Presenter action for the VIP task screen: claim one listed book.
 */
package com.tormelin.changxiang;

import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

public interface ChangXiangVipTaskPresenter extends IPresenter {
    void receiveBook(ProtocolData.Response_33002_Book book);
}
