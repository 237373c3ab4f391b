/*
 * Builds a purchase confirmation dialog in code and reports the user's choices through the
 * listener interfaces. Both public entry points compose the message and balance text and choose
 * whether the batch link appears, then hand over to show(). show() builds the views, forwards
 * checkbox changes, and creates the AlertDialog with buy and cancel buttons. A confirmed flag
 * shared by the click handlers decides on dismissal whether OnDismissedListener is told, so a buy
 * or batch click is never reported as a cancel. show() returns null and calls no listener when the
 * activity is null or finishing.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.widget.dialog.AlertDialog;

/**
 * The purchase confirmation dialogs: the text of the purchase, a "don't ask again" box, buy and
 * cancel, and a batch-buy link where one is given. Buy tells OnConfirmListener, cancel or back
 * tells OnDismissedListener; nothing is bought here.
 */
public class BatchBuyDialogs {

    public interface OnSelectionChangeListener {
        /**
         * Called on each toggle of the "don't ask again" box with the checkbox and its new state.
         */
        void onSelectionChanged(View view, boolean isChecked);
    }

    public interface OnConfirmListener {
        void onConfirmed();
    }

    public interface OnDismissedListener {
        /**
         * Receives the dialog's root view, and only when the dialog closes without buy or batch
         * buy having been clicked.
         */
        void onDismissed(View view);
    }

    /** The views of a purchase dialog. */
    public static class BuyView {
        public final LinearLayout root;
        public final TextView message;
        public final TextView balance;
        public final CheckBox noHint;
        public final TextView batchBuy;

        /**
         * Views are stacked top to bottom as message, balance, checkbox and batch link. The
         * padding is 16 dp converted to pixels; for example, a density of 2.0 gives 32 px on each
         * side.
         */
        BuyView(Activity activity) {
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            message = new TextView(activity);
            message.setId(R.id.batch_buy_message);
            balance = new TextView(activity);
            balance.setId(R.id.batch_buy_balance);
            noHint = new CheckBox(activity);
            noHint.setId(R.id.batch_buy_no_hint);
            noHint.setText(R.string.batch_buy_no_hint);
            batchBuy = new TextView(activity);
            batchBuy.setId(R.id.batch_buy_more);
            batchBuy.setText(R.string.batch_buy_more);
            root.addView(message);
            root.addView(balance);
            root.addView(noHint);
            root.addView(batchBuy);
        }
    }

    /**
     * Confirmation of one chapter from the reader: payUrl is what is bought, priceInfo and
     * balanceInfo are shown as given.
     */
    public static AlertDialog showSimpleBuyDialog(Activity activity, String payUrl,
                                                  OnSelectionChangeListener selectionListener, OnConfirmListener confirmListener,
                                                  OnDismissedListener dismissedListener, View.OnClickListener batchListener,
                                                  DataPuller puller, String bookId, int resType, int dialogType,
                                                  boolean subscribed, String priceInfo, String balanceInfo) {
        // A non-empty priceInfo replaces the generic confirmation text. A subscribed book gets no
        // batch link because null is passed in place of batchListener.
        String message = !TextUtils.isEmpty(priceInfo) ? priceInfo : activity.getString(R.string.batch_buy_confirm);
        return show(activity, message, balanceInfo, selectionListener, confirmListener, dismissedListener,
                subscribed ? null : batchListener);
    }

    /**
     * Confirmation with the chapter range: chapterIndex (0-based) of chapterCount, buyCount
     * chapters to buy, and the balance (coins, gift coins, tickets).
     */
    public static AlertDialog showBuyDialogWithChapters(Activity activity, String payMessage,
                                                        OnSelectionChangeListener selectionListener, OnConfirmListener confirmListener,
                                                        OnDismissedListener dismissedListener, View.OnClickListener batchListener,
                                                        DataPuller puller, int chapterIndex, int chapterCount, int dialogType,
                                                        int buyCount, int balance, int giftBalance, int ticketCount) {
        String message = !TextUtils.isEmpty(payMessage) ? payMessage : activity.getString(R.string.batch_buy_confirm);
        // The chapter line is added only when the count is known. The index is shown 1-based and
        // the buy count as at least 1; for example, chapterIndex 4, chapterCount 20 and buyCount 0
        // format as 5, 20 and 1.
        if (chapterCount > 0) {
            message = message + "\n" + activity.getString(R.string.batch_buy_chapters, chapterIndex + 1, chapterCount,
                    Math.max(buyCount, 1));
        }
        String balanceText = activity.getString(R.string.batch_buy_balance, balance, giftBalance, ticketCount);
        // With a single chapter there is nothing to batch, so the link is hidden.
        return show(activity, message, balanceText, selectionListener, confirmListener, dismissedListener,
                chapterCount > 1 ? batchListener : null);
    }

    private static AlertDialog show(Activity activity, String message, String balanceText,
                                    final OnSelectionChangeListener selectionListener, final OnConfirmListener confirmListener,
                                    final OnDismissedListener dismissedListener, final View.OnClickListener batchListener) {
        // Returning null here means callers get no dialog and none of their listeners will be
        // called.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final BuyView buyView = new BuyView(activity);
        buyView.message.setText(message);
        buyView.balance.setText(balanceText);
        // An empty balance text hides its row instead of leaving a blank line.
        buyView.balance.setVisibility(TextUtils.isEmpty(balanceText) ? View.GONE : View.VISIBLE);
        buyView.noHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(buttonView, isChecked);
                }
            }
        });
        // Buy and batch buy each end the dialog themselves; only a plain close tells the dismissed
        // listener.
        final boolean[] confirmed = new boolean[1];
        // The link is visible only when a batch listener is given.
        buyView.batchBuy.setVisibility(batchListener == null ? View.GONE : View.VISIBLE);
        buyView.batchBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the listener runs, so a dismissal caused by the batch
                // action does not reach onDismissed.
                confirmed[0] = true;
                if (batchListener != null) {
                    batchListener.onClick(v);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.batch_buy_title);
        builder.setView(buyView.root);
        builder.setPositiveButton(R.string.batch_buy_buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting the flag first means that closing the dialog after buying skips the
                // dismissed listener.
                confirmed[0] = true;
                if (confirmListener != null) {
                    confirmListener.onConfirmed();
                }
            }
        });
        builder.setNegativeButton(R.string.batch_buy_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses; because the flag is still false, the dismiss handler then
                // tells onDismissed, as for any other close without a choice.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Every dismissal passes through here, and the shared flag separates a cancel from a
        // purchase.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!confirmed[0] && dismissedListener != null) {
                    dismissedListener.onDismissed(buyView.root);
                }
            }
        });
        dialog.show();
        // Returned after showing, so the caller can hold the dialog and dismiss it later.
        return dialog;
    }
}
