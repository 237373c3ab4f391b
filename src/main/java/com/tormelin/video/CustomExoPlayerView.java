/*
 * Wraps an ExoPlayer SimpleExoPlayer in a FrameLayout that adds its own controller bar, a loading
 * spinner, network and not-supported pages, and full-screen handling. The constructor runs in a
 * fixed order: SDK check, then a network broadcast receiver, then the player, then the inflated
 * views, then a one-second Timer task that moves the seek bar and time labels. buildMediaSource
 * picks a local file or a URL and reads it through a disk cache. The result is kept in
 * mediaSource, which startPlayback and the retry paths prepare. Helper listeners and runnables are
 * each handed this view. The host must call release once to stop the timer and the player and to
 * unregister the receiver.
 */
package com.tormelin.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.common.ActivityUtil;
import com.tormelin.realvoice.RealVoiceDataSourceFactory;
import com.tormelin.realvoice.RealVoiceHttpFactory;
import com.tormelin.share.ShareUtil;
import com.tormelin.util.ClickUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clicks on the controls registered in initViews arrive in onClick, while touches on the view
 * itself go to onTouchEvent.
 */
public class CustomExoPlayerView extends FrameLayout implements View.OnClickListener {
    /**
     * Host callbacks. onTouched fires only for full-screen taps outside touchBounds, and
     * onFullScreenToggle only when change_size is tapped. onPlay and onPause fire only when play
     * or pause actually changes state.
     */
    interface PlayerListener {
        void onReady();

        void onError(String message);

        void onPlay();

        void onPause();

        void onFullScreenToggle();

        void onTouched();
    }

    /**
     * Static, so it is shared by every instance in the process. It is set to true the first time
     * start_data is tapped and is never reset here.
     */
    static boolean started;
    View notNetView;
    private OnClickListener shareClickListener;
    /**
     * play controller view, include progress, play and pause button, full screen toggle etc
     */
    private View controllerView;
    private View netCheckView;
    /**
     * video play progress bar
     */
    private SeekBar seekBar;
    private LinearLayout navigationBar;
    /**
     * Flipped by the change_size click only while a listener is set. It is read by onTouchEvent,
     * updateControllerMargin and updateTimeColor.
     */
    boolean isFullScreen = false;

    PlayerListener listener;

    /**
     * player view for show player
     */
    private SimpleExoPlayerView playerView;
    /**
     * represent the full screen toggle button
     */
    View changeSizeView;
    /**
     * 播放/暂停按钮
     */
    private View pauseView;

    /**
     * 当前播放的时间进度
     */
    TextView currentPositionView;
    /**
     * loading 消息图标
     */
    private View loadingView;
    /**
     * 主容器视图
     */
    private View mainView;
    /**
     * 开始播放按钮
     */
    private View startDataView;
    /**
     * exo player 实例
     */
    SimpleExoPlayer player;
    /**
     * In full-screen mode, a down touch inside this area toggles playback instead of toggling the
     * controller. The Rect starts empty, so contains() is false until bounds are assigned.
     */
    Rect touchBounds = new Rect();
    /**
     * 总时间
     */
    private TextView totalPositionView;
    /**
     * 当前context
     */
    private Context context;
    /**
     * Created in initPlayer and cancelled in release. A cancelled Timer cannot schedule again, so
     * the view cannot be reused after release.
     */
    private Timer timer;
    private ProgressTask progressTask;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * video media source, use when restore player
     */
    MediaSource mediaSource;

    /**
     * Registered in the constructor and unregistered in release. Its listener is the
     * NetworkChangeListener bound to this view.
     */
    NetworkReceiver networkReceiver = new NetworkReceiver();
    /**
     * 退出按钮
     */
    private TextView backText;
    /**
     * 分享按钮
     */
    private ImageView shareView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 该手机是否支持视频播放
     */
    private boolean supportsPlayer = true;
    /**
     * 该手机不支持播放时显示的图页面
     */
    private View videoNotSupportView;
    /**
     * 该手机不支持播放时的提示信息
     */
    private View notSupportView;
    /**
     * 重试按钮
     */
    private View retryNetView;

