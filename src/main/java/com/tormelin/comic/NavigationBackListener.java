package com.tormelin.comic;

import android.app.Activity;
import android.view.View;

/**
 * The back arrow of a comic screen closes it.
 */
public class NavigationBackListener implements View.OnClickListener {
    private final Activity activity;

    public NavigationBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
