/*
 * Shows a retention dialog that compares a left and a right ticket offer and fills its views from
 * a Response_3709 handed in through setResponse. The response is read only once, when initViews
 * calls bindResponse, so setResponse has to be called before the view is built; with no response
 * the layout's own text stays. When the response type is 2 a countdown runs and closes the dialog
 * when it ends. The confirm button closes the dialog first and then passes the click on to the
 * listener given through setConfirmListener.
 */
package com.tormelin.recharge.retention;

import android.animation.AnimatorSet;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.bookread.ndb.util.html.HtmlFormatUtil;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.taghandler.TagHandler;
import com.tormelin.widgets.DrawableUtil;

public class RechargeRetentionDialog extends BaseDialogFragment {
    private CountdownView timeDown;
    private ProtocolData.Response_3709 response;
    private TextView leftExtNum;
    private View.OnClickListener confirmListener;

    private TextView title;
    private TextView subTitle;
    private TextView rightTitle;
    private TextView rightBaseNum;
    private TextView rightExtTitle;
    private TextView rightExtNum;

    private TextView leftTitle;
    private TextView leftBaseNum;
    private TextView leftExtTitle;
    private TextView tip;
    private View mainView;

    /**
     * A null response returns at once and leaves every view as the layout defines it. The title
     * and subtitle are hidden when their text is null or empty.
     */
    private void bindResponse(ProtocolData.Response_3709 response) {
        if (response == null) {
            return;
        }
        title.setText(response.title);
        title.setVisibility(TextUtils.isEmpty(response.title) ? View.GONE : View.VISIBLE);
        subTitle.setText(response.subTitle);
        subTitle.setVisibility(TextUtils.isEmpty(response.subTitle) ? View.GONE : View.VISIBLE);

        // Type 2 turns the countdown on, and every other type hides it. For example, seconds = 30
        // starts a 30000 ms countdown; the long literal keeps the product in long arithmetic.
        boolean isGuarantee = response.type == 2;
        timeDown.setVisibility(isGuarantee ? View.VISIBLE : View.GONE);
        if (isGuarantee) {
            timeDown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener<CountdownView>() {
                @Override
                public void onEnd(CountdownView view) {
                    // dismissAllowingStateLoss is used because the countdown can end after the
                    // host has saved its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });
            timeDown.start(response.seconds * 1000L);
        }
        // When either ticket block is null, its four views keep their layout text rather than
        // being cleared.
        if (null != response.rightTicketReturn) {
            rightTitle.setText(response.rightTicketReturn.title);
            rightBaseNum.setText(response.rightTicketReturn.baseNum);
            rightExtTitle.setText(response.rightTicketReturn.extTitle);
            rightExtNum.setText(response.rightTicketReturn.extNum);
        }
        if (null != response.leftTicketReturn) {
            leftTitle.setText(response.leftTicketReturn.title);
            leftBaseNum.setText(response.leftTicketReturn.baseNum);
            leftExtTitle.setText(response.leftTicketReturn.extTitle);
            leftExtNum.setText(response.leftTicketReturn.extNum);
        }

        // The remark is parsed as HTML using the custom TagHandler. If parsing throws anything,
        // the raw remark string is shown instead.
        try {
            tip.setText(android.text.Html.fromHtml(response.remark, null, new TagHandler()));
        } catch (Throwable throwable) {
            tip.setText(response.remark);
        }
        // Visibility is based on the raw remark, so a null or empty remark hides the tip no matter
        // how it was parsed.
        tip.setVisibility(TextUtils.isEmpty(response.remark) ? View.GONE : View.VISIBLE);

        // Only types 2 and 3 recolor the tip, and every other type keeps the layout's text color.
        if (response.type == 2) {
            tip.setTextColor(Color.parseColor("#bc6d5c"));
        }
        if (response.type == 3) {
            tip.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    /**
     * Must run before bindResponse, because every view field is null until it is looked up here.
     */
    private void findViews(View view) {
        timeDown =  view.findViewById(R.id.time_down);
        leftExtNum = view.findViewById(R.id.left_ext_num);
        title = view.findViewById(R.id.title);
        subTitle = view.findViewById(R.id.sub_title);
        rightTitle = view.findViewById(R.id.right_title);
        rightBaseNum = view.findViewById(R.id.right_base_num);
        rightExtTitle = view.findViewById(R.id.right_ext_title);
        rightExtNum = view.findViewById(R.id.right_ext_num);

        leftTitle = view.findViewById(R.id.left_title);
        leftBaseNum = view.findViewById(R.id.left_base_num);
        leftExtTitle = view.findViewById(R.id.left_ext_title);
        tip = view.findViewById(R.id.tip);
        mainView = view.findViewById(R.id.main);
    }

    @Override
    public void initViews(View view) {
        findViews(view);

        // Gives the main panel a white background with corners of 15 dp, converted to pixels.
        GradientDrawable bgRoundDrawable = DrawableUtil.getRoundDrawable(getActivity(), 0xffffffff, ActivityUtil.dipToPx(15f));
        ViewCompat.setBackground(mainView, bgRoundDrawable);

        // The existing paint flags are ORed with the strike-through flag, so the left extra number
        // is drawn crossed out and its other flags are kept.
        leftExtNum.getPaint().setFlags( leftExtNum.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeRetentionDialog.this.dismiss();
            }
        });
        bindResponse(response);

        view.findViewById(R.id.do_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when ActivityUtil.isClickAllowed, keyed by the view's hash
                // code with a window of 1000, returns false.
                if(!ActivityUtil.isClickAllowed(v.hashCode(), 1000)) {
                    return;
                }

                // The dialog is closed before the listener runs. A null listener just means the
                // button only closes the dialog.
                RechargeRetentionDialog.this.dismissAllowingStateLoss();
                if(null != confirmListener){
                    confirmListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.recharge_retention_layout;
    }

    /**
     * Cancels the given animator set, and a null set is ignored.
     */
    public void cancelAnimator(AnimatorSet animatorSet) {
        if (null != animatorSet) {
            animatorSet.cancel();
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Only takes effect if called before initViews, since the response is bound there and nowhere
     * else.
     */
    public void setResponse(ProtocolData.Response_3709 response) {
        this.response = response;
    }
}
