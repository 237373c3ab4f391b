/*
 * Gates features behind a real-name check for the signed-in account, keeping the result in static
 * fields shared by all callers. checkRealName first asks the server, then opens
 * RealNameCheckActivity for a result if the account is unverified. The hosting activity must pass
 * that result to onRealNameResult, which reports to the stored callback. shouldSkipRealNameCheck
 * and isVerified read the same cached state, and it applies only while the session's account
 * equals lastAccount.
 */
package com.tormelin.util;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.RealNameCheckActivity;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.lang.ref.SoftReference;

public class RealNameCheck {
	/**
	 * Held softly so a pending check does not keep the caller alive. Once it is cleared, results
	 * are only logged or dropped.
	 */
	private static SoftReference<RealNameCallback> callbackRef;
	private final static int REQUEST_CODE_REAL_NAME = 1003;
	/**
	 * Set by a pull whose resultState is 10000, or by setRequestSucceeded. It is cleared at the
	 * start of each fresh pull and on error.
	 */
	private static boolean requestSucceeded;
	private static boolean realNameVerified;
	private static String lastAccount;
	
	public static interface RealNameCallback {
		void onVerified();
		
		void onCancel();
	}
	
	/**
	 * 检查当前账号是否已实名认证，未认证时跳转到实名认证页面。
	 * 
	 * @param baseActivity
	 * @param callback
	 */
	public static void checkRealName(final BaseActivity baseActivity, final RealNameCallback callback) {

		if (shouldSkipRealNameCheck())
			return;
		
		callbackRef = new SoftReference<RealNameCheck.RealNameCallback>(callback);
		UserSession session = SessionManager.getCurrentSession();
		if (session == null)
			return;
		String account = session.getAccount();
		if (account == null)
			return;
		// 数据已经获取过，且当前用户也未改变,就不在进行获取数据
		if (account.equals(lastAccount) && requestSucceeded) {
			Intent intent = new Intent(baseActivity, RealNameCheckActivity.class);
			intent.putExtra("phone", session.getPhone());
			intent.putExtra("account", account);
			baseActivity.startActivityForResult(intent, REQUEST_CODE_REAL_NAME);
			lastAccount = account;
			return;
		}
		
		// 更新，下面根据请求成功更新
		requestSucceeded = false;
		realNameVerified = false;
		lastAccount = account;
		
		baseActivity.showWaiting(0);
		DataPuller puller = new DataPuller();
		NetWriter writer = new NetWriter();

		int protocol = 1023;
		String url = writer.url(protocol);

		puller.pullData(CacheType.ACT, protocol, url, ProtocolData.Response_1023.class, null, null,
				new PullCallback<ProtocolData.Response_1023>() {
					
					@Override
					public void onPulled(int id, ProtocolData.Response_1023 response, DataState state) {
				
						if (baseActivity != null) {
							baseActivity.hideWaiting();
						}
				
						// Only resultState 10000 counts as success. Any other value shows the
						// server's errMsg and calls neither callback method.
						requestSucceeded = (response.resultState == 10000);
						realNameVerified = false;
						if (response.resultState == 10000) {
							realNameVerified = response.hasRealName;
							if (realNameVerified) {
								if (callbackRef != null && callbackRef.get() != null) {
									callbackRef.get().onVerified();
								}
							} else {
								// 跳转到实名认证页面
								checkRealName(baseActivity, callback);
							}
						} else {
								// 打提示
							ToastUtils.postShortToast(response.errMsg);
						}
					}
					
					@Override
					public void onError(int id, int errorCode, DataState state) {
						// Neither callback method runs on error. The flags are cleared so the next
						// call pulls again.
						requestSucceeded = false;
						realNameVerified = false;
				
						if (baseActivity != null) {
							baseActivity.hideWaiting();
						}
						// 错误提示
						ToastUtils.postShortToast("errorCode:" + errorCode);
					}
				}, true);
	}
	
	/**
	 * 判断是否跳过实名认证
	 * 1.不需要实名认证
	 * 2.已经实名认证通过
	 */
	public static boolean shouldSkipRealNameCheck() {
		boolean needCheckRealName = ResourceUtil.getBoolean(R.bool.needCheckRealName);
		// 如果不需要实名认证
		if (!needCheckRealName){
			return true;
		}
		UserSession session = SessionManager.getCurrentSession();
		if (session == null)
			return false;
		String newAccount = session.getAccount();
		// 更新过 账号信息; 且实名认证的条件满足
		return newAccount != null && newAccount.equals(lastAccount) && realNameVerified && requestSucceeded;
		
	}
	

	public static void onRealNameResult(final BaseActivity baseActivity, final int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_REAL_NAME) {
			if (resultCode == Activity.RESULT_OK) {
				// Marks the current account verified. requestSucceeded keeps its value, so
				// shouldSkipRealNameCheck returns true only while that flag is still true.
				lastAccount = SessionManager.getCurrentSession().getAccount();
				realNameVerified = true;
				if (callbackRef != null && callbackRef.get() != null) {
					callbackRef.get().onVerified();
				}
			}
			// On any other result code, a still-false realNameVerified means the user left
			// unverified, so onCancel runs.
			if (!realNameVerified) {
				// 回调可能已被回收
				if (callbackRef != null && callbackRef.get() != null) {
					callbackRef.get().onCancel();
				} else {
					Logger.d("Lost WeakReference:"+callbackRef);
				}
			}
		}

	}
	
	public static void setRequestSucceeded(boolean requestSucceeded) {
		RealNameCheck.requestSucceeded = requestSucceeded;
	}

	/** The signed-in account needs no (more) real-name check: not required here, or already verified. */
	public static boolean isVerified() {
		return shouldSkipRealNameCheck();
	}
}
