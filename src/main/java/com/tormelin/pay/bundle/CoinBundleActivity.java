/*
 * Runs the bundle purchase page. It sets up two layout holders from view stubs and asks the
 * presenter to load data for the book id and page source taken from the intent. Each response goes
 * to the new layout when it is flagged new and carries a new response, and to the old layout
 * otherwise. After a successful payment it schedules three delayed reloads on the shared
 * application handler, and onDestroy removes them. The new layout's retry action reruns the first
 * load.
 */
package com.tormelin.pay.bundle;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.pay.AbsPayActivity;
import com.tormelin.pay.shop.CoinShopActivity;
import com.ralmetix.app.PaySdkManager;
import com.ralmetix.app.PayUiHelper;
import com.ralmetix.business.PayBusinessFixer;

/**
 *
 * 组合包购买页
 *
 */
public class CoinBundleActivity extends AbsPayActivity<BundleContract.BundlePresenter> implements BundleContract.BundleView {

    private BundleOldLayoutHolder oldLayout;
    private BundleLayout590Holder layout590;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 99 is passed on as this activity's own OK result. Every
        // other result is ignored.
        if(requestCode == 99) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_coin_bundle_layout);

        oldLayout = new BundleOldLayoutHolder(this, (ViewStub) find(R.id.old_layout_stub));
        // 新组合包布局
        layout590 = new BundleLayout590Holder(this, (ViewStub) find(R.id.layout_590_stub));
        layout590.setRetryListener(new BundleLayout590Holder.RetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });

        initData();

        // Only the no-argument onSuccess schedules reloads. The same runnable is posted at 2, 5
        // and 10 seconds, so the page fetches its data three times.
        PaySdkManager.setPayListener(new PaySdkManager.PaySdkListener() {
            @Override
            public void onSuccess() {
                if (ApplicationInit.handler != null) {
                    ApplicationInit.handler.postDelayed(refreshRunnable, 2000);
                    ApplicationInit.handler.postDelayed(refreshRunnable, 5000);
                    ApplicationInit.handler.postDelayed(refreshRunnable, 10000);
                }
            }

            @Override
            public void onPayFailed() {
                // Here this refers to the anonymous listener, not the activity.
                PayUiHelper.onPayFailed(this);
            }

            @Override
            public void onSuccess(boolean isSign) {
                PayUiHelper.onSuccess(this, isSign);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending reloads are removed before the page is torn down. Because all three posts use
        // the same runnable, one removeCallbacks call drops all of them.
        if (ApplicationInit.handler != null) {
            ApplicationInit.handler.removeCallbacks(refreshRunnable);
        }
        super.onDestroy();

        new PayBusinessFixer(ApplicationInit.appContext, 3).fix();
    }

    /**
     * This single instance is shared by every post, which is what lets onDestroy cancel them all
     * together.
     */
    private Runnable refreshRunnable = () -> refresh();

    @Override
    protected void onResume() {
        super.onResume();

        reportTimingOnCreate(40000012L);
    }

    private void initData() {
        // The first load and a retry pass true as the last argument. Reloads pass false.
        getPresenter().loadData(getBookId(), getPageSource(),true);
    }

    private void refresh() {
        reloadData();
    }

    public void reloadData() {
        getPresenter().loadData(getBookId(), getPageSource(),false);
    }
    @Override
    protected BundleContract.BundlePresenter createPresenter() {
        return new BundlePresenterImpl(this);
    }

    @Override
    public void showData(ProtocolData.Response_3708 data) {
        // The new layout is used only when the response is flagged new and the new response is
        // present. Every other case goes to the old layout.
        if(data.isNewResponse && data.newResponse3708 != null) {
            layout590.bindData(data);
        } else {
            oldLayout.bindData(data);
        }
    }

    @Override
    protected String getBookId() {
        return getIntent().getStringExtra(CoinShopActivity.bookIdKey);
    }

    @Override
    protected String getPageSource() {
        return getIntent().getStringExtra(CoinShopActivity.pageSourceKey);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    @Override
    public boolean isBundlePage() {
        return true;
    }
}
