/*
 * Shows the pay prompt for a chapter by hosting three mutually exclusive layouts, each wrapped in
 * a holder that onFinishInflate builds from child views found by id. bindResponse reads the
 * chapter's server response, picks one layout from uiType and the page style, and binds that
 * holder while the other two receive null. In onDraw the painter draws payData beneath the
 * children. setPayData, attachToGroup, resumeViews, releaseViews and needsRefresh each pass their
 * call on to every holder that exists. setPayData must come after inflation, since it uses all
 * three holders directly.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 3个布局互斥。
 */
public class PayParaView extends FrameLayout {

    ///uiType 为 0 且 pageStyle 为 0 时使用的版式
    PayStyleHolder styleView0;
    ///uiType 为 0 且 pageStyle 为 1 时使用的版式
    PayStyleHolder styleView1;
    ///uiType 为 1 时使用的版式
    PayCardStyleHolder styleView2;

    public PayParaView(@NonNull Context context) {
        super(context);
    }

    public PayParaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayParaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayParaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private PayParaData payData;

    /**
     * Uses |= rather than a short-circuit, so every existing holder is asked even after one has
     * already reported a refresh; with no holders it returns false.
     */
    public boolean needsRefresh() {
        boolean result = false;
        if(styleView0 != null) {
            result |= styleView0.needsRefresh();
        }
        if(styleView1 != null) {
            result |= styleView1.needsRefresh();
        }
        if(styleView2 != null) {
            result |= styleView2.needsRefresh();
        }
        return result;
    }

    PayParaPainter painter = new PayParaPainter();

    public void setPayData(PayParaData payData) {
        this.payData = payData;
        styleView0.setPayData(payData);
        styleView1.setPayData(payData);
        styleView2.setPayData(payData);
    }

    public void attachToGroup(ViewGroup sourceGroup) {
        if (styleView0 != null) {
            styleView0.attachTo(sourceGroup);
        }
        if (styleView1 != null) {
            styleView1.attachTo(sourceGroup);
        }
        if (styleView2 != null) {
            styleView2.attachTo(sourceGroup);
        }
    }

    /**
     * Starts from uiType 1 and style 0, so a response of any other type, or a null one, still
     * binds the card holder with an empty state. For example, an Action_20018_Response with uiType
     * 0 and newShopScreen.pageStyle 1 binds chapterInfo only to styleView1, while styleView0 and
     * styleView2 get null. A page style other than 0 or 1 under uiType 0 leaves all three holders
     * bound to null.
     */
    public void bindResponse(ChapterInfo chapterInfo) {
        PayViewState payViewState = new PayViewState();
        int uiType = 1;
        int style = 0;
        ProtocolData.Response_20002_AmountNotEnough amountNotEnough = null;
        if (chapterInfo.responseData instanceof ProtocolData.Action_20018_Response) {
            ProtocolData.Action_20018_Response response = (ProtocolData.Action_20018_Response) chapterInfo.responseData;
            amountNotEnough = response.forAmountNotEnough;
            uiType = response.uiType;
            payViewState.speedInfo = response.speedDescriptionNew;
            payViewState.halfScreenInfo = response.halfScreenItem;
            payViewState.wholeBook = response.wholeBookBuyInfo;
            payViewState.money = response.money;
            payViewState.giftMoney = response.giftMoney;
            payViewState.userGroup = response.userGroup;
            payViewState.moneyEnough = response.isMoneyEnough;
        } else if (chapterInfo.responseData instanceof ProtocolData.BuyResponse) {
            ProtocolData.BuyResponse response = (ProtocolData.BuyResponse) chapterInfo.responseData;
            amountNotEnough = response.forAmountNotEnough;
            uiType = response.uiType;
            payViewState.speedInfo = response.speedDescriptionNew;
            payViewState.halfScreenInfo = response.halfScreenItem;
            payViewState.wholeBook = response.wholeBookBuyInfo;
            payViewState.money = response.money;
            payViewState.giftMoney = response.giftMoney;
            payViewState.userGroup = response.userGroup;
            // A buy response carries no balance flag, so the card state always reports the money
            // as not enough.
            payViewState.moneyEnough = false;
        }

        // The page style is read only from the insufficient-balance block; without that block,
        // style stays 0.
        if (amountNotEnough != null && amountNotEnough.newShopScreen != null) {
            style = amountNotEnough.newShopScreen.pageStyle;
        }

        if (styleView0 != null) {
            styleView0.bind(uiType == 0 && style == 0 ? chapterInfo : null);
        }
        if (styleView1 != null) {
            styleView1.bind(uiType == 0 && style == 1 ? chapterInfo : null);
        }
        if (styleView2 != null) {
            styleView2.bind(uiType == 1 ? payViewState : null);
        }
    }

    public void resumeViews() {

        if (styleView0 != null) {
            styleView0.resume();
        }

        if (styleView1 != null) {
            styleView1.resume();
        }
        if (styleView2 != null) {
            styleView2.resume();
        }
    }

    public void releaseViews() {
        if (styleView0 != null) {
            styleView0.release();
        }

        if (styleView1 != null) {
            styleView1.release();
        }
        if (styleView2 != null) {
            styleView2.release();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The painter's output sits under the child layouts, because children are drawn after
        // onDraw.
        painter.draw(canvas, this, payData);

        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A FrameLayout skips onDraw by default; clearing this flag lets the painter run.
        setWillNotDraw(false);

        // Both list-style holders use one class and differ only in the child view they wrap.
        styleView0 = new PayListStyleHolder(findViewById(R.id.page_style_0));
        styleView1 = new PayListStyleHolder(findViewById(R.id.page_style_1));
        styleView2 = new PayCardStyleHolder(findViewById(R.id.page_style_2));
    }

    /**
     * Card-layout state that bindResponse copies field by field from the response; moneyEnough is
     * false for buy responses.
     */
    public static class PayViewState extends PayBalanceBinder.BalanceData {
        public ProtocolData.SpeedDescriptionInfo speedInfo;
        public ProtocolData.HalfScreenInfo halfScreenInfo;
        public ProtocolData.WholeBookBuy wholeBook;
        public boolean moneyEnough;
        public int userGroup;
    }


}
