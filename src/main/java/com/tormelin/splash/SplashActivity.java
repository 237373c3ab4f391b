package com.tormelin.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.home.AdInfo;
import com.tormelin.home.Changdu;
import com.tormelin.home.SplashAdController;
import com.tormelin.home.SplashAdLoader;
import com.tormelin.home.SplashAdStore;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppStorage;
import com.tormelin.util.AppHelper;

import java.io.File;

/**
 * The splash screen after the first-run guide: shows the cached advert through
 * {@link SimpleSplashFragment} when there is one for today, then opens the main screen with the
 * advert's link if the user tapped it.
 */
public class SplashActivity extends AppCompatActivity implements SimpleSplashFragment.OnSplashFinishedListener {
	/** How long the splash stays when there is no advert. */
	static final long NO_ADVERT_DELAY_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean done;
	private SplashAdController adController;

	private final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			onSplashFinished(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
				setContentView(R.layout.splash_layout);
				handler.postDelayed(finishRunnable, NO_ADVERT_DELAY_MS);
			}
			return;
		}
		AdInfo info = SplashAdStore.loadCachedSplashAd();
		// the adverts of the next starts
		SplashAdLoader.fetchSplashAds();
		ProtocolData.PandaAdvInfo advert = toAdvert(info);
		if (advert != null) {
			Bundle args = new Bundle();
			args.putSerializable(SimpleSplashFragment.KEY_SPLASH_DATA, advert);
			SimpleSplashFragment fragment = new SimpleSplashFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		} else {
			setContentView(R.layout.splash_layout);
			if (info != null && !TextUtils.isEmpty(info.splashId)
					&& AppHelper.getSplashAdTimes(AdSdkType.ADMOB) < info.showTimes) {
				showNetworkAd(info);
			} else {
				handler.postDelayed(finishRunnable, NO_ADVERT_DELAY_MS);
			}
		}
	}

	/**
	 * An ad network's splash advert, fetched into the splash layout by {@link SplashAdController};
	 * the main screen follows when it closes (shown, skipped or not filled).
	 */
	private void showNetworkAd(AdInfo info) {
		ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		adController = new SplashAdController(this, root);
		adController.setLocked(true);
		adController.setCloseListener(new SplashAdController.OnCloseListener() {
			@Override
			public void onClosed() {
				adController.release();
				onSplashFinished(false);
			}
		});
		adController.showAd(info.imgPath, info.duration * 1000L, info, new SplashAdController.OnAdClickListener() {
			@Override
			public void onAdClick(String link) {
				AppStorage.getInstance().putString(SimpleSplashFragment.SPLASH_KEY, link);
				onSplashFinished(false);
			}
		});
	}

	/** The cached in-house advert of today whose image is on the storage, or null. */
	private static ProtocolData.PandaAdvInfo toAdvert(AdInfo info) {
		if (info == null || TextUtils.isEmpty(info.imgSrc) || !TextUtils.isEmpty(info.splashId)
				|| !AppHelper.shouldShowSplashAd(info.showTimes)) {
			return null;
		}
		String image = SplashAdLoader.imageFile(info.imgSrc);
		if (!new File(image).isFile()) {
			return null;
		}
		ProtocolData.PandaAdvInfo advert = new ProtocolData.PandaAdvInfo();
		advert.beginTime = info.beginTime;
		advert.endTime = info.endTime;
		advert.duration = info.duration;
		advert.href = info.href;
		advert.imgSrc = info.imgSrc;
		advert.id = (int) info.id;
		advert.isFllScreen = info.isFullScreen;
		advert.showTimes = info.showTimes;
		return advert;
	}

	@Override
	public void onSplashFinished(boolean error) {
		if (done || isFinishing()) {
			return;
		}
		done = true;
		handler.removeCallbacks(finishRunnable);
		openMain();
	}

	/** Opens the main screen, handing on the launch extras and the tapped advert's link. */
	protected void openMain() {
		Intent intent = new Intent(this, Changdu.class);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		String href = AppStorage.getInstance().getString(SimpleSplashFragment.SPLASH_KEY, null);
		if (!TextUtils.isEmpty(href)) {
			AppStorage.getInstance().putString(SimpleSplashFragment.SPLASH_KEY, null);
			intent.putExtra(Changdu.KEY_INTENT_URL, href);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(finishRunnable);
		super.onDestroy();
	}
}
