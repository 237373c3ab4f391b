/*
 * Starts payments through the pay SDK from static entry points and routes the SDK's results back
 * to the current screen. A start method first stores the activity, pay type id and title in the
 * shared static fields and registers the two result callbacks on the event bus dispatcher. It then
 * builds a PayRequest, or a SubscribePayRequest in subscribe mode, from the held PayConfig, lets
 * non-empty arguments override config fields, and hands it to PayDispatcher. Failures become
 * toasts, and a successful result either opens a web page or shows a success toast. The last
 * submitted channel name is saved under "lastpayid" so findProduct can offer it as the default
 * next time.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.changdulib.ConfigManager;
import com.tormelin.changdulib.LogWriter;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.frame.AppContextHolder;
import com.ralmetix.android.lib.R;
import com.ralmetix.widget.ProductListListener;

import app.pay.init.AppEnvironment;
import app.pay.init.AppUtils;
import app.pay.init.PayConfig.ChannelConfig;
import app.pay.init.PayConfig.ChannelGroup;
import app.pay.init.PayConfig.ProductConfig;
import app.pay.init.PayConfig.PromoRule;
import pay.sdk.log.Logger;
import app.pay.action.PayQueryRequest;
import pay.sdk.net.RequestDispatcher;
import pay.sdk.payment.PayEventBus;
import app.pay.core.MessageDispatcher.BalanceCallback;
import app.pay.core.MessageDispatcher.ChargeCallback;
import app.pay.core.OrderRecord;
import app.pay.core.PayConstants;
import pay.sdk.payment.request.PayDispatcher;
import app.pay.gateway.request.PayRequest;
import pay.sdk.payment.request.SubscribePayRequest;
import pay.sdk.payment.result.ErrorResult;
import pay.sdk.payment.result.PayResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PayHelper {
	/**
	 * Shared by every payment path: showPayError, submitPayRequest and handlePayResult call
	 * methods on it directly, so it must be non-null when they run. It is set by
	 * startPayFromActivity and startPayWithProduct and nulled by release.
	 */
	public static Activity currentActivity;
	/**
	 * submitPayRequest looks this id up with AppEnvironment.getChannel to find the channel name it
	 * records as the last used one; -1 skips the lookup, so nothing is recorded.
	 */
	public static int payTypeId = 0;
	private static final String VIP_MEMBER_ACTIVITY_CLASS = "com.tormelin.bookshelf.usergrade.VipMemberActivity";
	private static PaySuccessListener paySuccessListener;
	public static String payTitle = "";
	/**
	 * Sent to the web view as the "needQuitOrNot" extra, except that handlePayResult always sends
	 * false when the current activity is the VIP member activity.
	 */
	public static boolean needQuitOnBack = true;
	/**
	 * Set to true when a payment starts; within this class only release sets it back to false.
	 */
	public static boolean isPaying = false;
	
	public static final void showDialog(boolean isUpdate)
	{
		showDialogWithListener( null, isUpdate );
	}
	
	public static final void showDialogForListener(final ProductListListener listener)
	{
		showDialogWithListener( listener, true );
	}
	
	public static final void showDialogDefault()
	{
		showDialogWithListener( null, false );
	}
	
	/**
	 * Queries the product list by sending a PayQueryRequest through RequestDispatcher with the
	 * arguments 1 and 11004, and copies isUpdate into the request. Results reach the anonymous
	 * ProductListCallback, which first runs the base handling and then forwards the same list to
	 * the optional listener.
	 */
	public static final void showDialogWithListener( final ProductListListener listener, boolean isUpdate )
	{
		ProductListCallback callback = new ProductListCallback() {
			@Override
			public void onPayOrders(ArrayList<PayConstants.PayOrder> list) 
			{
				// The base call runs first, so AppEnvironment already holds the new orders when
				// the caller's listener sees them.
				super.onPayOrders( list );
				if (listener != null)
				{
					listener.onPayOrders( list );
				}
			}
			@Override
			public void onPayItems(ArrayList<PayConstants.PayItem> list) 
			{
				super.onPayItems( list );
				if (listener != null)
				{
					listener.onPayItems( list );
				}
			}
		};
		PayQueryRequest request = new PayQueryRequest();
		request.callback = callback;
		request.update = isUpdate;
		
		RequestDispatcher.INSTANCE.send( 1, 11004, request);
	}

	public static void setPaySuccessListener( PaySuccessListener pPaySuccessListener)
	{
		paySuccessListener = pPaySuccessListener;
	}

	/**
	 * 显示支付错误信息
	 */
	public static void showPayError(int code) {
		// Maps an SDK error code to a string resource, shows it as a toast and logs it. Codes with
		// no case, such as -1 or -5, keep the default connect-failure text, and -6 and -7 share
		// the read-error text. For example, -3 shows the memory-error message.
		int resId = R.string.ipay_connect_to_server_failed;
		switch(code)	
		{
			case -2: resId = R.string.ipay_net_param_error; break;
			case -3: resId = R.string.ipay_net_memory_error; break;
			case -4: resId = R.string.ipay_net_file_error; break;
			case -6: resId = R.string.ipay_net_read_error; break;
			case -7: resId = R.string.ipay_net_read_error; break;
			case -100: resId = R.string.ipay_net_internal_error; break;
		}
		String error = currentActivity.getString(resId);
		ToastUtils.showShortToast(error);
		Logger.e(-1, error);
	}

	public static void clearPaySuccessListener()
	{
		paySuccessListener = null;
	}

	public static void release()
	{
		currentActivity = null;
		paySuccessListener = null;
		isPaying = false;
	}

	/**
	 * Base handler for the product query: each order list it receives, null included, replaces the
	 * orders stored in AppEnvironment.
	 */
	static class ProductListCallback implements ProductListListener {

		@Override
		public void onPayOrders( ArrayList<PayConstants.PayOrder> list) {
			AppEnvironment.getInstance().setPayOrders( list );
		}

		@Override
		public void onPayItems( ArrayList<PayConstants.PayItem> list) {
			if (list != null)
			{
				int count = list.size();
			}
		}
	}

	/**
	 * Charge results: a null message is ignored, a successful PayResult goes to handlePayResult,
	 * and a failed one toasts its message. An ErrorResult toasts its message, an Integer is
	 * treated as an error code, and any other type is dropped.
	 */
	private static ChargeCallback objectResultCallback = new ChargeCallback() {
		@Override
		public void onMessage(Object message) {
			if(message == null)
				return;
			if(message instanceof PayResult)
			{
				PayResult result = (PayResult)message;
				if(true == result.success)
				{
					handlePayResult(result);
				}
				else
				{
					ToastUtils.showShortToast(result.message);
				}
			}
			else if(message instanceof ErrorResult)
			{
				ErrorResult error = (ErrorResult)message;
				ToastUtils.showShortToast(error.message);
			}
			else if(message instanceof Integer)
			{
				PayHelper.showPayError((Integer)message);
			}
		}
	};

	/**
	 * Balance results follow the same rules as the charge callback, except that every message that
	 * is neither a PayResult nor an ErrorResult ends in an error toast.
	 */
	private static BalanceCallback resultCallback = new BalanceCallback() {

		@Override
		public void onMessage(Object message) {
			if(message instanceof PayResult)
			{
				PayResult result = (PayResult)message;
				if(true == result.success)
				{
					handlePayResult(result);
				}
				else
				{
					ToastUtils.showShortToast(result.message);
				}
			}
			else if(message instanceof ErrorResult)
			{
				ErrorResult error = (ErrorResult)message;
				ToastUtils.showShortToast(error.message);
			}
			else
			{
				// Anything that is not a PayResult or an ErrorResult is handled as an error code;
				// a null or non-Integer message shows the generic error.
				PayHelper.showPayError(message instanceof Integer ? (Integer)message : -1);
			}
		}};
		
	/**
	 * Uses the configured defaultAmount as the amount and an empty order time.
	 */
	public static void startPayWithDefaults(int pChannelId, int pChannelSubId)
	{
		startPay(pChannelId, pChannelSubId, PayConfigHolder.getInstance().getConfig().defaultAmount, "");
	}
	
	public static void startPay(int pChannelId, int pChannelSubId, String pChannelSerialNum, String pChannelSerialName)
	{
		// Passing empty strings makes submitPayRequest fall back to the config's customer,
		// merchandise name and customer unique id.
		startPayWithCustomer( pChannelId, pChannelSubId, pChannelSerialNum, pChannelSerialName, "", "", "");
	}
	
	public static void startPayWithCustomer(int pChannelId, int pChannelSubId, 
			String pChannelSerialNum,String pChannelSerialName,
			String pCustomer, String pCustomerUniqueId, String pPhoneNum
			)
	{
		submitPayRequest( pChannelId, pChannelSubId, 
				pChannelSerialNum, pChannelSerialName, 
				pCustomer, pCustomerUniqueId, pPhoneNum, ""
				);
	}
	
	/**
	 * Builds the request from the held PayConfig and lets each non-empty argument replace its
	 * config field. The arguments map by position: pCustomerUniqueId becomes merchandiseName,
	 * pPhoneNum becomes customerUniqueId, pChannelSerialNum the amount and pChannelSerialName the
	 * order time. For example, an empty pCustomer with config customer "c" sends "c".
	 */
	public static void submitPayRequest(
			int pChannelId, int pChannelSubId, 
			String pChannelSerialNum,String pChannelSerialName,
			String pCustomer, String pCustomerUniqueId, String pPhoneNum, String pGoodsName
			)
	{
		PayConfig info = PayConfigHolder.getInstance().getConfig();
		
		PayRequest request = new PayRequest();
		request.info.subChannelId = pChannelSubId;
		request.info.channelId = pChannelId;

		request.info.merchantId  = info.merchantId;
		request.info.merchandiseName = TextUtils.isEmpty(pCustomerUniqueId) ? info.merchandiseName : pCustomerUniqueId;
		request.info.appId = info.appId;
		request.info.merchantNumber = "";
		request.info.amount = pChannelSerialNum;
		request.info.userId = info.userId;
		request.info.userName = info.userName;
		request.info.customer = TextUtils.isEmpty(pCustomer) ? info.customer : pCustomer;
		request.info.extraData = info.extraData;
		request.info.customerUniqueId = TextUtils.isEmpty(pPhoneNum) ? info.customerUniqueId : pPhoneNum;
		request.info.channelSource = info.channelSource;
		request.info.orderTime = pChannelSerialName;
		request.info.payMode = 1;
		request.info.payFlag = 0;

		// The channel name is recorded right after dispatch, whatever the outcome of the payment.
		PayDispatcher.getInstance().pay( request , currentActivity);
		
		String channelName = "";
		if (payTypeId != -1)
		{
			ChannelConfig pChannel =  AppEnvironment.getInstance().getChannel( payTypeId );
			if (pChannel != null)
			{
				channelName = pChannel.channelName;
			}	
		}
		else if (payTypeId == 999)
		{
			channelName = currentActivity.getString(R.string.ipay_readicon_merchandisename);
		}
		if (!TextUtils.isEmpty( channelName ))
		{
			AppUtils.saveLastPayChannel( channelName, 1);	//保存最后一次提交订单, 下次作为默认支付方式进行展示
			// findProduct reads this key back and matches it against channel names, ignoring case,
			// to pick the default channel.
			AppUtils.putString( "lastpayid", channelName);
		}
	}

	
	/**
	 * The static state is set and both callbacks are registered before the request goes out, so
	 * any result that arrives is handled against this activity and title.
	 */
	public static void startPayFromActivity(Activity currentActivity, int payTypeId, String payTitle,
											int chargeChannelId, int chargeSubChannelId)
	{
		isPaying = true;
		PayHelper.currentActivity = currentActivity;
		PayHelper.payTypeId = payTypeId;
		PayHelper.payTitle = payTitle;

		PayEventBus.getInstance().getDispatcher().setBalanceCallback(resultCallback);
		PayEventBus.getInstance().getDispatcher().setChargeCallback(objectResultCallback);

		PayHelper.startPayWithDefaults(chargeChannelId, chargeSubChannelId);
	}

	/**
	 * Returns without changing any state when the channel is null or no product fits it. A blank
	 * customer is replaced by the product name that getProductName derives from the price. The
	 * product's minAmount and maxAmount are passed as channel id and sub-channel id, and
	 * channelSerialName becomes the order time.
	 */
	public static void startPayWithProduct(
			Activity currentActivity,
			ChannelConfig channel,
			String channelSerialNum,
			String channelSerialName,
			String customer, String customerUniqueId
			) {
		if (channel == null) {
			return;
		}
		ProductConfig product = selectPayChannel(currentActivity, channel);
		if (product == null) {
			return;
		}

		if (customer == null || customer.trim().equals("")) {
			customer = getProductName(product.promoRules, product.rules, channelSerialNum);
		}

		PayHelper.isPaying = true;
		PayHelper.currentActivity = currentActivity;
		// payTypeId takes the channel's minVersion, which is the same id fillPayList and
		// findProductById match channels by.
		PayHelper.payTypeId = channel.minVersion;
		PayHelper.payTitle = channel.channelName;
		
		PayEventBus.getInstance().getDispatcher().setBalanceCallback(resultCallback);
		PayEventBus.getInstance().getDispatcher().setChargeCallback(objectResultCallback);
		
		PayHelper.startPayWithCustomer( product.minAmount, product.maxAmount, 
				channelSerialNum, channelSerialName,
				customer, customerUniqueId, ""
				);
	}

	public static void startPayWithAmount(
			Activity currentActivity,
			int channelType,
			int minAmount,
			int maxAmount,
			String sPrice,
			String  token,
			String  sMerchantNumber,
			long orderCreationTime, String customer, String customerUniqueId
			) {
		startPayInternal(
				currentActivity,
				channelType,
				minAmount,
				maxAmount,
				sPrice,
				token,
				sMerchantNumber,
				orderCreationTime, customer, "", customerUniqueId
		);
	}

	/**
	 * In subscribe mode only the two channel ids and the price are sent; otherwise a full
	 * PayRequest is built with config fallbacks, where sPrice fills extraData and token the
	 * amount. Either way the channel named by channelType, not payTypeId, is recorded as the last
	 * one used. This path does not register callbacks or set currentActivity itself.
	 */
	public static void startPayInternal(
			Activity currentActivity,
			int channelType,
			int minAmount,
			int maxAmount,
			String sPrice,
			String token,
			String sMerchantNumber,
			long orderCreationTime, String customer, String merchandiseName, String customerUniqueId
	) {
		if (PayEnvironment.getInstance().subscribeMode) {
			SubscribePayRequest subscribeRequest = new SubscribePayRequest();
			subscribeRequest.info.subChannelId = maxAmount;
			subscribeRequest.info.channelId = minAmount;
			// Double.parseDouble throws for null or non-numeric text, so in subscribe mode token
			// must hold a number such as "6.0".
			subscribeRequest.info.price = Double.parseDouble(token);
			PayDispatcher.getInstance().subscribe(subscribeRequest, currentActivity);
		} else {
			PayConfig info = PayConfigHolder.getInstance().getConfig();

			PayRequest request = new PayRequest();
			request.info.subChannelId = maxAmount;
			request.info.channelId = minAmount;

			request.info.merchantId = info.merchantId;
			request.info.merchandiseName = TextUtils.isEmpty(merchandiseName) ? info.merchandiseName : merchandiseName;
			request.info.appId = info.appId;
			request.info.merchantNumber = sMerchantNumber;
			request.info.amount = token;
			request.info.userId = info.userId;
			request.info.userName = info.userName;
			request.info.customer = TextUtils.isEmpty(customer) ? info.customer : customer;
			request.info.extraData = TextUtils.isEmpty(sPrice) ? info.extraData : sPrice;
			request.info.customerUniqueId = TextUtils.isEmpty(customerUniqueId) ? info.customerUniqueId : customerUniqueId;
			request.info.channelSource = info.channelSource;
			// A time of 0 or less leaves orderTime at whatever the new PayRequest holds, which is
			// what a null OrderRecord produces upstream.
			if (orderCreationTime > 0)
				request.info.orderTime = String.valueOf(orderCreationTime);
			request.info.payMode = 1;
			request.info.payFlag = 0;

			PayDispatcher.getInstance().pay(request, currentActivity);
		}
		String channelName = "";
		if (channelType != -1) {
			ChannelConfig pChannel = AppEnvironment.getInstance().getChannel( channelType );
			if (pChannel != null) {
				channelName = pChannel.channelName;
			}
		}
		if (!TextUtils.isEmpty(channelName)) {
			AppUtils.saveLastPayChannel(channelName, 1);    //保存最后一次提交订单, 下次作为默认支付方式进行展示
			AppUtils.putString("lastpayid", channelName);
		}
	}

	public static void startPayWithOrder(
			Activity currentActivity,
			int provider,
			int chargeType,
			int feeType,
			String price,
			String token,
			String sMerchantNumber,
			OrderRecord orderInfo
	) {
		// Passes empty customer and unique id, so the config values are used.
		startPayWithOrderCustomer(
				currentActivity,
				provider,
				chargeType,
				feeType,
				price,
				token,
				sMerchantNumber,
				orderInfo, "", ""
		);
	}

	public static void startPayWithOrderName(
			Activity currentActivity,
			int provider,
			int chargeType,
			int feeType,
			String price,
			String token,
			String sMerchantNumber,
			OrderRecord orderInfo, String name
	) {
		// The name is sent as the customer; the unique id falls back to the config.
		startPayWithOrderCustomer(
				currentActivity,
				provider,
				chargeType,
				feeType,
				price,
				token,
				sMerchantNumber,
				orderInfo, name, ""
		);
	}

	public static void startPayWithOrderCustomer(
			Activity currentActivity,
			int provider,
			int chargeType,
			int feeType,
			String price,
			String token,
			String sMerchantNumber,
			OrderRecord orderInfo,
			String customer, String customerUniqueId
	) {
		// provider becomes the channel type, chargeType the channel id and feeType the sub-channel
		// id. A null orderInfo gives time 0.
		startPayWithAmount(
				currentActivity,
				provider,
				chargeType,
				feeType,
				price,
				token,
				sMerchantNumber,
				orderInfo == null ? 0 : orderInfo.createdAt, customer, customerUniqueId
		);
	}

	/**
	 * 默认填写支付渠道
	 */
	public static void fillPayList( List<ChannelConfig> paylist )
	{
		// The list is cleared first, so it ends up empty when the app's channel group is missing.
		paylist.clear();
		ChannelGroup channelGroup = AppEnvironment.getInstance().getChannelGroup( PayConstants.APP_ID_NUM );
		if(null == channelGroup)
		{
            return;
		}
		
		ArrayList<ChannelConfig> channels = channelGroup.channels;
		
		// A channel with id 999 is listed directly only when a default amount is configured and
		// the configured pay type ids contain 999; otherwise it must pass the same findChannelInfo
		// check as every other channel.
		boolean isContainsSpecialChannel = !TextUtils.isEmpty( PayConfigHolder.getInstance().config.defaultAmount )
												&& hasSpecialChannel(PayConfigHolder.getInstance().config.payTypeIds);
		
		for( int i= 0; i < channels.size(); i++)
		{
			ChannelConfig channel = channels.get(i);
			if ( isContainsSpecialChannel && channel.minVersion == 999)
			{
				paylist.add( channel);
			}
			else
			{
				if (ChannelUtils.findChannelInfo(AppContextHolder.context, channel.minVersion) != null)
				{
					paylist.add( channel );
				}
			}
		}
	}

	/**
	 * 根据渠道id找到渠道
	 */
	private static ChannelConfig findProductById( int productId )
	{
		// Returns the first channel whose minVersion equals the id, or null when the list is null
		// or nothing matches.
		List<ChannelConfig> list = loadProductList();
		if (list != null)
		{
			for( int i=0; i < list.size(); i++)
			{
				ChannelConfig channel = list.get(i);
				if ( productId == channel.minVersion)
				{
					return channel;
				}
			}
		}
		return null;
	}

	/**
	 * 不存在，或者是0， 且lastChannelNotExistsFinFirst为true时，就使用上一次使用过的渠道
	 * 如果使用上一次使用过的也没有，就找第一项
	 * 渠道列表为空时返回null
	 */
	public static ChannelConfig findProduct( int productId, boolean lastChannelNotExistsFinFirst)
	{
		// An id of 0 skips the id lookup and, when the flag is set, goes straight to the fallback.
		// Example: id 0, flag true, saved name "X" matching no channel, so the first channel in
		// the list is returned.
		ChannelConfig channel = null;
		if (productId != 0)
		{
			channel = findProductById( productId);
		}

		if ( channel == null && lastChannelNotExistsFinFirst )
		{
			List<ChannelConfig> list = loadProductList();
			// Null is returned here only on the fallback path; with the flag false the result is
			// just the id lookup.
			if (list == null || list.size() == 0)
			{
				return null;
			}
			String lastPayId = AppUtils.getString( "lastpayid");
			if (!StringUtils.isEmpty( lastPayId ))
			{
				for(int i=0;i<list.size();i++)
				{
					ChannelConfig c = list.get(i);
					if (lastPayId.equalsIgnoreCase(c.channelName))
					{
						channel = c;
						break;
					}
				}
			}
			
			if (channel == null)
			{
				channel = list.get(0);
			}
		}
		
		return channel;
	}

	/**
	 * 获取支付的渠道列表
	 */
	private static List<ChannelConfig> loadProductList() {
		// If the group or its channel list is missing, the environment is reloaded once and read
		// again; the result can still be null.
		ChannelGroup channelGroup = AppEnvironment.getInstance().getChannelGroup( PayConstants.APP_ID_NUM );
		if (channelGroup == null || channelGroup.channels == null)
		{
			AppEnvironment.getInstance().reload();
		}
		ChannelGroup channelGroup_1 = AppEnvironment.getInstance().getChannelGroup( PayConstants.APP_ID_NUM );
		return channelGroup_1 == null ? null : channelGroup_1.channels;
	}
	
	@Nullable
	private static ProductConfig selectPayChannel(
			Context context, ChannelConfig chooseChannel 
			) {
		// For channel 3, finds out whether either of two packages is installed. If one is, it
		// returns the first product whose sortOrder is not 4; otherwise it returns the first whose
		// sortOrder is 4, or null when none fits. Other channels take their first product, so
		// their product list must not be empty.
		if (3 == chooseChannel.minVersion) {
			// 渠道3：根据是否安装支付宝选择对应的产品
			boolean localMobilePay = AppUtils.isAppInstalled( context, "com.alipay.android.app")
					|| AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
			for (ProductConfig productConfig : chooseChannel.products) {
				if (localMobilePay ? productConfig.sortOrder != 4 : productConfig.sortOrder == 4) {
					return productConfig;
				}
			}
			return null;
		} else {
			ProductConfig productConfig = chooseChannel.products.get(0);
			return productConfig;
		}
	}

	/**
	 * Orders are checked first: the first one whose extra equals the price and whose quantity is
	 * positive gives that quantity as text. Failing that, a promo rule matches when its status
	 * equals the price text or the price truncated to an int. For example, "30.5" becomes 30 and
	 * matches status 30. The price must not be null.
	 */
	public static String getProductName(List<PromoRule> promotionInfo, List<PayConstants.PayOrder> orders, String price) 
	{
		if (orders != null && orders.size() > 0)
		{
			for( PayConstants.PayOrder o : orders)
			{
				if (price.equals( o.extra ) && o.quantity > 0)
				{
					return String.valueOf(o.quantity);
				}
			}
		}
		
		if (promotionInfo == null)
			return "";
		
		int nPrice = 0;
		try
		{
			// An unparseable price leaves nPrice at 0, so a rule with status 0 can still match.
			nPrice = Float.valueOf( price ).intValue();
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		
		for( PromoRule e : promotionInfo)
		{
			if (price.equals(e.status + ""))
			{
				return e.subtitle;
			}
			if (nPrice == e.status)
			{
				return e.subtitle;
			}
		}
		return "";
	}


	public static boolean checkChannelAvailable(Context context, ChannelConfig channel) {
		return ChannelUtils.isChannelAvailable(context, channel);
	}

	/**
	 * True only when the list contains 999; a null list gives false.
	 */
	private static boolean hasSpecialChannel(ArrayList<Integer> pays) {

		boolean hasSpecialChannel = false;
		if( pays != null){
			Iterator<Integer> iterator =  pays.iterator();
			while(iterator.hasNext() ){
				int payId = iterator.next();
				if(payId == 999) {
					hasSpecialChannel = true;
					break;
				}
			}

		}

		return hasSpecialChannel;
	}

	public static void notifyPaySuccess()
	{
		// Logs the listener reference in debug builds so a missing registration can be seen.
		if (ConfigManager.getInstance().isDebug()) {
			LogWriter.writeLine("==================notifyPaySuccess=====sListener="+paySuccessListener);
		}

		if (paySuccessListener != null)
		{
			paySuccessListener.onSuccess();
		}
	}

	/**
	 * A result URL is opened in WebViewActivity with request code 1000, so its outcome returns to
	 * currentActivity's onActivityResult. A null url also takes this branch, since
	 * TextUtils.equals(null, "") is false. Without a URL and with an empty orderNo, payTypes 5 and
	 * 9 with payInfo show nothing; all others show the server's success message or the default
	 * one. A non-empty orderNo shows nothing.
	 */
	private static void handlePayResult(PayResult result)
	{
		boolean needQuitOnBack2 = (currentActivity.getClass().getName().equalsIgnoreCase(VIP_MEMBER_ACTIVITY_CLASS) ? false : needQuitOnBack);

		if (!TextUtils.equals(result.url, ""))
		{
			Intent intent = new Intent(currentActivity, WebViewActivity.class);
			intent.putExtra("title", payTitle);
			intent.putExtra("url", result.url);
			intent.putExtra("needQuitOrNot", needQuitOnBack2);
			intent.putExtra("hideWaitCursor", true);
			currentActivity.startActivityForResult(intent, 1000);
		}
		else if(TextUtils.equals(result.orderNo, ""))
		{
			if ((5 == result.payType && !TextUtils.isEmpty(result.payInfo))
					|| (9 == result.payType && !TextUtils.isEmpty(result.payInfo))
				)
			{

			}
			else
			{
				if (TextUtils.isEmpty(result.successMessage))
				{
					ToastUtils.showShortResToast(R.string.ipay_pay_success);
				}
				else
				{
					ToastUtils.showShortToast(result.successMessage);
				}
			}
		}
	}
	
	/**
	 * Only one listener is held at a time: setPaySuccessListener replaces it,
	 * clearPaySuccessListener and release drop it, and notifyPaySuccess calls it when present.
	 */
	static public interface PaySuccessListener
	{
		public void onSuccess();
	}
	
}
