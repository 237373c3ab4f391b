/*
 * Drives the splash-screen advert inside a given root view: either a third-party splash fetched
 * through AdvertiseFactory when the AdInfo carries a splash id, or a local image file shown with a
 * per-second countdown. showAd picks the path. The image path runs countdownTask on the handler
 * until it posts MSG_TIMEOUT, while the third-party path reacts to SDK callbacks. Timeouts, skips,
 * errors, dismissals and missing content all end in closeAd, which stops the countdown, sets the
 * closed flag, shows or hides the root view according to the locked flag and clears the fullscreen
 * window flag. Callers are expected to call release, otherwise finalize logs a warning.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.payment.BaseTask;
import com.tormelin.splash.ad.SplashAdCallback;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.ui.ActivityUtil;
import com.tormelin.util.AppHelper;

import java.io.File;

@Deprecated
public class SplashAdController {

    public interface OnAdLoadListener {
        void onAdLoaded(SplashAdLoader.LoadedAd adView);
    }

    public interface OnAdClickListener {
        void onAdClick(String link);
    }
    public interface OnCloseListener {
        void onClosed();
    }

    /**
     * Message code that ends the advert; both the countdown reaching zero and a tap on the timer
     * text send it.
     */
    private static final int MSG_TIMEOUT = 121212;

    private Context context;
    private ViewGroup rootView;

    private ImageView adImageView;
    private View loadingView;

    /**
     * Minimum time in ms that the loading cover stays up for a third-party splash, counted from
     * the fetch request.
     */
    private long adDuration = 1200L;

    //标记，广告是否在显示中
    public boolean adPresented = false;

    private OnCloseListener closeListener;
    /**
     * When true, closeAd hides the root view and notifies closeListener; when false, closeAd
     * leaves the root view visible and notifies no one.
     */
    private boolean locked;
    private boolean closed;
    private boolean skipped;

    /**
     * Seconds left on the image advert's countdown; isAdVisible also reads it.
     */
    private int countdown;

    /**
     * Ticks once a second: it decrements, repaints while the count is above zero, and once the
     * count reaches zero or below posts MSG_TIMEOUT 100 ms later. Example: countMillis 3500 gives
     * a countdown of 3, then 2 and 1 at one-second steps and 0 at three seconds, with the timeout
     * about 3.1 s after the start.
     */
    private Runnable countdownTask = new BaseTask() {
        @Override
        public void run() {
            try {
                countdown--;
                if (countdown > 0) updateTimerText(countdown);

                if(countdown > 0)
                    handler.postDelayed(this, 1 * 1000);
                else
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set only by release; finalize logs a warning if the controller is collected without it.
     */
    private boolean released;

    /**
     * 倒计时结束或点击跳过时关闭广告。
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both endings set skipped, so isSkipped does not tell a natural timeout from a skip
            // tap.
            if (msg.what == MSG_TIMEOUT){
                setSkipped(true);
                closeAd();
            } else
                super.handleMessage(msg);
        }
    };

    private ViewGroup adContainer;
	
    /**
     * Looks up the loading cover and the ad container inside rootView, so both ids must exist in
     * its layout.
     */
    public SplashAdController(Context context, ViewGroup rootView){
		this.context = context;
		this.rootView = rootView;

		loadingView = rootView.findViewById(R.id.loading);
        adContainer = rootView.findViewById(R.id.gdtad);

        resetState();
    }

    /**
     * Clears every flag; adPresented is not touched here.
     */
    private void resetState() {
        closed = false;
        skipped = false;
        locked = false;
        countdown = 0;
        released = false;
    }

    /**
     * Parses hex colour text with no leading '#': six digits are read as RRGGBB and eight as
     * AARRGGBB, so "FF8000" gives red 255, green 128, blue 0 and "80FF0000" gives half-transparent
     * red.
     */
    private int parseColor(String colorStr){
		if(!TextUtils.isEmpty(colorStr)){
			int length = colorStr.length();
			if (length == 6) {
				String r = colorStr.substring(0, 2);
				String g = colorStr.substring(2, 4);
				String b = colorStr.substring(4, 6);
				return Color.rgb(Integer.valueOf(r, 16), Integer.valueOf(g, 16), Integer.valueOf(b, 16));
			} else if (length == 8) {
				String a = colorStr.substring(0, 2);
				String r = colorStr.substring(2, 4);
				String g = colorStr.substring(4, 6);
				String b = colorStr.substring(6, 8);
				return Color.argb(Integer.valueOf(a, 16), Integer.valueOf(r, 16), Integer.valueOf(g, 16), Integer.valueOf(b, 16));
			}
		}
		return parseColor("");
	}

    /**
     * 结束广告显示流程，恢复界面状态。
     */
	private void closeAd(){
        // Removes any pending tick, so the countdown cannot post another timeout after closing.
        if (countdownTask != null)
            handler.removeCallbacks(countdownTask);

        setClosed(true);
		
		if(rootView != null)
		    rootView.setVisibility(isLocked()? View.GONE : View.VISIBLE);

		if (null != closeListener && isLocked() )
		    closeListener.onClosed();

        // 还原全屏标记
        final Activity activity = ActivityUtil.getActivity(context);
        if (activity != null)
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Looks the timer view up on every call; the text is the bare number of seconds.
	 */
	private void updateTimerText(int countdown){
        final TextView textView = rootView.findViewById(R.id.et_adv_timer);
        textView.setText(countdown + "");
    }

	/**
	 * Shows a local image file at full size in the ad container with a countdown that can be
	 * skipped; showAd calls it only after checking that the file exists.
	 */
	private void showImageAd(final String imagePath, final long countMillis, final AdInfo info, final OnAdClickListener listener) {
        loadingView.setVisibility(View.GONE);
        AppHelper.recordFirstAdTime();

		adImageView = new ImageView(context);
		adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(adImageView, params);

        rootView.findViewById(R.id.ll_adv_timer).setVisibility(View.VISIBLE);

        // Full-screen adverts hide the platform icon.
        if(info != null && info.isFullScreen == 1){
            rootView.findViewById(R.id.plathform_icon).setVisibility(View.GONE);
        }

        // Tapping the timer skips at once by sending MSG_TIMEOUT with no delay.
        rootView.findViewById(R.id.et_adv_timer).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        });

		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), imagePath);
		adImageView.setImageDrawable(drawable);

		// Touch handling is attached only when there is a link. A touch that
		// AppHelper.checkViewFlag lets through reports the link, stops the countdown so no timeout
		// follows, and is consumed; other touches fall through.
		if(info != null && !TextUtils.isEmpty(info.href)){
		    adImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
		            if(listener != null && AppHelper.checkViewFlag(v.hashCode(),1000)){
                        listener.onAdClick(info.href);
                        if (countdownTask != null && handler != null)
                            handler.removeCallbacks(countdownTask);
                        return true;
                    }
                    return false;
                }
            });
        }

		if(countMillis > 0){
		    if(handler != null) {
                // Whole seconds, truncated: 3500 ms gives 3, and anything under 1000 gives 0,
                // which still times out after one tick.
                countdown = (int) (countMillis / 1000);
                updateTimerText(countdown);
                handler.postDelayed(countdownTask, 1 * 1000);
            }
		}else{
			// A non-positive duration closes at once without showing a timer.
			closeAd();
		}
	}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if(!released) Logger.d(new IllegalStateException("AdvManager has created, but never closed."));
    }

    public void release(){
        released = true;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isSkipped() {
        return skipped;
    }

    //单图广告是否正在显示
    public boolean isAdVisible(){
        // True only on the local image path while time remains, so a third-party splash never
        // makes this true.
        return adImageView != null && adImageView.getVisibility() == View.VISIBLE && countdown > 0;
    }

    public boolean isAdPresented(){
        return adPresented;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

	/**
	 * info must not be null, because its splash id is read first. A non-empty splash id always
	 * takes the third-party path, even when a valid image exists. Otherwise an empty image path or
	 * a zero duration closes, and a local image is shown only if the path names an existing
	 * regular file.
	 */
	public void showAd(String imagePath, long countMillis, final AdInfo info, OnAdClickListener listener) {
        if(context == null || rootView == null) return;
        //第三方闪屏广告
        if(!TextUtils.isEmpty(info.splashId) || TextUtils.isEmpty(imagePath) || countMillis == 0){
            if (!TextUtils.isEmpty(info.splashId)) {
                rootView.findViewById(R.id.ll_adv_timer).setVisibility(View.VISIBLE);
                // 如果有广点通广告,则展示跳过按钮,将广告容器起点设为距底部特定高度
                ViewGroup.LayoutParams params = adContainer
                        .getLayoutParams();
                // The bottom margin is applied only when the container sits in a RelativeLayout.
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.adv_bottom_height);
                }
                adContainer.setLayoutParams(params);
                final long startTime = System.currentTimeMillis();
                final TextView countDownTxt = (TextView) rootView.findViewById(R.id.et_adv_timer);
                countDownTxt.setText(R.string.jump_to);
                countDownTxt.setPadding(AppHelper.convertDipToPx(10), AppHelper.convertDipToPx(0), AppHelper.convertDipToPx(10),
                        AppHelper.convertDipToPx(0));
                // The skip text stays hidden until the SDK reports the advert as presented.
                countDownTxt.setVisibility(View.GONE);
                AdvertiseFactory.getInstance().fetchSplashAD(ActivityUtil.getActivity(context), adContainer, countDownTxt, info.splashId, new SplashAdCallback() {
                    private boolean clicked = false;
                    private boolean presented = false;

                    // Report code: 99 if nothing was presented, 0 if it was presented, and 1
                    // whenever the advert was clicked, which overrides both.
                    private int lastCode() {
                        int code = !presented? 99 : 0;

                        if(clicked)
                            code = 1;

                        return code;
                    }

                    @Override
                    public void onAdError(int errCode) {
                        // Errors close the splash and report the state reached together with the
                        // SDK error code.
                        super.onAdError(errCode);
                        closeAd();

                        AppHelper.reportAdOperationCode(info, lastCode(), errCode);

                        if(AppConfig.flagUnused) Logger.d("====================================errorCode=" + errCode);
                    }

                    @Override
                    public void onADClicked() {
                        super.onADClicked();
                        clicked = true;
                    }

                    @Override
                    public void onADDismissed() {
                        super.onADDismissed();
                        // Cleared before closeAd, so isAdPresented is already false when
                        // closeListener runs.
                        adPresented = false;
                        closeAd();

                        AppHelper.reportAdOperation(info, lastCode());
                    }

                    @Override
                    public void onADPresent() {
                        super.onADPresent();

                        countDownTxt.setVisibility(View.VISIBLE);

                        adPresented = true;
                        presented = true;
                        AppHelper.recordSplashAd(AdSdkType.ADMOB);

                        // 广点通广告图片加载完成及展示后，去掉蒙层
                        long delay = adDuration  - (System.currentTimeMillis() - startTime);
                        // The cover stays for the rest of adDuration: if the advert is presented
                        // 500 ms after the fetch, the cover goes 700 ms later; after 1500 ms the
                        // delay is negative and clamped to 0.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        }, delay< 0? 0 : delay);
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        super.onADTick(millisUntilFinished);
                    }
                }, AdSdkType.ADMOB);
            } else {
                closeAd();
            }
        }
        //单图广告
        else {
            File file = new File(imagePath);
            if(file.exists() && file.isFile() )
                showImageAd(imagePath, countMillis, info, listener);
            else
                closeAd();
		}
	}


}
