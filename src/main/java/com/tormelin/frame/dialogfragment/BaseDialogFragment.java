/*
 * Base for dialogs whose subclasses supply only a layout id and a view-binding step. onCreateView
 * strips the title area, makes the window background transparent, inflates getLayoutId() and
 * passes the view to initViews. onStart then sizes and positions the window from three flags. By
 * default the dialog spans the full width, wraps its height and sits at the bottom with a slide-in
 * animation.
 */
package com.tormelin.frame.dialogfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The three sizing flags are read only in onStart, so their setters take effect when called
     * before the dialog is shown or before a later start.
     */
    private boolean fromBottom = true;
    private boolean fullWidth = true;
    private float widthRatio = 0F;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        //这行代码是为了扣掉头部默认的title的区域
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves everything visible to the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so the root's layout params are not applied; the window size
        // comes from onStart instead.
        View view = layoutInflater.inflate(getLayoutId(), null);
        initViews(view);
        return view;
    }

    /**
     * 设置点击区域外是否可关闭
     */
    public void setOutsideCancelable(boolean cancelable) {
        // Works on the dialog directly, so call it only once the dialog exists, for example from
        // initViews or later.
        getDialog().setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // No window means there is nothing to size, so the dialog keeps its default attributes.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (fullWidth) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // A positive ratio overrides the full-width setting because it is applied second; for
        // example a ratio of 0.8 on a 1080-pixel-wide display gives a width of 864 pixels. Zero or
        // a negative ratio leaves the width as set above.
        if (widthRatio > 0) {
            layoutParams.width = (int) (window.getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (fromBottom) {
            layoutParams.gravity = Gravity.BOTTOM;
            // Borrowing the input-method animation makes the dialog slide up from the bottom edge
            // the way a soft keyboard does.
            layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * 获取当前自己弹窗所需要的layoutID
     */
    public abstract int getLayoutId();

    /**
     * 通过布局对象View，对相关控件进行绑定
     */
    public abstract void initViews(View view);

    public void setFromBottom(boolean fromBottom) {
        this.fromBottom = fromBottom;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override from here on forwards the event to the analytics tracker after
        // the normal handling.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
