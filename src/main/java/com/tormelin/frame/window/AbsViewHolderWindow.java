package com.tormelin.frame.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The pop-up base of the app's dialogs and panels: a PopupWindow whose content view is made by
 * createContentView and bound to the holder made by createViewHolder. show() puts it over the
 * screen of its activity at getLayoutGravity(); while it shows, the screen behind is dimmed to
 * getAlpha()/255. A tap outside closes it when canAutoDismiss().
 */
public abstract class AbsViewHolderWindow<VH extends AbsViewHolderWindow.ViewHolderBinder> extends PopupWindow {

    /** Finds the views of a pop-up's content. */
    public interface ViewHolderBinder {
        void bind(View view);
    }

    public interface ViewHolder extends ViewHolderBinder {
    }

    public interface ViewBinder extends ViewHolderBinder {
    }

    public interface Holder extends ViewHolderBinder {
    }

    protected final Context mContext;
    private final VH viewHolder;
    private float lastActivityAlpha = 1f;

    public AbsViewHolderWindow(Context context) {
        super(context);
        this.mContext = context;
        View content = createContentView(context);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        boolean autoDismiss = canAutoDismiss();
        setOutsideTouchable(autoDismiss);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getAnimationStyle() != 0) {
            setAnimationStyle(getAnimationStyle());
        }
        viewHolder = createViewHolder();
        if (viewHolder != null) {
            viewHolder.bind(content);
        }
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setActivityAlpha(lastActivityAlpha);
                AbsViewHolderWindow.this.onDismiss();
            }
        });
    }

    protected abstract View createContentView(Context context);

    protected abstract VH createViewHolder();

    public VH getViewHolder() {
        return viewHolder;
    }

    public Context getContext() {
        return mContext;
    }

    /** Called once the pop-up is closed. */
    protected void onDismiss() {
    }

    protected boolean canAutoDismiss() {
        return true;
    }

    protected int getLayoutGravity() {
        return Gravity.BOTTOM;
    }

    /** Alpha (0..255) of the screen behind while the pop-up shows; 255 leaves it as it is. */
    protected int getAlpha() {
        return 255;
    }

    public Activity getActivity() {
        return getToppestActivity(mContext);
    }

    /** The activity behind context (its parent when it is hosted in a tab). */
    public static Activity getToppestActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        while (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    public void show() {
        Activity activity = getToppestActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), getLayoutGravity(), 0, 0);
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, getLayoutGravity(), 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        boolean wasShowing = isShowing();
        super.showAtLocation(parent, gravity, x, y);
        if (getAlpha() < 255 && !wasShowing) {
            setActivityAlpha(getAlpha() / 255f);
        }
    }

    private void setActivityAlpha(float alpha) {
        Activity activity = getToppestActivity(mContext);
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (alpha < 1f) {
            lastActivityAlpha = lp.alpha;
        }
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
