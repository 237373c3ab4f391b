package com.tormelin.tradplusadvertise;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.trad.ad.R;

public class TradSplashActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance. It is set in onCreate and cleared in onDestroy.
     */
    private static TradSplashActivity adActivity;

    /**
     * Returns null once the activity is finishing or destroyed, never a dying instance.
     */
    public static TradSplashActivity getAdAct() {
        if (adActivity == null || adActivity.isFinishing() || adActivity.isDestroyed()) {
            return null;
        }
        return adActivity;
    }

    @Override
    public void finish() {
        super.finish();
        // 0, 0 suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trad_splash_act_layout);
        ViewGroup root = findViewById(R.id.main_root);
        // Assigned before i_2.f is consulted, so getAdAct already returns this instance during
        // that call.
        adActivity = this;
        // Finishes at once when i_2.f is null or its a() is false.
        if (i_2.f != null && i_2.f.a()) {
            i_2.f.i(root);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing i_2.f means it serves at most one activity.
        i_2.f = null;
        adActivity = null;
        super.onDestroy();
    }
}
