/*
 * Shows the newer layout of the 3708 response inside a ViewStub, which is inflated on the first
 * bindData call. Later calls reuse the inflated views and only rebind the texts and cards. Each
 * card is wrapped in a CoinBundleItem for DailyCoinBundle590Adapter. A card click reaches the
 * holder's listener, which pays through CoinShopActivity.pay. A click on the empty view goes to
 * the RetryListener the screen set.
 */
package com.tormelin.pay.bundle;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.pay.shop.CoinShopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer bundle page: title and subtitle, the bundle cards (a tap on a card's offer pays it),
 * and a retry when no card came.
 */
public class BundleLayout590Holder {

    public interface RetryListener {
        void onRetry();
    }

    private final Activity activity;
    private final ViewStub stub;
    private View root;
    private DailyCoinBundle590Adapter adapter;
    private RetryListener retryListener;

    public BundleLayout590Holder(Activity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void bindData(ProtocolData.Response_3708 data) {
        // A ViewStub can be inflated only once, so root doubles as the flag for the one-time setup
        // of the list, adapter and listeners.
        if (root == null) {
            root = stub.inflate();
            RecyclerView list = (RecyclerView) root.findViewById(R.id.bundle_list);
            list.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new DailyCoinBundle590Adapter(activity);
            adapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object card = v.getTag(R.id.style_click_wrap_data);
                    // The card is read from the view's tag style_click_wrap_data. Anything else,
                    // or a card with hasBuy set, is ignored.
                    if (card instanceof ProtocolData.CardInfo && !((ProtocolData.CardInfo) card).hasBuy) {
                        ProtocolData.CardInfo info = (ProtocolData.CardInfo) card;
                        // The price is divided by 100 before it is sent: a price of 600 goes out
                        // as "6.0".
                        CoinShopActivity.pay(activity, String.valueOf(info.price / 100f), info.title, info.itemId);
                    }
                }
            });
            list.setAdapter(adapter);
            root.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        }
        ProtocolData.NewResponse3708 response = data.newResponse3708;
        ((TextView) root.findViewById(R.id.title)).setText(response.title);
        ((TextView) root.findViewById(R.id.sub_title)).setText(response.subTitle);
        List<CoinBundleItem> items = new ArrayList<>();
        if (response.cards != null) {
            for (ProtocolData.CardInfo card : response.cards) {
                items.add(new CoinBundleItem(card));
            }
        }
        adapter.setDataArray(items);
        adapter.notifyDataSetChanged();
        // With no cards, the empty view is shown instead of the list, and a click on it retries.
        root.findViewById(R.id.empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
