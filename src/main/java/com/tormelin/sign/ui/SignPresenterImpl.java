/*
 * Drives the sign-in page by sending numbered protocol requests through DataPuller and passing
 * each parsed response to SignView. A response with resultState 10000 updates the view; any other
 * result shows its errMsg, and transport failures show the error code. The signResponse field
 * holds the latest 3503 sign data and is shared by the load, refresh and task-claim paths. Reward
 * claims end by calling refreshSignInfo to pull fresh totals. The address fetched in onCreate is
 * kept for later shop exchanges.
 */
package com.tormelin.sign.ui;

import android.os.Bundle;

import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

public class SignPresenterImpl extends BasePresenter<SignView, SignModel> implements SignPresenter {
	/**
	 * Latest sign data; loadSignData merges into it, refreshSignInfo replaces it, and onTaskClick
	 * edits it in place.
	 */
	private ProtocolData.Response_3503 signResponse;
	/**
	 * Delivery address from loadAddress; stays null until that call succeeds, and is passed as is
	 * to openExchange.
	 */
	private com.tormelin.integral.address.Address address;

	public SignPresenterImpl(SignView iView) {
		super(iView);
	}

	@Override
	public SignModel createModel() {
		// An anonymous subclass with no overrides; the requests below are made directly, not
		// through the model.
		return new SignModel(){};
	}
	@Override
	public void loadSignData() {
		DataPuller dataPuller = new DataPuller();
		NetWriter writer = new NetWriter();
		String url = writer.url(3503);
		dataPuller.pullData(CacheType.ACT, 3503, url, ProtocolData.Response_3503.class, null, null, new PullCallback<ProtocolData.Response_3503>() {
			@Override
			public void onPulled(int type, ProtocolData.Response_3503 response, DataState state) {
				// Only result 10000 counts as success; other results and errors show a message.
				if (10000 == response.resultState) {
					// Later loads copy points and both task lists into the existing object, so
					// holders of that object see the new values; signInfo is not copied on this
					// path.
					if (signResponse != null) {
						signResponse.myJiFen = response.myJiFen;
						signResponse.baseTaskItems.clear();
						signResponse.baseTaskItems.addAll(response.baseTaskItems);
						signResponse.taskItems.clear();
						signResponse.taskItems.addAll(response.taskItems);
					} else {
						signResponse = response;
					}
					// The view receives the fresh response, not the merged cached object.
					getView().showSignData(response);
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int requestType, int errorCode, DataState state) {
				getView().showErrorMessage(errorCode);
			}
		}, true);
	}

	@Override
	public void watchVideoForReward() {
		// Reports the finished video as an analytics event whose callback, on result 10000,
		// refreshes sign info to show the new reward.
		AnalyticsTracker.sendEvent("stopwatchvideo", "", "task", "2", new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int type, ProtocolData.BaseResponse response, DataState state) {
				getView().hideWaiting();
				if (10000 == response.resultState) {
					refreshSignInfo();
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int requestType, int errorCode, DataState state) {
			}
		});
	}

	@Override
	public void loadShopList() {
		getView().showWaiting();
		DataPuller dataPuller = new DataPuller();
		NetWriter writer = new NetWriter();
		String url = writer.url(40048);
		dataPuller.pullData(CacheType.ACT, 40048, url, ProtocolData.Response_40048.class, null, null, new PullCallback<ProtocolData.Response_40048>() {
			@Override
			public void onPulled(int type, ProtocolData.Response_40048 response, DataState state) {
				getView().hideWaiting();
				if (10000 == response.resultState) {
					getView().showIntegralShop(response);
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int requestType, int errorCode, DataState state) {
				getView().hideWaiting();
				getView().showErrorMessage(errorCode);
			}
		}, true);

	}

	@Override
	public void claimVideoReward() {
		DataPuller dataPuller = new DataPuller();
		NetWriter writer = new NetWriter();
		// Request 3509 carries action=12 as its only added parameter.
		writer.append("action", 12);
		String url = writer.url(3509);
		dataPuller.pullData(CacheType.ACT, 3509, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int type, ProtocolData.BaseResponse response, DataState state) {
				getView().hideWaiting();
				if (10000 == response.resultState) {
					// On success errMsg carries the server's message and is still shown before the
					// refresh.
					getView().showMessage(response.errMsg);
					refreshSignInfo();
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int requestType, int errorCode, DataState state) {
				getView().showErrorMessage(errorCode);
			}
		}, true);
	}

