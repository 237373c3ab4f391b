/*
 * Shows a self-served splash advert and tells the host activity when it is done. The advert data
 * comes from the arguments in onCreate, and the layout is inflated and wired once. A background
 * task decodes the cached advert image, then posts back through ApplicationInit.handler so that
 * showAdvert can show it and start the countdown. Finishing goes through notifyFinished: error is
 * true only when no image could be decoded, and false when the timer ends or either view is
 * tapped. onDestroy recycles the shown bitmap and cancels the timer.
 */
package com.tormelin.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.Analytics;
import com.tormelin.common.BitmapUtil;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.FormatUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppStorage;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import fileutil.FileUtil;

public class SimpleSplashFragment extends Fragment {
    /**
     * Storage key under which a tap on the advert image saves the advert's href before the splash
     * finishes.
     */
    public static String SPLASH_KEY="splash_key";

    /**
     * Argument key for a Serializable PandaAdvInfo; onCreate reads it, and every later step
     * assumes it is present.
     */
    public final static String KEY_SPLASH_DATA = "key_splash_data";

    private View rootView;
    private ProtocolData.PandaAdvInfo advInfo;
    /**
     * Set only once an image is actually shown, so onDestroy recycles only a bitmap this fragment
     * displayed.
     */
    private Bitmap splashBitmap;
    private ImageView platformIcon;
    private TextView adTimerText;
    private View adTimerLayout;
    private View loadingView;

    /**
     * Created in initViews but started only in showAdvert, and cancelled and nulled in onDestroy;
     * click handlers null-check it for that reason.
     */
    CountDownTimer countDownTimer;

    private void notifyFinished(boolean error){
        // A detached fragment gives a null activity, which fails the instanceof test, so the
        // callback is silently skipped.
        if(getActivity() instanceof OnSplashFinishedListener){
            ((OnSplashFinishedListener)getActivity()).onSplashFinished(error);
        }
    }

    private void initViews(){
        // Exposure is logged only when the href holds a real action.
        if(!NdActionBinder.isEmptyAction(advInfo.href)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(advInfo.href);
            Analytics.trackExposure(80010000L, list);
        }

        platformIcon = rootView.findViewById(R.id.plathform_icon);
        adTimerLayout = rootView.findViewById(R.id.ll_adv_timer);
        adTimerText = rootView.findViewById(R.id.et_adv_timer);
        loadingView = rootView.findViewById(R.id.loading);

        // duration is in seconds and ticks come every second, e.g. duration 5 gives a 5000 ms
        // timer.
        countDownTimer = new CountDownTimer(advInfo.duration * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division plus one rounds the remaining time up, e.g. 4998 ms left gives
                // 4 + 1 = 5 and 999 ms gives 1, so the label never shows 0.
                String string = getString(R.string.jump_to) + " " + String.valueOf(millisUntilFinished / 1000 + 1);
                adTimerText.setText(string);
            }

            public void onFinish() {
                notifyFinished(false);
            }
        };

        // The decode task holds the fragment only weakly, so a slow decode does not keep a closed
        // splash alive.
        WeakReference<SimpleSplashFragment> weakFragment = new WeakReference<SimpleSplashFragment>(this);

        BackgroundTasks.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The cached file name is derived from the hash of imgSrc, so the same image URL
                // always maps to the same file.
                final Bitmap bitmap = BitmapUtil.decodeFile(FileUtil.getAbsolutePath(FormatUtil.format("/download/adv/img/%s.img", advInfo.imgSrc.hashCode() + "")));
                ApplicationInit.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SimpleSplashFragment fragment = weakFragment.get();
                        // When nobody will display the bitmap it is recycled here, because no
                        // field holds it yet.
                        if(fragment == null){
                            BitmapUtil.recycle(bitmap);
                            return;
                        }
                        if (ActivityUtil.isDestroyed(fragment.getActivity())) {
                            BitmapUtil.recycle(bitmap);
                            return;
                        }

                        // Exceptions from showAdvert are printed and swallowed, so no finish
                        // callback is sent from this path.
                        try {
                            fragment.showAdvert(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        adTimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks on the same view id within 1000 ms are ignored, so a double tap cannot
                // finish twice.
                if (DimenUtil.isClickAllowed(v.getId(), 1000)) {
                    Analytics.trackClick(80020000L);
                    // Cancelling first keeps onFinish from reporting a second finish after the
                    // skip.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    notifyFinished(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same debounce as the skip label; the href is stored so it can be read from
                // AppStorage under SPLASH_KEY after the splash closes.
                if (DimenUtil.isClickAllowed(v.getId(), 1000)) {
                    AppStorage.getInstance().putString(SPLASH_KEY, advInfo.href);
                    if (countDownTimer != null)
                        countDownTimer.cancel();

                    notifyFinished(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     *  显示广告
     */
    private void showAdvert(Bitmap bitmap){
        // A null bitmap means the cached image could not be decoded, which is reported as an
        // error.
        if(bitmap != null){
            splashBitmap = bitmap;
            ViewCompat.setBackground(loadingView, new BitmapDrawable(getContext().getResources(), bitmap));
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            anim.setDuration(500);
            loadingView.startAnimation(anim);

            adTimerLayout.setVisibility(View.VISIBLE);
            adTimerText.setVisibility(View.VISIBLE);
            // The platform icon is hidden for full-screen adverts (isFllScreen == 1).
            platformIcon.setVisibility(advInfo.isFllScreen == 1 ? View.GONE : View.VISIBLE);

            // The countdown starts only once the image is visible, so a failed decode never
            // auto-finishes through onFinish.
            countDownTimer.start();
            AppHelper.recordSplashAd(AdSdkType.SELF);
        }else {
            notifyFinished(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments.
        advInfo = (ProtocolData.PandaAdvInfo)getArguments().getSerializable(KEY_SPLASH_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and wired once per instance; later calls return the cached view
        // without rerunning initViews, so decoding and the exposure event happen once.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.splash_layout, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Recycling before super.onDestroy frees the shown image once the fragment is gone.
        BitmapUtil.recycle(splashBitmap);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * This override and the lifecycle ones below only add Sensors page tracking after the normal
     * superclass call.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * The host activity implements this to learn when the splash is over and whether it failed.
     */
    interface OnSplashFinishedListener{
        void onSplashFinished(boolean error);
    }

}
