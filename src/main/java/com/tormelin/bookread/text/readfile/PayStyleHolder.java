package com.tormelin.bookread.text.readfile;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

import java.util.List;

/**
 * One part of a chapter's pay page that lives in a ViewStub: the stub is inflated the first time
 * the part gets data it can show, and the part is hidden (GONE) when bound with data it cannot
 * show (null or another style). The pay page is drawn onto the reading canvas, so a part that
 * changes its look asks the paragraph ({@link PayParaData}) to be drawn again.
 *
 * @param <T> the data the part shows
 */
public abstract class PayStyleHolder<T> {

    protected ViewStub viewStub;
    /** The inflated layout; null until the part is first shown. */
    protected View rootView;
    /** The data bound last; null when the part is hidden. */
    protected T data;
    /** The same data as {@link #data}, under the name the half-screen panels use. */
    protected T model;
    /** The pay paragraph this part belongs to; told when the part must be drawn again. */
    protected PayParaData actionListener;
    protected ViewGroup parent;
    private boolean attached;
    /** Night mode when the content was last bound or refreshed. */
    private boolean boundNightMode;

    public PayStyleHolder(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /** Shows the data, or hides the part when it cannot show it. */
    public void bind(T data) {
        if (!isAvailable(data)) {
            this.data = null;
            this.model = null;
            if (rootView != null) {
                hideAd();
                rootView.setVisibility(View.GONE);
            }
            return;
        }
        this.data = data;
        this.model = data;
        if (rootView == null) {
            if (viewStub == null) {
                return;
            }
            rootView = viewStub.inflate();
            onInflate(rootView);
        }
        rootView.setVisibility(View.VISIBLE);
        boundNightMode = ReadSettings.getInstance().isNightMode();
        onBindView(rootView, data);
        if (attached) {
            showAd(parent);
        }
    }

    /** Whether this data can be shown by this part. */
    protected boolean isAvailable(T data) {
        return isAdValid(data);
    }

    protected boolean isAdValid(T data) {
        return data != null;
    }

    /** Called once, right after the stub is inflated. */
    protected void onInflate(View inflatedView) {
        initViews(inflatedView);
    }

    protected void initViews(View root) {
    }

    protected void onBindView(View inflatedView, T data) {
        bindView(inflatedView, data);
    }

    protected void bindView(View view, T data) {
    }

    /** Shown, with data. */
    protected boolean canShow() {
        return data != null && rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /** The part is on screen (its page is attached to the reader). */
    public void showAd(ViewGroup parent) {
    }

    /** The part left the screen. */
    public void hideAd() {
    }

    /** Re-applies colours after a day/night switch. */
    public void refreshContent() {
    }

    /** The reader came back to the foreground. */
    public void onResume() {
    }

    protected void onRecycle() {
    }

    /** The day/night mode changed since the content was bound, so it must be refreshed. */
    public boolean needsRefresh() {
        return canShow() && boundNightMode != ReadSettings.getInstance().isNightMode();
    }

    public void setActionListener(PayParaData actionListener) {
        this.actionListener = actionListener;
    }

    public void setPayData(PayParaData payData) {
        setActionListener(payData);
    }

    public void attach(ViewGroup parent) {
        this.parent = parent;
        attached = true;
        if (needsRefresh()) {
            boundNightMode = ReadSettings.getInstance().isNightMode();
            refreshContent();
        }
        if (canShow()) {
            showAd(parent);
        }
    }

    public void attachTo(ViewGroup parent) {
        attach(parent);
    }

    public void detach() {
        attached = false;
        parent = null;
        hideAd();
    }

    public void resume() {
        if (canShow()) {
            onResume();
        }
    }

    /** The holder's page is dropped: stop what runs and forget the data. */
    public void recycle() {
        detach();
        onRecycle();
        data = null;
        model = null;
    }

    public void release() {
        recycle();
    }

    /** Asks the paragraph to be drawn again (the view is drawn onto the page by hand). */
    protected void requestRedraw() {
        if (actionListener != null) {
            actionListener.dispose();
        }
    }

    /** One exposure event for the options shown, with their track positions in list order. */
    protected void trackExposure(long eventId, List<String> trackPositions) {
        Analytics.trackExposure(eventId, trackPositions);
    }

    /** The option the server preselects (isDefault), else the first; null when there is none. */
    protected static ProtocolData.MulityWMLInfo defaultOption(List<ProtocolData.MulityWMLInfo> options) {
        if (options == null || options.isEmpty()) {
            return null;
        }
        for (ProtocolData.MulityWMLInfo info : options) {
            if (info != null && info.isDefault) {
                return info;
            }
        }
        return options.get(0);
    }

    /**
     * Shows a pay option in a panel layout (ids title, coins, origin, corner, btn_buy; each may be
     * missing): its name, its price, the struck-out old price when it differs, the discount badge.
     * The option is kept in the button's tag for {@link #launchOption}.
     */
    protected static void bindOption(View root, ProtocolData.MulityWMLInfo info) {
        TextView title = root.findViewById(R.id.title);
        TextView coins = root.findViewById(R.id.coins);
        TextView origin = root.findViewById(R.id.origin);
        TextView corner = root.findViewById(R.id.corner);
        View button = root.findViewById(R.id.btn_buy);
        if (title != null) {
            title.setText(info == null ? "" : info.name);
        }
        if (coins != null) {
            coins.setText(info == null ? "" : String.valueOf(info.coin));
        }
        if (origin != null) {
            boolean originVisible = info != null && info.origin_Coin > 0 && info.origin_Coin != info.coin;
            origin.getPaint().setStrikeThruText(true);
            origin.setVisibility(originVisible ? View.VISIBLE : View.GONE);
            if (originVisible) {
                origin.setText(String.valueOf(info.origin_Coin));
            }
        }
        if (corner != null) {
            boolean hot = info != null && !TextUtils.isEmpty(info.discount);
            corner.setVisibility(hot ? View.VISIBLE : View.GONE);
            if (hot) {
                corner.setText(info.discount);
            }
        }
        if (button != null) {
            button.setTag(info);
        }
    }

    /**
     * Asks for what a tapped option offers, as the batch grid does: autoID "-100000" is the
     * recharge-only option; the others carry the panel's style and their buy link.
     */
    protected static void launchOption(View v, ProtocolData.MulityWMLInfo info, int style) {
        if (v == null || info == null) {
            return;
        }
        Analytics.trackChapter(info.trackPosition);
        PayRequest request = new PayRequest();
        request.chargeUrl = info.chargeUrl;
        if ("-100000".equals(info.autoID)) {
            request.styleType = 0;
        } else {
            request.styleType = style;
            request.href = info.href;
        }
        PayLauncher.launch(v.getContext(), request);
    }
}
