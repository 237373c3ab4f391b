package com.tormelin.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.R;
import com.tormelin.home.AdInfo;
import com.tormelin.home.Changdu;
import com.tormelin.home.SplashAdStore;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppStorage;
import com.tormelin.util.AppHelper;

import java.io.File;

import fileutil.FileUtil;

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
			return;
		}
		ProtocolData.PandaAdvInfo advert = loadAdvert();
		if (advert != null) {
			Bundle args = new Bundle();
			args.putSerializable(SimpleSplashFragment.KEY_SPLASH_DATA, advert);
			SimpleSplashFragment fragment = new SimpleSplashFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		} else {
			setContentView(R.layout.splash_layout);
			handler.postDelayed(finishRunnable, NO_ADVERT_DELAY_MS);
		}
	}

	/** The cached advert of today whose image is on the storage, or null. */
	private static ProtocolData.PandaAdvInfo loadAdvert() {
		AdInfo info = SplashAdStore.loadCachedSplashAd();
		if (info == null || TextUtils.isEmpty(info.imgSrc) || !AppHelper.shouldShowSplashAd(info.showTimes)) {
			return null;
		}
		String image = FileUtil.getAbsolutePath("/download/adv/img/" + info.imgSrc.hashCode() + ".img");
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
