/*
 * Contract for one page of the guide hosted by GuideActivity, which forwards its finish,
 * activity-result, key and resume events to the current step.
 */
package com.tormelin.common.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface GuideStep {

    void finish();

    /**
     * 上一页的回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onResume();

    /**
     * 调用相应的页面流程
     */
    void start(Bundle bundle);

}
