package com.tormelin.zone.ndaction;

import android.webkit.WebView;

/**
 * 不依赖view的业务入口，run时以空的view调用{@link #runWithView}
 */
public abstract class NdAction2 extends NdActionBinder{

    /**
     * Final so that subclasses cannot bypass runWithView; every run call reaches runWithView with
     * a null view.
     */
    @Override
    protected final int run(NdActionArgs args, NdActionHandler handler) {
        return runWithView(null,args,handler);
    }
    /**
     * @param view    当前的View
     * @param args    参数
     * @param handler handler
     * @return 运行结果 0： 表示执行成功，<0表示执行失败
     */
    @Override
    protected abstract int runWithView(WebView view, NdActionArgs args, NdActionHandler handler);
}
