/*
 * Debug screen for trying ads, the database and UI-thread stalls. Every ad path ends in showAds,
 * which asks AdRequestHelper to load a list of requests into the container view. The listener
 * there forwards events to the callback and analytics helpers and toasts failures. The "load ads"
 * button sends fixed AdMob example units after the configured requests. The "load" button builds a
 * single request from two spinners and a typed id. Other buttons run a threaded shelf
 * write-and-read stress test, block the UI thread, or execute a typed action string.
 */
package com.tormelin.test;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.R;
import com.tormelin.advertise.AdAnalyticsHelper;
import com.tormelin.advertise.AdCallbackHelper;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdLoaderHelper;
import com.tormelin.advertise.AdRequestHelper;
import com.tormelin.advertise.AdRequestHelper.AdRequest;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.bookshelf.BookShelfEntity;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.db.BookDbHelper;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.bookshelf.ShelfHelper;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.zone.adapter.HolderListAdapter;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TestActivity extends AppCompatActivity {

    /**
     * Ads are sized to the full screen width in pixels; loaded, click and close events are
     * ignored.
     */
    private void showAds(List<AdRequest> adParams) {
        ToastUtil.show("广告加载中。。。。");
        ViewGroup container = findViewById(R.id.container);
        AdRequestHelper.requestAds(container, adParams, null,getResources().getDisplayMetrics().widthPixels, new AdListener() {
            @Override
            public void onEvent(final String bizCode, final Bundle params) {
                // Inside the anonymous class, this is the AdListener itself, not the activity, so
                // the helpers receive the listener.
                AdCallbackHelper.onEvent(this, bizCode, params);
            }

            @Override
            public void onAdInfo(final AdInfo adInfo) {
                AdCallbackHelper.onAdInfo(this, adInfo);
            }

            @Override
            public void onAdLoaded(final AdSdkType adSdkType, final AdType adType, final String unitId,
                            final String reqId) {
            }

            @Override
            public void onAdReport(final AdSdkType adSdkType, final AdType adType, final String unitId,
                          final String reqId, final Map<String, Long> params) {
                AdAnalyticsHelper.onAdReport(this, adSdkType, adType, unitId, reqId, params);
            }

            @Override
            public void onAdClick(final AdSdkType adSdkType, final AdType adType, final String unitId,
                          final String reqId) {
            }

            @Override
            public void onAdShow(final AdSdkType adSdkType, final AdType adType, final String unitId,
                          final String reqId) {
                AdAnalyticsHelper.onAdShow(this, adSdkType, adType, unitId, reqId);
            }

            @Override
            public void onAdClose(final AdSdkType adSdkType, final AdType adType, final String unitId,
                            final String reqId) {
            }

            @Override
            public void onAdLoadFailed(final AdError adError) {
                 StringBuilder s=new StringBuilder();
                 s.append("广告加载失败:")
                 .append(adError.toString());
                // Any load failure is shown to the user as a toast with the error's text.
                ToastUtil.show("广告加载失败:" + adError.toString());
            }
        });
    }

    /**
     * Builds three AdMob requests (banner, native, rewarded video) using example unit ids.
     */
    private void loadAds(){
        List<AdRequest> adParams = new ArrayList<>();
        adParams.clear();
        AdRequest param1 = new AdRequest();
        param1.adSdkType = AdSdkType.ADMOB;
        param1.adType = AdType.BANNER;
        param1.gdsId = "/6499/example/banner1";
        adParams.add(param1);

        AdRequest param2 = new AdRequest();
        param2.adSdkType = AdSdkType.ADMOB;
        param2.adType = AdType.NATIVE;
        param2.gdsId = "/6499/example/native";
        adParams.add(param2);

        AdRequest param3= new AdRequest();
        param3.adSdkType = AdSdkType.ADMOB;
        param3.adType = AdType.REWARDED_VIDEO;
        param3.gdsId = "/6499/example/rewarded";
        adParams.add(param3);

        // The configured requests come first and the three fixed ones follow, so the list keeps
        // that order for requestAds.
        List<AdRequest> all = AdLoaderHelper.addConfiguredRequests(new ArrayList<>());
        all.addAll(adParams);
        showAds(all);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        findViewById(R.id.loadad).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Debounced per view for 1500 ms, keyed on the view's hashCode rather than its id.
                if (DimenUtil.isClickAllowed(v.hashCode(), 1500)) {
                    loadAds();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.test_db).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (DimenUtil.isClickAllowed(v.hashCode(), 1500)) {
                    runDbStressTest();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.anr).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sleeps on the UI thread for 5000 ms, long enough to reach Android's
                // input-dispatch ANR timeout; this button has no debounce.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_ndaction).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The typed text is run as an action, with the clicked button passed as the source
                // view.
                TextView textView = (TextView)findViewById(R.id.txt_ndaction);
                String action = textView.getText().toString();
                ActionUtil.executeAction(v, action);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both spinners list every enum value in declaration order; the selection is read only
        // when load is clicked.
        Spinner sdkSpinner = (Spinner) findViewById(R.id.sdk);
        AdSdkAdapter adSdkAdapter = new AdSdkAdapter(this);
        sdkSpinner.setAdapter(adSdkAdapter);
        adSdkAdapter.setDataArray(java.util.Arrays.asList(AdSdkType.values()));

        Spinner adTypeSpinner = (Spinner) findViewById(R.id.adtype);
        AdTypeAdapter adTypeAdapter = new AdTypeAdapter(this);
        adTypeSpinner.setAdapter(adTypeAdapter);
        adTypeAdapter.setDataArray(java.util.Arrays.asList(AdType.values()));

        findViewById(R.id.load).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Early exits still call trackViewOnClick, so every path through this handler is
                // tracked.
                if (!DimenUtil.isClickAllowed(v.hashCode(), 1500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                TextView idView = findViewById(R.id.ad_id);
                String id = idView.getText().toString().trim();
                AdSdkType sdkType = (AdSdkType) sdkSpinner.getSelectedItem();
                AdType adType = (AdType) adTypeSpinner.getSelectedItem();

                // A request needs both spinner choices and a non-blank id after trim; otherwise
                // the click does nothing.
                if (sdkType == null || adType == null || StringUtil.isEmpty(id)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                AdRequest param = new AdRequest();
                param.adSdkType = sdkType;
                param.adType = adType;
                param.gdsId = id;

                // Sends a one-element request list, with no configured requests added.
                showAds(Arrays.asList(param));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * On the background executor, clears the shelf, then writes 100 entries while separate
     * executor tasks read the shelf and book tables at the same time. Each loop pass queues one
     * reader task doing 10 shelf lookups and 10 book lookups, so 100 such tasks overlap with the
     * writes. The shelf is notified once at the end.
     */
    private void runDbStressTest(){
        BackgroundTasks.executor.execute(new Runnable() {
            @Override
            public void run() {
                BookDbHelper.getShelfDao().deleteAll();
                List<BookShelfEntity> bookShelfEntityList = new ArrayList<BookShelfEntity>(100000);
                for (int i = 0; i < 100; i++) {
                    final BookShelfEntity entity = PushToShelfNdAction.createBookShelfEntity();
                    // Ids and names follow the loop index, e.g. i = 7 gives bookid7 and bookName7.
                    entity.bookId = "bookid" + i;
                    entity.bookName = "bookName" + i;
                    entity.time = System.currentTimeMillis();
                    bookShelfEntityList.add(entity);
                    BackgroundTasks.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 10; i++) {
                                BookDbHelper.getShelfDao().queryByKey("bookid:" + i);
                                BookDbHelper.getBookDao().queryRecord("bookid:" + i);
                            }
                        }
                    });
                    // Upsert: an update touching no rows (return of 0 or less) means the entry is
                    // missing, so it is inserted.
                    if(BookDbHelper.getShelfDao().update(entity) <= 0) {
                            BookDbHelper.getShelfDao().insert(entity);
                    }
                }
                // Runs after all 100 writes in this task; the reader tasks may still be running.
                ShelfHelper.notifyShelfChanged();
            }
        });
    }

    /**
     * Spinner adapter showing each SDK type's enum name in a centred TextView.
     */
    public class AdSdkAdapter extends HolderListAdapter<AdSdkType, AdSdkAdapter.AdSdkViewHolder> {
        public AdSdkAdapter(Context context) {
            super(context);
        }

        public class AdSdkViewHolder extends HolderListAdapter.PagedViewHolder<AdSdkType> {
            public AdSdkViewHolder(View itemView) {
                super(itemView);
                ((TextView)itemView).setGravity(Gravity.CENTER);
            }

            @Override
            protected void bindData(AdSdkType obj) {
                ((TextView)rootView).setText(obj.name());
            }
        }

        @Override
        protected AdSdkViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            // A bare TextView per item matches the casts in the holder.
            return new AdSdkViewHolder(new TextView(parent.getContext()));
        }
    }

    /**
     * Same layout as AdSdkAdapter, but for ad types.
     */
    public class AdTypeAdapter extends HolderListAdapter<AdType, AdTypeAdapter.AdTypeViewHolder> {
        public AdTypeAdapter(Context context) {
            super(context);
        }

        public class AdTypeViewHolder extends HolderListAdapter.PagedViewHolder<AdType> {
            public AdTypeViewHolder(View itemView) {
                super(itemView);
                ((TextView)itemView).setGravity(Gravity.CENTER);
            }

            @Override
            protected void bindData(AdType obj) {
                ((TextView)rootView).setText(obj.name());
            }
        }

        @Override
        protected AdTypeViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            return new AdTypeViewHolder(new TextView(parent.getContext()));
        }
    }
}
