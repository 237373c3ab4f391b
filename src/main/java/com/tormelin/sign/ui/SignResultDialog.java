/*
 * Shows the outcome of a sign-in in a dialog and lets the user watch a reward video for extra
 * points. setSignData fills the texts from the sign response and keeps it for the watch button,
 * which plays a reward video built from that response's ad list. When the ad reports a reward, the
 * presenter's claimVideoReward is called; ad errors appear as a short toast. The exit button only
 * dismisses the dialog.
 */
package com.tormelin.sign.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.advertise.AdMessage;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.RewardVideoListener;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.bookread.AdConfig;
import com.tormelin.bookread.AdItemConverter;
import com.tormelin.common.ToastUtils;
import com.tormelin.frame.dialog.BaseDialog;
import com.tormelin.frame.dialog.base.ViewHolderBinder;
import com.tormelin.htmlfont.FontTagHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

public class SignResultDialog extends BaseDialog<SignResultDialog.ViewHolder> {
	/**
	 * Receives the reward claim once a video ends with a granted reward.
	 */
	private final SignPresenter listener;
	/**
	 * Must be set through setSignData before the watch button is pressed, since the click reads
	 * its admobInfos.
	 */
	private ProtocolData.Response_3503 signData;

	public SignResultDialog(Context context, SignPresenter listener) {
		super(context);
		this.listener = listener;
		final ViewHolder holder = getViewHolder();
		holder.watchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.logEvent("BeginWatchVideo", "开始看激励视频");
				// Ad items come from the sign data's admobInfos; the holder's root view is handed
				// to the ad call.
				AdConfig.showRewardVideo(holder.rootView, AdItemConverter.toAdItemsFromAdmobInfos(signData.admobInfos), null, 0, new RewardVideoListener() {
					@Override
					public void onAdError(AdMessage adMsg) {
						ToastUtils.postShortToast(adMsg.message);
					}

					@Override
					public void onReward(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {
						// Only a granted reward triggers the claim; load, show, click and close
						// events are ignored.
						listener.claimVideoReward();
					}

					@Override
					public void onAdLoad(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {

					}

					@Override
					public void onAdShow(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {

					}

					@Override
					public void onAdClick(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {

					}

					@Override
					public void onAdClose(AdSdkType type, AdPlacementType placementType, String adId, String sourceId) {

					}
				});
			}
		});
		holder.exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setSignData(ProtocolData.Response_3503 signData) {
		this.signData = signData;
		// Without signInfo the data is still stored for the ad list, but the texts keep their
		// previous values.
		if (signData.signInfo == null)
			return;
		// The formatted strings are parsed as HTML, with FontTagHandler for tags Html does not
		// handle itself, so the counts can be styled inside the sentence.
		getViewHolder().rewardCountText.setText(Html.fromHtml(String.format(
				ResourceUtil.getString(R.string.sign_result_reward_count_left), signData.signInfo.remainAdTime), null, new FontTagHandler()));
		getViewHolder().rewardText.setText(String.valueOf(signData.signInfo.exGain));
		getViewHolder().resultText.setText(Html.fromHtml(String.format(
				ResourceUtil.getString(R.string.sign_result_gift), signData.signInfo.gain), null, new FontTagHandler()));
	}

	@Override
	protected ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected View createContentView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.layout_sign_result, null);
	}

	public static class ViewHolder implements ViewHolderBinder {
		public View watchButton;
		public TextView resultText;
		public TextView rewardText;
		public TextView rewardCountText;
		public View exitButton;
		/**
		 * The inflated layout root, cast to ViewGroup for the ad call; bind fails with a cast
		 * error if the root is not a ViewGroup.
		 */
		private ViewGroup rootView;

		@Override
		public void bind(View view) {
			watchButton = view.findViewById(R.id.watch);
			resultText = (TextView) view.findViewById(R.id.result);
			rewardText = (TextView) view.findViewById(R.id.rewardText);
			rewardCountText = (TextView) view.findViewById(R.id.rewardCount);
			exitButton = view.findViewById(R.id.btn_exit);
			rootView = (ViewGroup) view;
		}
	}
}