	@Override
	public void refreshSignInfo() {
		DataPuller dataPuller = new DataPuller();
		NetWriter writer = new NetWriter();
		String url = writer.url(3503);
		dataPuller.pullData(CacheType.ACT, 3503, url, ProtocolData.Response_3503.class, null, null, new PullCallback<ProtocolData.Response_3503>() {
			@Override
			public void onPulled(int type, ProtocolData.Response_3503 response, DataState state) {
				if (10000 == response.resultState) {
					// Unlike loadSignData, this replaces the cached object wholesale, including
					// signInfo.
					signResponse = response;
					// Only when signInfo is present is the current time in milliseconds saved as
					// the last sign time.
					if (response.signInfo != null) {
						NdDataHelper.setLastSignTime(System.currentTimeMillis());
					}
					getView().showSignResult(response);
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int requestType, int errorCode, DataState state) {
				getView().showErrorMessage(errorCode);
			}
		}, true);
	}

	/**
	 * A task is checked in three states in order: already rewarded does nothing, finished but
	 * unclaimed sends request 3505, otherwise the click is logged and the task link, if any, is
	 * run.
	 */
	@Override
	public void onTaskClick(final ProtocolData.JiFenTaskItem task) {
		if (task.hasGetReward)// 已领取=不可领
			return;
		if (task.hasFinished) {// 可领取
			getView().showWaiting();
			DataPuller dataPuller = new DataPuller();
			NetWriter writer = new NetWriter();
			// The server identifies the claimed task by taskId.
			writer.append("taskId", task.id);
			String url = writer.url(3505);
			dataPuller.pullData(CacheType.ACT, 3505, url, ProtocolData.Response_3505.class, null, null, new PullCallback<ProtocolData.Response_3505>() {
				@Override
				public void onPulled(int type, ProtocolData.Response_3505 response, DataState state) {
					getView().hideWaiting();
					if (10000 == response.resultState) {
						// signResponse must already be loaded here. Points are added locally
						// rather than reloaded: with 120 points and a jiFen of 30 the cached total
						// becomes 150. signInfo is cleared so this update carries no sign-in
						// details, and the task flag blocks repeat claims on later clicks.
						signResponse.myJiFen += response.jiFen;
						signResponse.signInfo = null;
						task.hasGetReward = true;
						updateSignView();
						getView().showMessage(response.errMsg);
					} else {
						getView().showMessage(response.errMsg);
					}
				}

				@Override
				public void onError(int requestType, int errorCode, DataState state) {
					getView().hideWaiting();
					getView().showErrorMessage(errorCode);
				}
			}, true);
		} else {// 前往完成
			AnalyticsTracker.logEventWithValue("ClickDayTask", "点击每日任务去完成",  null, String.valueOf(task.id));
			// Tasks without a link only get the analytics event.
			if (!StringUtils.isEmpty(task.link)) {
				getView().executeNdAction(task.link);
			}
		}
	}

	private void updateSignView() {
		// Pushes the locally edited cache through the same view method a server refresh uses.
		getView().showSignResult(signResponse);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Fetched early so the address is ready when a shop item is clicked.
		loadAddress();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onShopItemClick(ProtocolData.JiFenShopItem irem) {
		// address may still be null if loadAddress has not succeeded yet.
		getView().openExchange(irem, address);
	}

	@Override
	public void loadAddress() {
		com.tormelin.integral.exchange.ExchangeModel addressModel = new com.tormelin.integral.exchange.ExchangeModel();
		addressModel.loadAddress(new com.tormelin.integral.exchange.ExchangeModel.AddressCallback() {
			@Override
			public void onSuccess(com.tormelin.integral.address.Address address) {
				// Only success stores an address; errors leave the previous value.
				SignPresenterImpl.this.address = address;
			}

			@Override
			public void onError(String errorMsg) {
			}
		});
	}
}
