/*
 * Shows the gender choice page of the guide and stores the answer in the "setting" preferences,
 * then completes the guide and finishes the activity. start skips the page when a choice was
 * already recorded: it saves the stored value again and completes at once. Otherwise it shows the
 * layout, binds the three buttons to one GenderClickListener and sets FIRST_IN_KEY. GuideActivity
 * reads the same preference keys by their literal strings, so the two must stay equal.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;

/**
 * 用户性别选择
 */
public class GenderSelectGuide implements GuideStep {


    /**
     * Stored gender codes; a gender that was never stored reads back as -1.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    public static final int SKIP = 3;

    public static final String GENDER_SELECTED_KEY = "is_gender_first_tag";
    public static final String GENDER_VALUE_KEY = "first_select_gender";
    public static final String FIRST_IN_KEY = "is_first_in";

    // ==================
    // 性别选择 本地处理
    // ==================

    private Activity activity;
    private GenderClickListener clickListener;
    private GuideCallback guideCallback;

    public GenderSelectGuide(Activity activity, GuideCallback finishCallback) {
        this.activity = activity;
        this.guideCallback = finishCallback;
    }

    /**
     * commit writes synchronously, so the value is stored before guideCallback.onComplete runs.
     * GuideActivity's callback reads first_select_gender right away to pass it to SplashActivity.
     */
    private void saveGenderAndFinish(int gender, boolean selected) {

        SharedPreferences config = activity.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putInt(GenderSelectGuide.GENDER_VALUE_KEY, gender);
        editor.putBoolean(GenderSelectGuide.GENDER_SELECTED_KEY, selected);
        editor.commit();

        if (guideCallback != null) {
            guideCallback.onComplete();
        }

    }

    private void bindGenderButtons() {

        clickListener = new GenderClickListener();

        // If a layout lacks one of these views, findViewById returns null and the exception is
        // caught. The buttons after the missing one then stay unbound.
        try {
            activity.findViewById(R.id.woman)
                    .setOnClickListener(clickListener);
            activity.findViewById(R.id.man)
                    .setOnClickListener(clickListener);
            activity.findViewById(R.id.bt_unknow)
                    .setOnClickListener(clickListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finish() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void start(Bundle bundle) {

        SharedPreferences config = activity.getSharedPreferences("setting",
                Context.MODE_PRIVATE);

        boolean isGenderTag = config.getBoolean(GenderSelectGuide.GENDER_SELECTED_KEY, false);
        // For a returning user, the stored gender (or -1) goes through the same save-and-complete
        // path, and the activity closes without showing the page.
        if (isGenderTag) {
            saveGenderAndFinish(config.getInt(GenderSelectGuide.GENDER_VALUE_KEY, -1), true);
            activity.finish();
            return;
        }

        Analytics.onEvent(activity,
                "XB-XZ-000", "性别选择-页面展示");

        activity.setContentView(R.layout.first_gender_select_layout);

        bindGenderButtons();

        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean(FIRST_IN_KEY, true);
        editor.commit();

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public class GenderClickListener implements View.OnClickListener {

        public void onClick(View v) {
            v.setSelected(true);

            // Each known button records its code and completes the guide. An unknown id saves
            // nothing, but the activity is still finished below.
            switch (v.getId()) {
                case R.id.bt_unknow:
                    Analytics.onEvent(activity, "XB-XZ-003", "性别选择-跳过");
                    saveGenderAndFinish(SKIP, true);
                    break;
                case R.id.woman:
                    Analytics.onEvent(activity, "XB-XZ-002", "性别选择-女");
                    saveGenderAndFinish(FEMALE, true);
                    break;
                case R.id.man:
                    Analytics.onEvent(activity, "XB-XZ-001", "性别选择-男");
                    saveGenderAndFinish(MALE, true);
                default:
                    break;
            }

            // Runs after saveGenderAndFinish has already called the guide callback.
            activity.finish();
        }
    }

    public void onResume() {

    }

}