    public CustomExoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. initPlayer must run before initViews because playerView.setPlayer needs
     * the player. initProgressTask must come last because ProgressTask throws when seekBar or
     * player is null, and scheduling needs the timer created in initPlayer.
     */
    public CustomExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = getContext();
        //check if android system support play video
        checkSdkVersion();
        registerNetworkReceiver();
        initPlayer();
        initViews();
        initProgressTask();
    }

    private void initProgressTask() {
        // The task shares this view's player and views. It throws NullPointerException when the
        // seek bar or the player is missing.
        progressTask = new ProgressTask(player, seekBar, currentPositionView, totalPositionView);
        if (timer != null) {
            // The first tick runs after one second, then once a second on the Timer thread until
            // release cancels the timer.
            timer.schedule(progressTask, 1000, 1000);
        }
    }

    /**
     * 检查系统版本
     */
    private void checkSdkVersion() {
        // Devices below API 19 get supportsPlayer false, which makes setPlaySource show the
        // not-supported page instead of preparing media.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            supportsPlayer = true;
        } else {
            supportsPlayer = false;
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkReceiver.setNetworkListener(new NetworkChangeListener(this));
        // Registered on the view's context, so release must run before that context is gone.
        getContext().registerReceiver(networkReceiver, filter);
    }


    /**
     * Only ACTION_DOWN triggers anything. Because true is returned for it, the rest of the gesture
     * still arrives here and gets false. In windowed mode any tap toggles playback. In full
     * screen, a tap inside touchBounds toggles playback, and any other tap flips controller
     * visibility and reports onTouched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
            return false;
        if (isFullScreen) {
            if (isTouchInside((int) event.getX(), (int) event.getY())) {
                togglePlay();
            } else {
                if (isControllerVisible()) {
                    hideController();
                } else {
                    showController();
                }
                if (listener != null) {
                    listener.onTouched();
                }
            }
        } else {
            togglePlay();
        }
        return true;
    }

    /**
     * 判断是否点击到暂停按钮
     */
    private boolean isTouchInside(int x, int y) {
        return touchBounds.contains(x, y);
    }

    private void initPlayer() {
        timer = new Timer();
        // The player uses default track selection and load control, and its events go to a
        // PlayerEventListener given this view.
        player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector(), new DefaultLoadControl());
        player.addListener(new PlayerEventListener(this));
    }

    final void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    final void showLoading() {
        // Suppressed while the not-supported page is showing, so that page is never covered by the
        // spinner.
        if (!isNotSupportShowing()) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Some views are found through rootView and others through this view's findViewById. Both work
     * because rootView is added as a child first.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.video_view_layout, null);
        addView(rootView);
        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.play_view_id);
        //不支持播放的提示页面
        notSupportView = findViewById(R.id.not_support_view);
        //控制面板视图
        controllerView = rootView.findViewById(R.id.controller);
        playerView.setPlayer(player);
        //网络请求提示视图
        netCheckView = rootView.findViewById(R.id.net_check);
        //全屏视图播放视图切换按钮
        changeSizeView = rootView.findViewById(R.id.change_size);
        /*视频播放控制进度条*/
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        initSeekListener();
        loadingView = rootView.findViewById(R.id.loading_view);
        mainView = rootView.findViewById(R.id.main_view);
        navigationBar = (LinearLayout) rootView.findViewById(R.id.fullScreenNavigationBar);
        int statusHeight = com.tormelin.common.SmartBarUtils.getStatusBarHeight(getContext());
        // The top padding equals the status bar height, so the full-screen navigation bar sits
        // below it. Side padding is 19 dp.
        navigationBar.setPadding(ClickUtils.dpToPx(19), statusHeight, ClickUtils.dpToPx(19), 0);
        //当前时间视图
        currentPositionView = (TextView) rootView.findViewById(R.id.current_position);
        //总时间
        totalPositionView = (TextView) rootView.findViewById(R.id.total_position);
        //开始播放按钮
        startDataView = rootView.findViewById(R.id.start_data);
        pauseView = rootView.findViewById(R.id.pause_view);
        videoNotSupportView = findViewById(R.id.video_not_support);
        titleView = (TextView) findViewById(R.id.title);
        backText = (TextView) findViewById(R.id.back_tv);
        shareView = (ImageView) findViewById(R.id.share_iv);
        notNetView = findViewById(R.id.not_net_view);
        retryNetView = findViewById(R.id.retry_net);
        // All six views route to onClick. An id missing from the layout would make
        // setOnClickListener throw NullPointerException here.
        setClickListeners(changeSizeView, startDataView, videoNotSupportView, shareView, backText,  retryNetView);
        if (!ShareUtil.isShareEnabled()) {
            // The share button stays hidden for the life of the view when sharing is disabled.
            shareView.setVisibility(GONE);
        }
    }

    private void initSeekListener() {
        // SeekListener is given this view, so seek bar drags are handled outside this class.
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * PrepareSourceTask is posted and runs on a later main-loop pass, while setPlayWhenReady and
     * seekTo take effect at once. The duration argument goes to seekTo, so it acts as the start
     * position in milliseconds; for example, 30000 starts half a minute in.
     */
    public void setPlaySource(String url, String path, long duration) {
        if (supportsPlayer) {
            post(new PrepareSourceTask(this, url, path));
            player.setPlayWhenReady(true);
            player.seekTo(duration);
        } else {
            showNotSupport();
        }
    }

    final void startPlayback() {
        // The audio focus listener is created once, on the first start, and requestAudioFocus does
        // nothing before that. mediaSource must already hold the source built by buildMediaSource.
        if (audioFocusListener == null) {
            audioFocusListener = new AudioFocusListener(this);
        }
        player.prepare(mediaSource);
    }

    final void requestAudioFocus() {
        // Requests permanent focus on the music stream. This is a no-op until startPlayback has
        // created audioFocusListener.
        if (audioFocusListener != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(
                    audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        // Like requestAudioFocus, this does nothing if playback was never started.
        if (audioFocusListener != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(
                    audioFocusListener);
        }
    }

    private void showNotSupport() {
        notSupportView.setVisibility(VISIBLE);
    }

    private boolean isNotSupportShowing() {
        return notSupportView.getVisibility() == VISIBLE;
    }

    final void showNetCheck() {
        // Also suppressed while the not-supported page is visible.
        if (!isNotSupportShowing()) {
            netCheckView.setVisibility(VISIBLE);
        }
    }

    final void hideNetCheck() {
        netCheckView.setVisibility(GONE);
    }

    private boolean isControllerVisible() {
        return controllerView.getVisibility() == VISIBLE;
    }

    /**
     * 隐藏控制器组件视图
     */
    final void hideController() {
        controllerView.setVisibility(GONE);
    }

    /**
     * 显示控制器组件视图
     */
    final void showController() {
        controllerView.setVisibility(VISIBLE);
    }

    final void showPause() {
        // The pause overlay is not shown over the not-supported page.
        if (!isNotSupportShowing()) {
            pauseView.setVisibility(VISIBLE);
        }
    }

    /**
     * 暂停管理是否显示
     */
    final boolean isPauseVisible() {
        return pauseView.getVisibility() == VISIBLE;
    }

    final void hidePause() {
        if (isPauseVisible()) {
            // INVISIBLE rather than GONE keeps the pause view's space in the layout.
            pauseView.setVisibility(INVISIBLE);
        }
    }

    /**
     * True only when the player wants to play and is ready. Buffering with playWhenReady set
     * counts as not playing, so play() can report onPlay again in that state.
     */
    public boolean isPlaying() {
        // 3: ready
        return player.getPlayWhenReady() && player.getPlaybackState() == 3;
    }

    /**
     * 视频继续播放
     */
    public void play() {
        if (player == null)
            return;
        // Seeking to 0 after the end makes a later play start from the beginning.
        if (player.getPlaybackState() == 4) {//播放完成
            player.seekTo(0L);
        }
        if (!isPlaying()) {
            hidePause();
            player.setPlayWhenReady(true);
            if (listener != null) {
                listener.onPlay();
            }

        }
    }

    /**
     * 暂停视频播放
     */
    public void pause() {
        if (player == null) {
            return;
        }
        // Acts only while playing, so showPause and onPause are not repeated for a player that is
        // already paused.
        if (isPlaying()) {
            showPause();
            player.setPlayWhenReady(false);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void togglePlay() {
        if (player == null) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * build video source
     *
     * @param url  may be empty when path points to an existing file
     * @param path local file, preferred over url when it exists
     */
    MediaSource buildMediaSource(String url, String path) {
        // If path is null, new File throws NullPointerException, which is caught here; file stays
        // null and url is used. A path to an existing file wins even when url is set. With an
        // empty url and no existing file, IllegalArgumentException is thrown.
        Uri uri;
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url) && (file == null || !file.exists())) {
            throw new IllegalArgumentException("url路径和文件不可都为空");
        }

        if (file != null && file.exists()) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = Uri.parse(url);
        }
        // Network reads go through RealVoiceDataSourceFactory, wrapped in
        // DefaultDataSourceFactory, which serves file and content URIs itself.
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        RealVoiceDataSourceFactory realVoiceDataSourceFactory = new RealVoiceDataSourceFactory(new RealVoiceHttpFactory(userAgent, null));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, null,
                realVoiceDataSourceFactory);
// Create a cache data source factory.
        SimpleCache simpleCache = new SimpleCache(
                new File(context.getExternalCacheDir(), "/soundvideo"),
                new LeastRecentlyUsedCacheEvictor(50 * 1024 * 1024));
        // The cache lives in the soundvideo folder of the external cache dir. It evicts least
        // recently used entries once it holds more than 50 * 1024 * 1024 = 52,428,800 bytes.
        // Cached data is read back with FileDataSourceFactory, new data is written through
        // CacheDataSinkFactory with the same byte limit, and cache events go to
        // CacheEventListener.
        CacheDataSourceFactory cacheDataSourceFactory =
                new CacheDataSourceFactory(
                        simpleCache,
                        dataSourceFactory,
                        new FileDataSourceFactory(),
                        new CacheDataSinkFactory(simpleCache, 50 * 1024 * 1024),
                        1,
                        new CacheEventListener(this));

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // DefaultExtractorsFactory detects the container format from the stream itself. No event
        // handler or listener is attached to the source.
        return new ExtractorMediaSource(uri, cacheDataSourceFactory, extractorsFactory, null, null
        );
    }

    /**
     * 更新播放器根据全屏状态修正margin值
     */
    final void updateControllerMargin() {
        // The cast requires mainView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();

        if (isFullScreen) {//全屏
            layoutParams.bottomMargin = 0;
        } else {
            // In windowed mode the video ends above the controller; for example, a 48 px
            // controller leaves a 48 px bottom margin. The controller is also forced visible. In
            // full screen the margin is 0, so the controller overlays the video.
            layoutParams.bottomMargin = controllerView.getHeight();
            if (controllerView.getVisibility() != VISIBLE) {
                controllerView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pause_tv:
                togglePlay();
                break;
            case R.id.change_size://全屏视图切换
                if (listener != null) {
                    // The flag flips only when a listener exists, so without one the button does
                    // nothing and isFullScreen stays unchanged.
                    isFullScreen = !isFullScreen;
                    listener.onFullScreenToggle();
                }
                break;
            case R.id.retry_net:
                // Hides the no-network page, then prepares mediaSource again at the current
                // position and resumes playback.
                hideNotNetAndRetry();
                player.prepare(mediaSource);
                player.seekTo(player.getCurrentPosition());
                player.setPlayWhenReady(true);
                break;
            case R.id.start_data:
                // Static, so this marks playback as started for every instance.
                started = true;
                // Preparing only from idle keeps repeated taps from restarting a source that is
                // already loading or loaded.
                if (isIdle()) {
                    startPlayback();
                }
                hidePause();
                player.setPlayWhenReady(true);
                hideNetCheck();
                break;
            case R.id.share_iv:
                if (null != shareClickListener) {
                    shareClickListener.onClick(view);
                }
                break;
            case R.id.back_tv:
                // Nothing happens when no Activity is found for this view.
                Activity activity = ActivityUtil.getActivity(CustomExoPlayerView.this);
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.video_not_support:
                activity = ActivityUtil.getActivity(CustomExoPlayerView.this);
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }

    boolean isIdle() {
        // 1: idle
        return player.getPlaybackState() == 1;
    }

    final void showNotNet() {
        notNetView.setVisibility(VISIBLE);
    }

    final void hideNotNetAndRetry() {
        // Acts only while the no-network page is visible, so calling it when connected changes
        // nothing. Seeking to getCurrentPosition keeps the position across the new prepare.
        if (notNetView.getVisibility() == VISIBLE) {
            player.prepare(mediaSource);
            player.seekTo(player.getCurrentPosition());
            notNetView.setVisibility(GONE);
        }
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * -1 means nothing is saved, and restorePosition returns early in that case.
     */
    long savedPosition = -1;
    boolean playWhenReady;

    /**
     * 恢复之前保存的播放位置和播放状态
     */
    public void restorePosition() {
        if (savedPosition == -1 || player == null) {
            return;
        }
        // Seeks 100 ms before the saved point, restores the saved play flag, then seeks to the
        // exact point. For example, a saved 60000 gives a seek to 59900 and then to 60000.
        player.seekTo(savedPosition - 100);
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(savedPosition);
    }

    /**
     * 保存当前的播放位置和播放状态
     */
    public void savePosition() {
        if (player == null) {
            return;
        }
        // The play flag is captured before pausing, so restorePosition resumes only if playback
        // was wanted.
        playWhenReady = player.getPlayWhenReady();
        savedPosition = player.getCurrentPosition();
        player.setPlayWhenReady(false);
    }

    final void postUpdateLayout() {
        // Defers the margin update to a later main-loop pass through ControllerMarginRunnable.
        post(new ControllerMarginRunnable(this));
    }

    public void setFullScreen(boolean fullScreen) {
        // The change is applied later by FullScreenRunnable and does not set isFullScreen directly
        // here.
        post(new FullScreenRunnable(this, fullScreen));
    }

    final void updateTimeColor() {
        // The land color is used in full screen and the normal color otherwise, for both time
        // labels.
        int color = getContext().getResources().getColor(
                isFullScreen ? R.color.video_time_color_land : R.color.video_time_color
        );
        currentPositionView.setTextColor(color);
        totalPositionView.setTextColor(color);
    }

    final void setControllerBackground(boolean fullScreen) {
        // Transparent in full screen so the video shows through, white in windowed mode.
        controllerView.setBackgroundResource(fullScreen ? R.color.transparent : R.color.white);
    }

    public void setFullScreenNavigationBarListener(OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public boolean isNavigationBarVisible() {
        return navigationBar.getVisibility() == VISIBLE;
    }

    public void setNavigationBarGone(boolean gone) {
        navigationBar.setVisibility(gone ? GONE : VISIBLE);
    }

    /**
     * Must be called exactly once. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is no longer registered, and the timer and player cannot be used afterwards.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        abandonAudioFocus();
        player.stop();
        player.release();
        getContext().unregisterReceiver(networkReceiver);
    }

    public interface NetworkListener {
        void onWifiConnected();

        void onMobileConnected();

        void onNetworkLost();
    }

    /**
     * Keeps the last connection state. Only CONNECTIVITY_ACTION is handled in onReceive; the two
     * Wi-Fi actions added to the filter fall through.
     */
    static class NetworkReceiver extends BroadcastReceiver {
        private CustomExoPlayerView.NetworkListener networkListener;
        private boolean wifiConnected = false;
        /**
         * Starts true, so the view assumes a network until a broadcast says otherwise.
         */
        boolean connected = true;

        public void setNetworkListener(CustomExoPlayerView.NetworkListener networkListener) {
            this.networkListener = networkListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //  获取联网状态的NetworkInfo对象
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // A null active network counts as lost, the same as a network that is not
                // connected. The listener is told before connected is cleared. A connected network
                // that is neither Wi-Fi nor mobile sets connected but calls no listener and leaves
                // wifiConnected unchanged.
                if (info != null) {
                    //  如果当前的网络连接成功并且网络连接可用
                    if (info.isConnected()) {
                        connected = true;
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            wifiConnected = true;
                            if (networkListener != null) {
                                networkListener.onWifiConnected();
                            }
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            wifiConnected = false;
                            if (networkListener != null) {
                                networkListener.onMobileConnected();
                            }
                        }
                    } else {
                        if (networkListener != null) {
                            networkListener.onNetworkLost();
                        }
                        connected = false;
                    }
                } else {
                    if (networkListener != null) {
                        networkListener.onNetworkLost();
                    }
                    connected = false;
                }
            }
        }


        /**
         * Reflects the last connected broadcast only, and is not cleared when the network is lost.
         */
        public boolean isWifi() {
            return wifiConnected;
        }
    }

    /**
     * Runs on the Timer thread. Label text is posted to the label views, while the seek bar is set
     * directly from this thread.
     */
    static class ProgressTask extends TimerTask {
        private SeekBar seekBar;

        private ExoPlayer player;
        /**
         * Milliseconds per second; player times are divided by it before formatTime.
         */
        private int interval = 1000;

        public ProgressTask(ExoPlayer player, SeekBar seekBar, TextView currentTimeView, TextView totalTimeView) {
            this.player = player;
            this.seekBar = seekBar;
            this.currentTimeView = currentTimeView;
            this.totalTimeView = totalTimeView;
            if (this.seekBar == null || this.player == null) {
                throw new NullPointerException("seekBar or player can't be null ");
            }
        }

        TextView currentTimeView;
        TextView totalTimeView;
        /**
         * The last total shown, so the total label is posted only when the duration changes.
         */
        private long lastDuration;

        @Override
        public void run() {
            updateSeekBar();
            updateTimeViews();
        }

        /**
         * 更新时间视图
         */
        private void updateTimeViews() {
            long duration = player.getDuration();
            // For example, a duration of 185000 ms becomes 185 s and shows 03:05. Non-positive
            // durations are skipped.
            if (duration > 0 && duration != lastDuration) {
                lastDuration = duration;
                String time = formatTime(lastDuration / interval);
                totalTimeView.post(new TotalTimeRunnable(this, time));
            }
            // 3: ready
            if (player.getPlayWhenReady() && player.getPlaybackState() == 3) {
                // The current time updates only while actually playing, so a paused player keeps
                // its last label.
                String time = formatTime(player.getCurrentPosition() / interval);
                currentTimeView.post(new CurrentTimeRunnable(this, time));
            }
        }

        void updateSeekBar() {
            int progress = calcProgress(player.getCurrentPosition(), player.getDuration());
            seekBar.setProgress(progress);
            // Secondary progress shows how far the buffer reaches, on the same scale as the play
            // position.
            int secondaryProgress = calcProgress(player.getBufferedPosition(), player.getDuration());
            seekBar.setSecondaryProgress(secondaryProgress);
        }

        /**
         * Scales a position to the seek bar max and rounds up. For example, 30000 of 120000 ms
         * with max 100 gives 25, and 30001 gives 26. A zero duration returns 0 instead of dividing
         * by zero.
         */
        private int calcProgress(long progress, long duration) {
            if (duration == 0) {
                return 0;
            }
            float percent = progress / (float) duration;
            return (int) Math.ceil(seekBar.getMax() * percent);
        }
    }

    /**
     * Formats as mm:ss with two-digit fields. Taking seconds modulo 3600 keeps only the part
     * within the hour, so 3725 becomes 125, then minute 2 and second 5, giving 02:05.
     */
    public static String formatTime(long seconds) {
        StringBuffer sb = new StringBuffer();
        seconds = seconds % 3600;
        long minute = seconds / 60;
        sb.append(minute < 10 ? "0" + minute : "" + minute).append(":");
        seconds = seconds % 60;
        sb.append(seconds < 10 ? "0" + seconds : "" + seconds);
        return sb.toString();
    }
}
