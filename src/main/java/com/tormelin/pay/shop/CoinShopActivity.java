/*
 * Runs the coin shop screen. onCreate builds the list and the balance line, then starts
 * reloadData, which pulls 3707 with the book id and page source and either fills CoinItemAdapter
 * or shows the empty text. A tap reads the ChargeItem_3707 from the view's tag and goes to the
 * static pay, which the bundle page also calls. pay asks PayHelper for a channel and starts the
 * payment. The first back press waits on the 3709 request, and retentionAsked makes every later
 * back press close the shop at once.
 */
package com.tormelin.pay.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.app.PayHelper;
import com.tormelin.R;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.pay.AbsPay2Activity;
import com.tormelin.pay.CoinItemAdapter;
import com.tormelin.recharge.retention.RechargeRetentionDialog;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import app.pay.init.PayConfig;

/**
 * The coin shop: the coin bundles on offer (3707) with the account's balance; a tap on a bundle
 * pays it through the pay service's channel (the last used one, else the first). Leaving the shop
 * the first time shows the server's offer for staying, when there is one.
 */
public class CoinShopActivity extends AbsPay2Activity<BasePresenter> {

    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_SOURCE = "pageSource";
    /**
     * Aliases of the two extra keys. AbsPayActivity reads the book id and page source through
     * them, so they must keep the values of the KEY_ constants.
     */
    public static final String bookIdKey = KEY_BOOK_ID;
    public static final String pageSourceKey = KEY_SOURCE;

    private final DataPuller puller = new DataPuller();
    private CoinItemAdapter adapter;
    private TextView balanceText;
    private TextView emptyText;
    /**
     * Set on the first back press and never cleared, so the retention offer is asked for at most
     * once per activity instance.
     */
    private boolean retentionAsked;

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; the shop makes its own requests through the puller.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_shop);
        findViewById(R.id.shop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balanceText = (TextView) findViewById(R.id.shop_balance);
        emptyText = (TextView) findViewById(R.id.shop_empty);
        setupChargeTips((TextView) findViewById(R.id.shop_tips));
        RecyclerView list = (RecyclerView) findViewById(R.id.shop_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoinItemAdapter(this);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = v.getTag(R.id.style_click_wrap_data);
                if (item instanceof ProtocolData.ChargeItem_3707) {
                    pay((ProtocolData.ChargeItem_3707) item);
                }
            }
        });
        list.setAdapter(adapter);
        // The balance comes from the current session at creation, or 0 and 0 when there is no
        // session. reloadData does not redraw it.
        showBalance();
        reloadData();
    }

    @Override
    public void reloadData() {
        NetWriter netWriter = new NetWriter();
        if (!TextUtils.isEmpty(getBookId())) {
            netWriter.append("BookId", getBookId());
        }
        if (!TextUtils.isEmpty(getPageSource())) {
            netWriter.append("PageSource", getPageSource());
        }
        puller.pull(CacheType.ACT, 3707, netWriter.url(3707), ProtocolData.Response_3707.class, null, null,
                new PullCallback<ProtocolData.Response_3707>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.Response_3707 response, DataState state) {
                        // The list is filled only for resultState 10000 with a non-null item list.
                        // An empty list, a failed state or a transport error all show the empty
                        // text.
                        if (response != null && response.resultState == 10000 && response.items != null) {
                            adapter.setDataArray(response.items);
                            adapter.notifyDataSetChanged();
                            emptyText.setVisibility(response.items.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }, true);
    }

    private void showBalance() {
        UserSession session = SessionManager.getSession();
        // coin_shop_balance is filled with the coins first, then the gift coins.
        balanceText.setText(getString(R.string.coin_shop_balance, session == null ? 0 : session.getMoney(),
                session == null ? 0 : session.getGiftMoney()));
    }

    private void pay(ProtocolData.ChargeItem_3707 item) {
        // The item's price goes to pay as is, whereas the bundle page divides its card price by
        // 100 first.
        pay(this, String.valueOf(item.price), item.title, item.itemId);
    }

    /** Pays an item through the chosen channel; without a channel nothing can be paid. */
    public static void pay(Activity activity, String price, String title, String itemId) {
        // findProduct(0, true) picks the channel. When it yields null, a toast is shown and no
        // payment starts.
        PayConfig.ChannelConfig channel = PayHelper.findProduct(0, true);
        if (channel == null) {
            Toast.makeText(activity, R.string.ipay_pay_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        PayHelper.startPayWithProduct(activity, channel, price, title, "", itemId);
    }

    /**
     * The first time the reader leaves, the server may offer a bonus for staying (3709): it is
     * shown in the retention dialog ("do it" stays in the shop); without an offer the shop closes.
     */
    @Override
    public void onBackPressed() {
        // Any later back press, including one made while the 3709 request is still pending, goes
        // straight to the normal back handling.
        if (retentionAsked) {
            super.onBackPressed();
            return;
        }
        // The flag is set before the request goes out, so a failed or empty answer is not asked
        // for again.
        retentionAsked = true;
        NetWriter netWriter = new NetWriter();
        if (!TextUtils.isEmpty(getBookId())) {
            netWriter.append("BookId", getBookId());
        }
        puller.pull(CacheType.ACT, 3709, netWriter.url(3709), ProtocolData.Response_3709.class, null, null,
                new PullCallback<ProtocolData.Response_3709>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.Response_3709 response, DataState state) {
                        // The answer can arrive after the activity has started finishing; in that
                        // case no dialog is shown.
                        if (isFinishing()) {
                            return;
                        }
                        // An offer counts only with resultState 10000 and a non-empty title.
                        // Otherwise, as on error, the shop finishes.
                        if (response != null && response.resultState == 10000 && !TextUtils.isEmpty(response.title)) {
                            RechargeRetentionDialog dialog = new RechargeRetentionDialog();
                            dialog.setResponse(response);
                            // The dialog is a fragment shown under the tag "retention" on the
                            // support fragment manager; what its buttons do is up to
                            // RechargeRetentionDialog.
                            dialog.show(getSupportFragmentManager(), "retention");
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                        finish();
                    }
                }, true);
    }
}
