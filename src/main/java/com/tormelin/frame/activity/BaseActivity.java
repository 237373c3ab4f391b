/*
 * Base screen that wraps its context for the app locale and dynamic resources, filters touch and
 * key input through an interrupt flag and a swipe-to-close detector, and manages a waiting dialog
 * that is created on first use. Every show request goes through postWaiting. On Android P and
 * later it is delayed 800 ms on the decor view and kept, so hideWaiting or onDestroy can cancel it
 * before it runs. onCreate must run before any touch is dispatched, because it creates the fling
 * detector. Pause, resume and destroy are forwarded to the shared data cache, and screens hosted
 * inside a parent activity forward results and permission requests to that parent.
 */
package com.tormelin.frame.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.BarStatusAware;
import com.tormelin.PermissionCallback;
import com.tormelin.PermissionHelper;
import com.tormelin.PermissionRequester;
import com.tormelin.AppLifecycleManager;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStackManager;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.frame.AppContextHolder;
import com.tormelin.frame.R;
import com.tormelin.resource.dynamic.DynamicResourceHelper;
import com.tormelin.util.ActivityOrientationHelper;
import com.tormelin.util.FlingExitDetector;
import com.tormelin.util.NdActionExecutor;
import com.tormelin.util.WaitingDialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements BarStatusAware, com.tormelin.PermissionRequester {
    private final static boolean DEVELOPER_MODE = false;

    public final static String PARAM_HIDE_NAVIGATION_BAR = "PARAM_HIDE_NAVIGATION_BAR";

    /**
     * Extra keys copied from this screen's launch intent into each intent passed to
     * startActivityForResult, so they travel down a chain of screens; only Serializable or
     * Parcelable values are copied.
     */
    public static final List<String> PUBLIC_PARAMS = new ArrayList<String>();
    private ActivityAlphaController activityAlphaController;

    /**
     * Created by the first requestPermission call that is not handed to a parent; while it is
     * null, onRequestPermissionsResult drops results.
     */
    PermissionHelper requester;
    
    /**
     * Handed to the fling detector in onCreate; it answers with onFlingExitExcute.
     */
    private FlingExitDetector.FlingExitCallback callBack = new FlingExitDetector.FlingExitCallback() {
        @Override
        public boolean onFlingExit() {
            return onFlingExitExcute();
        }
    };

    /**
     * The show request that postWaiting has scheduled but not yet cancelled; kept only so
     * removeWaitingRunnable can remove it from the decor view.
     */
    private Runnable waitingRunnable;

    /**
     * Replaces any pending show request with this one. From Android P on, it runs after 800 ms,
     * and a hideWaiting within that time cancels it so no dialog appears. On older versions, or if
     * reaching the window throws, it runs at once on the calling thread.
     */
    private void postWaiting(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        removeWaitingRunnable();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View view = getWindow().getDecorView();
                waitingRunnable = runnable;
                view.postDelayed(runnable, 800);
            } else {
                runnable.run();
            }
        } catch (Throwable e) {
            runnable.run();
        }
    }

    private void removeWaitingRunnable() {
        try {
            if (waitingRunnable != null) {
                getWindow().getDecorView().removeCallbacks(waitingRunnable);
                waitingRunnable = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            overrideConfiguration.setLocale(LocaleHelper.getAppLocale(this));
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrapContext = LocaleHelper.wrapContext(newBase);
        Context baseContext = DynamicResourceHelper.wrapBaseContext(wrapContext);
        super.attachBaseContext(baseContext != null ? baseContext : wrapContext);
    }

    private FlingExitDetector flingExitDetector;
    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent swallow every input event. showWaiting
     * with isInterrup sets it, and hideWaiting clears it only when a dialog was showing.
     */
    protected boolean isInteruptOperation = false;

    /**
     * Cleared by disableFlingExit; when false, dispatchTouchEvent skips the fling detector
     * altogether.
     */
    private boolean isFilingExitEnable = true;

    public void disableFlingExit() {
        isFilingExitEnable = false;
    }

    /**
     * is the gesture can exit the activity
     */
    public boolean isNeedExcuteFlingExit() {
        return isFlingExitEnabled();
    }

    /** Whether the swipe-to-close gesture closes this screen. */
    public boolean isFlingExitEnabled() {
        return true;
    }

    /**
     * 可以在执行返回动作方法里 finish that
     * 
     * @return true if this Activity will finished nd false when this Activity
     *         is not finished
     */
    protected boolean finishSpecify() {
        return false;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isInteruptOperation) {
            return true;
        }
        try {
            return super.dispatchKeyEvent(event);
        } catch (Throwable e) {
            Logger.log(e);
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isInteruptOperation) {
            return true;
        } else {
            if (isFilingExitEnable && flingExitDetector.onTouchEvent(ev)) {
                return true;
            } else {
                try {
                    return super.dispatchTouchEvent(ev);
                } catch (Throwable e) {
                    Logger.log(e);
                    return false;
                }
            }
        }
    }

    public void executeNdAction(String action) {
        NdActionExecutor.getInstance().execute(this, action);
    }

    public boolean isWaiting() {
        return getWaiting().isShowing();
    }

    protected boolean isHideNavigationBar() {
        return getIntent().getBooleanExtra(PARAM_HIDE_NAVIGATION_BAR, false);
    }

    private Resources wrapResource;

    @Override
    public Resources getResources() {
        if (null == wrapResource) {
            wrapResource = DynamicResourceHelper.getDynamicResources(getBaseContext());
            if (null == wrapResource)
                wrapResource = super.getResources();
        }

        return wrapResource;
    }

    /**
     * Public entry point that lets other code deliver a result into this screen's protected
     * onActivityResult.
     */
    public void onActivityResultStub(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void setResultStub(int resultCode) {
        setResultStub(resultCode, null);
    }

    /**
     * Sets the result on this screen and, when it is hosted inside a parent activity, on the
     * parent as well, so the parent's caller receives it too.
     */
    public void setResultStub(int resultCode, Intent data) {
        setResult(resultCode, data);

        if (getParent() != null)
            getParent().setResult(resultCode, data);
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    protected boolean isUseDarkStatueBarForDefault() {
        return true;
    }

    /**
     * 是否需要在resume的时候重新设置状态栏颜色
     */
    protected boolean shouldUpdateBarStatueAfterResume() {
        return true;
    }

    // 是否使用状态栏透明
    protected boolean isUseTranslucentStatus() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAlphaController = new ActivityAlphaController(this);
        AppLifecycleManager.getInstance().onAppStart(this);
        flingExitDetector = new FlingExitDetector(this, callBack);

        if (isUseTranslucentStatus()) {
            SmartBarUtils.setTranslucentStatus(this, true);
        }

        if (SmartBarUtils.hasSmartBar()) {
            SmartBarUtils.hideActionBarByActivity(this);
        }

    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    /**
     * Drops the runnable silently when there is no window or decor view, so a delayed finish(int)
     * then does nothing.
     */
    protected void postExecute(Runnable runnable, int delay) {
        if (getWindow() != null && getWindow().getDecorView() != null)
            getWindow().getDecorView().postDelayed(runnable, delay);
    }

    @Override
    protected void onDestroy() {
        removeWaitingRunnable();
        getWaiting().release();
        AppContextHolder.MainThreadHandler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    DataCacheManager.getInstance().clearCache(BaseActivity.this);
                }
            }, 300);

        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Returns true whenever swipe exit is allowed, even when finishSpecify already handled the
     * close. Orientation is restored first. If the check with 16 passes, finishing is delayed 150
     * ms; otherwise the screen finishes at once.
     */
    public boolean onFlingExitExcute() {
        if (isNeedExcuteFlingExit()) {
            if (!finishSpecify()) {
                if (ActivityOrientationHelper.canSetOrientation(this, 16)) {
                    ActivityOrientationHelper.restoreOrientation(this);
                    finish(150);
                } else {
                    ActivityOrientationHelper.restoreOrientation(this);
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    public void doBackPressEvent() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            DataCacheManager.getInstance().pause();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (null != requester) {
            requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            DataCacheManager.getInstance().resume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shouldUpdateBarStatueAfterResume() || this instanceof StatusBarUpdatable) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activty = BaseActivity.this;
                    while (activty.getParent() != null) {
                        activty = activty.getParent();
                    }

                    try {
                        if (isUseDarkStatueBarForDefault()) {
                            SmartBarUtils.setStatusBarDarkMode(activty);
                        } else {
                            SmartBarUtils.setStatusBarLightMode(activty);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        if (activityAlphaController != null) {
            activityAlphaController.setAlpha(alpha);
        }
    }


    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void requestPermission(String[] permissions, PermissionCallback callback) {
        //如果父Activity实现了PermissionRequester 则请求交给父Activity完成
        if (null != getParent() && getParent() instanceof PermissionRequester) {
            ((PermissionRequester) getParent()).requestPermission(permissions, callback);
            return;
        }

        if (null == requester) {
            requester = new PermissionHelper(this);
        }
        requester.requestPermissions(permissions, callback);
    }

    /**
     * With no delay on the main thread the runnable runs now; with no delay on another thread it
     * is posted to the UI thread; a positive delay posts it on the decor view. A null runnable is
     * ignored.
     */
    public void runOnUiThread(Runnable runnable, int delay) {
        if (runnable == null) {
            return;
        }
        if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (delay <= 0) {
            runOnUiThread(runnable);
        } else {
            postExecute(runnable, delay);
        }
    }

    public void reloadData() {

    }

    /**
     * Shows the raw code as a short toast, e.g. 404 shows errorCode:404.
     */
    public void showErrorMessage(int resultCode) {
        ToastUtils.postShortToast("errorCode:" + resultCode);
    }

    /**
     * Like each show method, this goes through postWaiting, so a later request replaces a pending
     * one; when it runs, it skips showing if a dialog is already visible.
     */
    public void showWaiting(int type) {
        Logger.log("showWaiting=waitType:" + type + BaseActivity.this);
        postWaiting(new Runnable() {
            @Override
            public void run() {
                if (!getWaiting().isShowing()) {
                    getWaiting().show(type);
                }
            }
        });
    }

    /**
     * Hands the task to the dialog helper's showTask without checking isShowing first.
     */
    public void showWaiting(final Runnable runnable) {
        postWaiting(new Runnable() {
            @Override
            public void run() {
                getWaiting().showTask(runnable);
            }
        });
    }

    public void showWaiting(final boolean isCancelable, final int type) {
        postWaiting(new Runnable() {
            @Override
            public void run() {
                if (!getWaiting().isShowing()) {
                    getWaiting().setCancelable(isCancelable).show(type);
                }
            }
        });
    }

    public void showWaiting(final boolean isCancelable, final boolean canceledOnTouchOutside, final int type) {
        postWaiting(new Runnable() {
            @Override
            public void run() {
                if (!getWaiting().isShowing()) {
                    getWaiting().setCancelable(isCancelable).setCanceledOnTouchOutside(canceledOnTouchOutside).show(type);
                }
            }
        });
    }

    /**
     * The interrupt flag is set only when the posted request runs, and it is set even if a dialog
     * is already showing; hideWaiting clears it.
     */
    public void showWaiting(final boolean isCancelable, final int type, final boolean isInterrup) {
        postWaiting(new Runnable() {
            @Override
            public void run() {
                isInteruptOperation = isInterrup;
                if (!getWaiting().isShowing()) {
                    getWaiting().setCancelable(isCancelable).show(type);
                }
            }
        });
    }

    public void showWaitingMsg(@StringRes final int messageResId) {
        postWaiting(new Runnable() {
            @Override
            public void run() {
                if (!getWaiting().isShowing()) {
                    getWaiting().showMessage(0, messageResId);
                }
            }
        });
    }

    /**
     * Unlike showWaitingMsg, this does not check isShowing before applying cancelability and the
     * message.
     */
    public void showWaiting(@StringRes final int messageResId, final boolean isCancelable) {
        postWaiting(new Runnable() {
            @Override
            public void run() {
                getWaiting().setCancelable(isCancelable).showMessage(0, messageResId);
            }
        });
    }

    /**
     * A delay of zero or less finishes at once; otherwise finish is posted on the decor view, and
     * any exception it throws is swallowed.
     */
    public void finish(final int delayed) {
        if (delayed <= 0) {
            finish();
            return;
        }
        postExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    finish();
                } catch (Throwable e) {
                }
            }
        }, delayed);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String publicParam : PUBLIC_PARAMS) {
                if (extras.containsKey(publicParam)) {
                    Object value = extras.get(publicParam);
                    if (value instanceof Serializable) {
                        intent.putExtra(publicParam, (Serializable) value);
                    } else if (value instanceof Parcelable) {
                        intent.putExtra(publicParam, (Parcelable) value);
                    }
                }
            }
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    /**
     * Created on demand by getWaiting and released in onDestroy.
     */
    private WaitingDialogHelper waiting;

    public WaitingDialogHelper getWaiting() {
        if (null == waiting) {
            waiting = new WaitingDialogHelper(this);
        }
        return waiting;
    }

    public void hideWaiting() {
        // Cancels a pending show first, so a request still in its delay never appears; the
        // interrupt flag is cleared only if a dialog was actually showing.
        removeWaitingRunnable();
        if (getWaiting().isShowing()) {
            getWaiting().dismiss();
            isInteruptOperation = false;
        }
    }

    /** Keys that make each runtime-registered result launcher of this screen unique. */
    private final java.util.concurrent.atomic.AtomicInteger launcherKeys = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Gives 0, 1, 2 and so on across successive calls; the atomic counter keeps the values
     * distinct across threads when building registerLauncher keys.
     */
    public int getAndIncrement() {
        return launcherKeys.getAndIncrement();
    }

    /**
     * Registers a result launcher at any time (not only before onStart, as
     * registerForActivityResult requires); the caller unregisters it when done.
     */
    public <I, O> androidx.activity.result.ActivityResultLauncher<I> registerLauncher(String key,
            androidx.activity.result.contract.ActivityResultContract<I, O> contract,
            androidx.activity.result.ActivityResultCallback<O> callback) {
        return getActivityResultRegistry().register(key, contract, callback);
    }
}
