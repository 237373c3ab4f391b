/*
 * Contract for an analytics service: set its key, start and stop sending with a Context, register
 * a link callback, and simulate the app going to the background.
 */
package com.tormelin.component.core.service;

import android.content.Context;

import com.tormelin.component.core.IComponentService;
import com.tormelin.component.core.service.model.AfLinkCallBack;

public interface AnalyticsAfService extends IComponentService {

    void setAppKey(String appKey);//设置appkey

    void start(Context context);//开始发送数据

    void stop(Context context);//停止发送数据
    
    void setLinkListener(AfLinkCallBack callBack);//设置链接监听

    //模拟app 切换到后台
    void simulateAppSwitch(Context context);


}
