/*
 * Opens only to store itself in AdRequestHelper.loadContext and then finishes at once. The field
 * keeps this reference after finish, and AdvertiseService.onDestroy sets it back to null.
 */
package com.tormelin.advertise;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class AdvertiseRewardLoadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdRequestHelper.loadContext = AdvertiseRewardLoadActivity.this;

        // 站岗
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
