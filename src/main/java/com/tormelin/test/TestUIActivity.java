/*
 * Opens a screen that only shows the act_ui_test layout.
 */
package com.tormelin.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.R;

public class TestUIActivity extends AppCompatActivity {

    /**
     * Launches this screen from the given activity with an explicit intent.
     */
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, TestUIActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ui_test);
    }
}
