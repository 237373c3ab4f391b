/*
 * Drives the charge-tips line shared by pay screens and ties the screen to a PayBusiness and the
 * PayEventBus. onCreate attaches the business and registers payEventListener, and onDestroy undoes
 * both in reverse order. Bus events either reload data or finish the screen. A tap on tag 1 in the
 * tips calls startOrderFix, whose completion listener notifies the business, shows a toast and
 * calls onRefreshComplete.
 */
package com.tormelin.pay;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.frameutil.FormatUtil;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.taghandler.TagHandler;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.ralmetix.app.OrderFixService;
import com.ralmetix.business.PayBusiness;
import com.ralmetix.event.PayEventBus;
import com.ralmetix.event.PayEventListener;

public abstract class AbsPay2Activity<P extends BasePresenter> extends AbsPayActivity<P> {

    /**
     * Reads payBusiness, which is assigned only in onCreate, so calling this earlier throws
     * NullPointerException. When tips are disabled the view is just hidden and nothing else runs.
     */
    protected void setupChargeTips(TextView tipsText) {
        boolean visible = payBusiness.isTipsEnabled();
        tipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            String tips = getResources().getString(R.string.charge_tips_new);
            // An empty charge_tips_new falls back to charge_tips, which is used without
            // formatting; otherwise the service email is inserted into the new text.
            if (TextUtils.isEmpty(tips)) {
                tips = getResources().getString(R.string.charge_tips);
            } else {
                tips = FormatUtil.format(tips, getString(R.string.service_email));
            }
            // The TagHandler reports taps by tag index; the LinkMovementMethod set above is what
            // lets the clickable spans receive those taps.
            CharSequence text = Html.fromHtml(ImageLoadUtil.processHtml(tips), null, new TagHandler(new TagHandler.OnTagClickListener() {
                @Override
                public void onTagClick(View view, int index) {
                    // 1: fix unfinished orders, 2: run the service action
                    switch (index) {
                        // Indexes other than 1 and 2 are ignored.
                        case 1:
                            startOrderFix();
                            break;
                        case 2:
                            NdActionExecutor.of(AbsPay2Activity.this).contactService();
                            break;
                    }
                }
            }));
            tipsText.setText(text);
        }
    }

    private PayBusiness payBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payBusiness = new PayBusiness();
        payBusiness.attach(this);
        PayEventBus.register(payEventListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus events from reaching this activity before the business is
        // detached and the activity is destroyed.
        PayEventBus.unregister(payEventListener);
        payBusiness.detach();
        super.onDestroy();
    }

    private void startOrderFix() {
        payBusiness.fixOrder(orderFixListener);
    }

    /**
     * Reload failures from either event are printed and swallowed, so they never escape into the
     * code that posted the event.
     */
    PayEventListener payEventListener = new PayEventListener() {
        @Override
        public void onDataChanged() {
            try {
                reloadData();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRefresh() {
            try {
                reloadData();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            finish();
        }
    };

    OrderFixService.OnCompleteListener orderFixListener = new OrderFixService.OnCompleteListener() {
        @Override
        public void onComplete() {
            // The null check only skips notifying the business; the toast and onRefreshComplete
            // run either way.
            if (payBusiness != null) {
                payBusiness.onOrderFixComplete();
            }
            ToastUtil.show(getString(R.string.title_refresh_complete));
            onRefreshComplete();
        }
    };
}
