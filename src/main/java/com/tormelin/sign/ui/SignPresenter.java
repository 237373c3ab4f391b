/*
 * Declares the actions a sign-in page presenter offers: loading sign and shop data, claiming task
 * and video rewards, and handling item clicks.
 */
package com.tormelin.sign.ui;

import com.tormelin.mvp.IPresenter;
import com.tormelin.netprotocol.ProtocolData;

public interface SignPresenter extends IPresenter {

	/**
	 * 观看广告视频后，获取积分
	 * */
	void watchVideoForReward();

	/**
	 * 拉取签到页面数据，积分信息等
	 * */
	void loadSignData();

	/**
	 * 拉取积分兑换物品列表
	 * */
	void loadShopList();

	void claimVideoReward();

	void refreshSignInfo();

	void onTaskClick(ProtocolData.JiFenTaskItem task);

	void onShopItemClick(ProtocolData.JiFenShopItem irem);

	void loadAddress();
}
