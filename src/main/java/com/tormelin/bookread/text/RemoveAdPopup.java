/*
 * Dialog offered on an ad-supported chapter: option 1 opens a charge link, option 2 buys the
 * chapter to remove its ads, and up to three footer links run further actions. Link clicks install
 * a payment-success listener first, so a payment they start clears the chapter's ad data and ad
 * cache, broadcasts a refresh and closes the dialog. Buying sends a 20002 request and may first
 * show a confirmation hint; if the result is 10011 it shows a no-coins dialog whose recharge
 * retries the purchase after payment. bindChapter and setOptionListener use the view holder, which
 * is assigned only in createViewHolder, and onDismiss removes the payment listener.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.activity.ActivityUtil;
import com.tormelin.bookread.AdCacheFiles;
import com.tormelin.bookread.text.chapter.ChapterBundle;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.changdulib.ConfigManager;
import com.tormelin.changdulib.LogWriter;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.frame.popup.ViewHolderDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.ralmetix.app.PayHelper;

import java.util.ArrayList;

public class RemoveAdPopup extends ViewHolderDialog<RemoveAdPopup.RemoveAdViewHolder> {
    private BookFileInfo chapter;
    private RemoveAdViewHolder viewHolder;
    private int price;

    public RemoveAdPopup(Context context) {
        super(context);
    }

    /**
     * Sets the listener and returns without starting a payment; a payment must be started
     * afterwards, here by the link action in handleLink. Clearing bookInfo on success is what
     * marks the chapter as no longer needing the ad page.
     */
    private void startRecharge(Context context) {
        if (ConfigManager.getInstance().isDebug())
            LogWriter.writeLine("==================设置充值监听======");

        PayHelper.setPaySuccessListener(new PayHelper.PaySuccessListener() {
            @Override
            public void onSuccess() {
                if (ConfigManager.getInstance().isDebug())
                    LogWriter.writeLine("==================充值成功回调onSuccess======");
                chapter.bookInfo = null;
                AdCacheFiles.clearCache();
                BookReadReceiver.sendRefreshBroadcast();
                dismiss();
            }
        });
    }

    @Override
    protected RemoveAdViewHolder createViewHolder() {
        // Kept in a field as well, because bindChapter and setOptionListener call the holder
        // directly.
        return viewHolder = new RemoveAdViewHolder(mContext);
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.remove_ad_pop_layout, null);
    }

    /**
     * chapter.bookInfo must be non-null, and its need value is the price shown on option 2 and in
     * the hint dialog.
     */
    public void bindChapter(BookFileInfo chapter) {
        this.chapter = chapter;
        ChapterBundle bundle = chapter.bookInfo;
        this.price = bundle.need;
        viewHolder.showData(bundle);
    }

    public void setOptionListener(OnOptionClickListener listener) {
        viewHolder.setListener(listener);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Removes the payment listener so that a later payment does not refresh or dismiss a
        // closed dialog.
        PayHelper.setPaySuccessListener(null);
    }

    public class RemoveAdViewHolder implements ViewBinder, View.OnClickListener {
        /**
         * Looked up by the names option_1 and option_2; both must exist in the layout, since they
         * are used without null checks.
         */
        private TextView[] optionViews = new TextView[2];
        /**
         * Looked up by the names foot_link1 to foot_link3; any of these may be missing, and
         * missing ones are skipped.
         */
        private TextView[] footViews = new TextView[3];
        private OnOptionClickListener listener;
        private Context context;
        private TextView titleView;
        private TextView closeButton;

        public RemoveAdViewHolder(Context context) {
            this.context = context;
        }

        /**
         * Sends the chapter's name as the book id, together with its file key and the current VIP
         * state as 1 or 0. Result 10000 clears the ad data, refreshes and closes the dialog; 10011
         * turns the hint flag on and offers a recharge; other results and a null response change
         * nothing.
         */
        private void buyChapter() {
            DataPuller puller = new DataPuller();
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", chapter.name);
            netWriter.append("ChapterId", chapter.getFileKey());
            netWriter.append("ClientVipState", SessionManager.getInstance().vip ? 1 : 0);
            String url = netWriter.url(20002);
            puller.pull(CacheType.ACT, 20002, url, ProtocolData.BuyResponse.class,
                            null, null, new PullCallback<ProtocolData.BuyResponse>() {

                                @Override
                                public void onPulled(int cmdId, ProtocolData.BuyResponse ndData, DataState dataState) {
                                    if (ndData == null) {
                                        Logger.error("error:ndData null");
                                        return;
                                    }

                                    switch (ndData.resultState) {
                                        case 10000:
                                            chapter.bookInfo = null;
                                            BookReadReceiver.sendRefreshBroadcast();

                                            dismiss();
                                            break;
                                        case 10011:
                                            AppHelper.setPurchaseNoHint(true);
                                            showNoCoinsDialog();
                                            break;
                                    }
                                }

                                @Override
                                public void onError(int cmdId, int resultCode,
                                                    DataState dataState) {
                                    Logger.error("error:" + resultCode);
                                }
                            }, true);
        }

        /**
         * The context must be an Activity, because the buy button casts it in order to run the
         * recharge action. The payment listener is set before recharging, so a successful payment
         * calls buyChapter again.
         */
        private void showNoCoinsDialog() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_book_advertise_no_coins ,null);
            AlertDialog alertDialog = new AlertDialog.AlertDialogBuilder(context).create();
            alertDialog.setContentView(view);
            alertDialog.show();

            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            view.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayHelper.setPaySuccessListener(new PayHelper.PaySuccessListener() {
                        @Override
                        public void onSuccess() {
                            buyChapter();
                        }
                    });
                    NdActionHandler.from((Activity) context).executeAction("ndaction:rechargecoin( )",false);
                    alertDialog.dismiss();
                }
            });
        }

        /**
         * With the hint flag on, the confirmation dialog appears first; otherwise the purchase is
         * sent at once.
         */
        private void onRemoveAdClick() {
            if (AppHelper.isPurchaseNoHint()) {
                showRemoveChapterHint();
            } else {
                buyChapter();
            }
        }

        private void showRemoveChapterHint() {
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_book_advertise_remove_chapter_hint, null);
            AlertDialog alertDialog = new AlertDialog.AlertDialogBuilder(context).create();
            alertDialog.setContentView(content);
            alertDialog.show();

            View bottomView = content.findViewById(R.id.hint);
            // The checkbox starts checked. Confirming stores the flag as its negation, so
            // confirming with it still checked turns the flag off and the next buy skips this
            // dialog, until a 10011 result turns it back on.
            bottomView.setSelected(true);
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                }
            });
            content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            ((TextView)content.findViewById(R.id.message)).setText(String.format(context.getResources().getString(R.string.hint_remove_ad_in_chapter), chapter.bookInfo.need));
            content.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.setPurchaseNoHint(!bottomView.isSelected());
                    buyChapter();
                    alertDialog.dismiss();
                }
            });
        }

        @Override
        public void bind(View root) {
            closeButton = root.findViewById(R.id.close);
            titleView = root.findViewById(R.id.title);

            // Ids are found by resource name: i = 0 gives option_1 and i = 1 gives option_2.
            for (int i = 0; i < optionViews.length; i++) {
                optionViews[i] = (TextView) root.findViewById(root.getResources().getIdentifier
                                ("option_" + (i + 1), "id", root.getContext().getPackageName
                                        ()));
            }

            for (int i = 0; i < footViews.length; i++) {
                footViews[i] = (TextView) root.findViewById(root.getResources().getIdentifier
                                ("foot_link" + (i + 1), "id", root.getContext().getPackageName
                                        ()));
            }

            closeButton.setOnClickListener(this);

            // Unlike the footer views, these get no null check.
            for (TextView optionView : optionViews) {
                optionView.setOnClickListener(this);
            }

            for (TextView optionView : footViews) {
                if (optionView != null) {
                    optionView.setOnClickListener(this);
                }
            }
        }

        /**
         * Example: with two foot links, footer views 1 and 2 get each link's title and URL tag and
         * are shown, and view 3 is hidden.
         */
        public void showData(ChapterBundle bundle) {
            // bundle.adReadMode must be non-null. A missing charge item leaves option_1 as it was, and
            // a null footLinks list leaves all foot views untouched.
            ProtocolData.Response_20002_FootLink chargeLink = bundle.adReadMode.chargeItem;

            if (chargeLink != null) {
                optionViews[0].setText(chargeLink.title);
                optionViews[0].setTag(bundle.adReadMode.chargeItem.linkUrl);
            }

            optionViews[1].setText(context.getString(R.string.remove_ads, bundle.need));
            optionViews[1].setOnClickListener(this);

            ArrayList<ProtocolData.Response_20002_FootLink> footLink = bundle.adReadMode.footLinks;
            if (footLink == null) return;

            int remain = footLink.size();
            for (int i = 0; i < footViews.length; i++) {
                TextView v = footViews[i];
                if (v != null) {
                    if (i < remain) {
                        v.setText(footLink.get(i).title);
                        v.setTag(footLink.get(i).linkUrl);
                    }

                    v.setVisibility(i < remain ? View.VISIBLE : View.GONE);
                }
            }
        }

        /**
         * The payment listener is set before the action runs. If there is no activity, or the
         * action is not handled, the option listener receives which, which is 1 for option 1 and 0
         * for a footer link. The return value says whether the action was handled.
         */
        public boolean handleLink(Context context, String action, int which, View view) {
            startRecharge(context);
            boolean handled = false;
            Activity activity = ActivityUtil.getActivity(context);
            if (activity != null)
                handled = NdActionHandler.from(activity).executeAction(action, false);

            if (!handled && RemoveAdPopup.RemoveAdViewHolder.this.listener != null) {
                RemoveAdPopup.RemoveAdViewHolder.this.listener.onOptionClick(which, view);
            }
            return handled;
        }

        public void setListener(OnOptionClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Option 1 and the footer links read their action from the view tag set in showData; a
            // view whose tag was never set passes a null action.
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.option_1:
                    handleLink(v.getContext(), (String) v.getTag(), 1, v);
                    break;
                case R.id.option_2:   //购买此章节
                    onRemoveAdClick();
                    break;
                case R.id.foot_link1:
                case R.id.foot_link2:
                case R.id.foot_link3:
                    handleLink(v.getContext(), (String) v.getTag(), 0, v);
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Called only when a link action was not handled, with which set to 1 for option 1 and 0 for a
     * footer link.
     */
    public interface OnOptionClickListener {
        void onOptionClick(int which, View view);
    }
}
