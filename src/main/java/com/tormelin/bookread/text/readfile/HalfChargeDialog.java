/*
 * Shows a recharge dialog for a locked chapter. The constructor fills in the balance, wires the
 * bundle list and the "more" button, and starts the 3707 request whose items fill the list. A
 * bundle tap leads to pay, which resolves a pay channel, registers a one-shot success listener on
 * PayHelper and starts the payment. On success the dialog closes and onCharged reports the book
 * and chapter ids passed in.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.tormelin.frame.window.AbsViewHolderWindow;
import com.tormelin.frame.window.WindowDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.pay.CoinItemAdapter;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import app.pay.init.PayConfig;

/**
 * The half-screen recharge of ndaction:openhalfcharge(bookid, chapterid, channelid): the balance and
 * the coin bundles offered for the chapter (3707); a bundle is paid through the link's pay channel
 * (else the last used / first one). Once paid the listener is told and the dialog closes; "more"
 * opens the coin shop. Without a pay channel nothing is paid and the chapter stays locked.
 */
public class HalfChargeDialog extends WindowDialog<HalfChargeDialog.Listener> {

    /**
     * Called once a payment succeeds, with the ids the dialog was opened for, so the caller can
     * reload that chapter.
     */
    public interface Listener {
        void onCharged(String bookId, String chapterId);
    }

    private final Activity activity;
    private final String bookId;
    private final String chapterId;
    private final String channelId;
    private final NdActionHandler handler;
    private final DataPuller puller = new DataPuller();
    private CoinItemAdapter adapter;

    /** args: the link's raw arguments; the action has already read the ids used here from them. */
    public HalfChargeDialog(Activity activity, String bookId, String chapterId, String channelId, String args,
            NdActionHandler handler) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.channelId = channelId;
        this.handler = handler;
        View root = getContentView();
        // Without a session, both the balance and the gift balance show as 0.
        UserSession session = SessionManager.getSession();
        ((TextView) root.findViewById(R.id.half_charge_balance)).setText(activity.getString(R.string.coin_shop_balance,
                session == null ? 0 : session.getMoney(), session == null ? 0 : session.getGiftMoney()));
        RecyclerView list = (RecyclerView) root.findViewById(R.id.half_charge_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CoinItemAdapter(activity);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows carry their 3707 item as a tag; taps on anything else are ignored.
                Object item = v.getTag(R.id.style_click_wrap_data);
                if (item instanceof ProtocolData.ChargeItem_3707) {
                    pay((ProtocolData.ChargeItem_3707) item);
                }
            }
        });
        list.setAdapter(adapter);
        root.findViewById(R.id.half_charge_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the coin shop opens, and the shop opens only when a
                // handler was given.
                dismiss();
                if (HalfChargeDialog.this.handler != null) {
                    HalfChargeDialog.this.handler.openRecharge();
                }
            }
        });
        // Bundles are requested at construction time, and the list stays empty until the response
        // arrives.
        loadBundles();
    }

    private void loadBundles() {
        NetWriter writer = new NetWriter();
        // Each id is sent only when non-empty, so a link without ids asks for the general bundle
        // list.
        if (!TextUtils.isEmpty(bookId)) {
            writer.append("BookId", bookId);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            writer.append("ChapterId", chapterId);
        }
        puller.pull(CacheType.ACT, 3707, writer.url(3707), ProtocolData.Response_3707.class, null, null,
                new PullCallback<ProtocolData.Response_3707>() {
                    @Override
                    public void onPulled(int requestCode, ProtocolData.Response_3707 response, DataState state) {
                        // Only a response with result state 10000 and a non-null item list fills
                        // the list. Any other response, or an error, leaves the list empty with no
                        // message.
                        if (response != null && response.resultState == 10000 && response.items != null) {
                            adapter.setDataArray(response.items);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, DataState state) {
                    }
                }, true);
    }

    private void pay(ProtocolData.ChargeItem_3707 item) {
        int channel = 0;
        try {
            // A blank or non-numeric channel id gives 0: "12 " becomes 12 after trimming, while
            // "abc" becomes 0.
            channel = TextUtils.isEmpty(channelId) ? 0 : Integer.parseInt(channelId.trim());
        } catch (NumberFormatException e) {
            // an unknown channel falls back to the last used one
        }
        PayConfig.ChannelConfig config = PayHelper.findProduct(channel, true);
        // When no channel config is found, a toast is shown and no payment is started.
        if (config == null) {
            Toast.makeText(activity, R.string.ipay_pay_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is registered before the payment starts. On success it clears itself first,
        // so a later payment elsewhere cannot close this dialog again.
        PayHelper.setPaySuccessListener(new PayHelper.PaySuccessListener() {
            @Override
            public void onSuccess() {
                PayHelper.clearPaySuccessListener();
                dismiss();
                if (getListener() != null) {
                    getListener().onCharged(bookId, chapterId);
                }
            }
        });
        // The price is passed as text, so an item price of 600 goes out as "600", with the item's
        // title and id.
        PayHelper.startPayWithProduct(activity, config, String.valueOf(item.price), item.title, "", item.itemId);
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.half_charge_dialog, null);
    }

    @Override
    protected AbsViewHolderWindow.ViewHolderBinder createViewHolder() {
        return null;
    }
}
