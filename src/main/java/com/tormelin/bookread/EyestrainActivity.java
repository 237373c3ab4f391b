package com.tormelin.bookread;

import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * The eye-strain reminder: a rest is suggested; "listen" turns eye care on, so the reader goes on
 * by listening when it is back on top, "go on reading" only closes the reminder.
 */
public class EyestrainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyestrain);
        findViewById(R.id.eyestrain_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EyestrainReminder.setEyeCareOn(true);
                finish();
            }
        });
        findViewById(R.id.eyestrain_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
