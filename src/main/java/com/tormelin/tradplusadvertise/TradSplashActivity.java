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
        // Assigned before TradSplashAd.pending is consulted, so getAdAct already returns this
        // instance during that call.
        adActivity = this;
        // Finishes at once when TradSplashAd.pending is null or its isReady() is false.
        if (TradSplashAd.pending != null && TradSplashAd.pending.isReady()) {
            TradSplashAd.pending.show(root);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing TradSplashAd.pending means it serves at most one activity.
        TradSplashAd.pending = null;
        adActivity = null;
        super.onDestroy();
    }
}
