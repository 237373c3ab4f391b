package com.tormelin.comic;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * "Start reading" on the comic's intro pictures: runs the read link and closes the pictures.
 */
public class ReadButtonListener implements View.OnClickListener {
    private final Activity activity;
    private final String readUrl;

    public ReadButtonListener(Activity activity, String readUrl) {
        this.activity = activity;
        this.readUrl = readUrl;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(readUrl)) {
            NdActionHandler.from(activity).handle(readUrl);
        }
        activity.finish();
    }
}
