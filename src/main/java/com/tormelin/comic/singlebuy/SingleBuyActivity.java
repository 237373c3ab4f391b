/*
 * A small purchase screen started for a result. start packs the book, tip, chapter, purchase URL
 * and name into the intent, and onCreate fills in the title and tip and wires three buttons. The
 * purchase runs on a worker thread and its answer is handled back on the UI thread, where the
 * buying flag blocks a second request.
 */
package com.tormelin.comic.singlebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Buying one locked comic chapter: shows the price; "buy" asks the purchase link (20002) and
 * closes with RESULT_OK once the chapter's file is granted; when it is refused the server's
 * message shows and the coin shop is offered. Cancel closes with RESULT_CANCELED.
 */
public class SingleBuyActivity extends BaseActivity {
    public static final String EXTRA_BOOK_ID = "book_id";
    public static final String EXTRA_BUY_TIP = "buy_tip";
    public static final String EXTRA_CHAPTER_ID = "chapter_id";
    public static final String EXTRA_BUY_ACTION = "buy_action";
    public static final String EXTRA_CHAPTER_NAME = "chapter_name";
    public static final String EXTRA_AUTO_BUY = "auto_buy";
    /**
     * The action the coin-shop button runs through the base activity.
     */
    private static final String RECHARGE_ACTION = "ndaction:rechargecoin()";

    private TextView tipView;
    private View rechargeButton;
    /**
     * True while a purchase request is in flight; buy sets it and the posted answer clears it.
     */
    private volatile boolean buying;

    /**
     * requestCode lets the caller recognise this screen's result in its onActivityResult.
     */
    public static void start(Activity activity, String bookId, String buyTip, String chapterId, String buyNdAction,
                             int requestCode, String chapterName, boolean autoBuy) {
        Intent intent = new Intent(activity, SingleBuyActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BUY_TIP, buyTip);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        intent.putExtra(EXTRA_BUY_ACTION, buyNdAction);
        intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
        intent.putExtra(EXTRA_AUTO_BUY, autoBuy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_buy);
        ((TextView) findViewById(R.id.single_buy_title)).setText(getIntent().getStringExtra(EXTRA_CHAPTER_NAME));
        tipView = (TextView) findViewById(R.id.single_buy_tip);
        tipView.setText(getIntent().getStringExtra(EXTRA_BUY_TIP));
        rechargeButton = findViewById(R.id.single_buy_recharge);
        // The coin-shop button stays hidden until a purchase is refused.
        rechargeButton.setVisibility(View.GONE);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeNdAction(RECHARGE_ACTION);
            }
        });
        findViewById(R.id.single_buy_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        findViewById(R.id.single_buy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives an explicit RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // With auto-buy the purchase starts at once, and the screen still shows in case it is
        // refused.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_BUY, false)) {
            buy();
        }
    }

    private void buy() {
        final String url = getIntent().getStringExtra(EXTRA_BUY_ACTION);
        // Taps are ignored while a purchase runs, and nothing happens when no purchase URL was
        // passed.
        if (buying || TextUtils.isEmpty(url)) {
            return;
        }
        buying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetch returns the answer directly instead of through a callback, so the wait
                // happens on this worker thread.
                final ProtocolData.BuyResponse response = new DataPuller().fetch(CacheType.ACT, 20002, url,
                        ProtocolData.BuyResponse.class);
                // Views and activity state may only be touched on the UI thread, so the answer is
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the finishing check, so it is reset on every
                        // answer.
                        buying = false;
                        if (isFinishing()) {
                            return;
                        }
                        // Success needs state 10000 and a non-empty download URL; a success state
                        // without a URL counts as refused.
                        if (response != null && response.resultState == 10000 && !TextUtils.isEmpty(response.downloadUrl)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            return;
                        }
                        // The tip is replaced by the reason, e.g. a null answer shows the
                        // connection error.
                        tipView.setText(response != null && !TextUtils.isEmpty(response.errMsg) ? response.errMsg
                                : getString(R.string.net_connect_error));
                        // The button stays visible from then on, and buy can still be tried again.
                        rechargeButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, "comic-single-buy").start();
    }
}
