/*
 * Screen contract for the VIP task page: render the protocol 33002 response.
 */
package com.tormelin.changxiang;

import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.ProtocolData;

public interface ChangXiangVipTaskView extends IView {
    void showTaskData(ProtocolData.Response_33002 data);
}
