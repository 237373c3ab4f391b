/*
 * Dispatches numeric payment actions from the pay library to app code. Each case checks the
 * PayQueryRequest payload and extra. It then either does one app-side job (a view flag check, a
 * host rewrite and report, a screen launch, a login state lookup) or starts a network pull, and it
 * returns an int status. Pull cases share one DataPuller and one pending listener per kind in
 * PaymentSession. The case stores the listener, and the pull callback later converts the protocol
 * response into pay-library records, calls that listener once and clears the slot. The return
 * codes used here are 0, -1 for a missing or wrongly typed request, -2 from several cases, and
 * -1001 for an unknown action.
 */
package com.tormelin.common.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BaseResponse;
import com.tormelin.netprotocol.ProtocolData.GetUserInfoResponse;
import com.tormelin.netprotocol.ProtocolData.Response_3701;
import com.tormelin.netprotocol.ProtocolData.Response_3703;
import com.tormelin.netprotocol.ProtocolData.Response_50037;
import com.tormelin.netprotocol.ProtocolData.Response_50037_TicketItem;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.slide.MoneyActivityGroup;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.ralmetix.widget.BalanceCallback;
import com.ralmetix.widget.ProductListListener;
import com.ralmetix.widget.TicketCallback;

import app.pay.action.ActionHandler;
import app.pay.action.PayQueryRequest;
import app.pay.core.OrderRecord;
import app.pay.core.PayConstants;
import app.pay.gateway.request.PayRequest;
import app.pay.init.AppUtils;

import java.util.ArrayList;

/**
 * The only instance field that carries request data is payClient; listeners and the client live in
 * the PaymentSession singleton, so separate handler instances share them.
 */
public class PaymentActionHandler implements ActionHandler {
    public PaymentActionHandler() {
    }

    /**
     * Holds the PayRequest most recently passed in by action 10003 or 10004.
     */
    private PayRequest payClient = new PayRequest();

    @Override
    public int handle(final int action, final PayQueryRequest request) {
        // Stays 0 unless a case sets it; cases that fail validation return early instead of
        // setting it.
        int result = 0;
        switch (action) {
        case 10001:{
        	// A null request or a non-View payload returns -1 before the flag check.
        	if (request == null || (!(request.payload instanceof View)))
                return -1;
        	
        	{
                // The view's hash code goes to AppHelper.checkViewFlag together with 1000; true
                // gives 0, false gives -2.
                int objectHashCode = ((View) request.payload).hashCode();
        		if (AppHelper.checkViewFlag(objectHashCode, 1000)) {
        			result = 0;
        		}else {
                    result = -2;
        		}
        	}
        }
        break;			

        case 10002:{
            // Destroys the shared network client so the next pull case builds a new one; only the
            // balance listener is cleared here, while the ticket, channel and charge slots keep
            // what they hold.
            PaymentSession session = PaymentSession.INSTANCE;
            if (session.netClient != null) {
                session.netClient.destroy();
                session.netClient = null;
            }
            session.balanceCallback = null;
            result = -2;
        }
        break;				

        case 10003: {
            if (request == null || request.payload == null)
                return -1;
            // The payload must be a PayRequest, otherwise the cast throws ClassCastException; its
            // host is rewritten in place and the same object is handed back through request.extra.
            this.payClient = (PayRequest) request.payload;
            this.payClient.setHost(AppHelper
                    .replaceHttpHost(this.payClient.getHost()));
            
            {
            	request.extra = this.payClient;
            }
        }
        break;
        case 10004: {
            if (request == null || request.payload == null)
                return -1;
            
            // 上报URL的replace
            this.payClient = (PayRequest) request.payload;
    		// Reports the original host against its replacement: a non-empty replace host wins, so
    		// with a null or empty replace host the current host is reported instead.
    		String oldHostString = this.payClient.getOriginalHost();
    		String newHostString;

    		if (this.payClient.getReplaceHost() != null
    					&& this.payClient.getReplaceHost().length() > 0) {
    				newHostString = this.payClient.getReplaceHost();
    		} else {
    				newHostString = this.payClient.getHost();
    		}

           	AppHelper.reportUrlReplace(oldHostString, newHostString);
        }
        break;
        case 10007: {
            if (request == null)
                return -1;
            // Passes the app state object back through extra; the result stays 0.
            request.extra = ApplicationInit.appState;
        }
        break;
        case 10008: {
            if (request == null)
                return -1;
            	
            // Any failure, including a payload that is not an Activity, is printed and swallowed,
            // so this case still returns 0.
            try {
            	AppHelper.openRechargeSuccess((Activity) request.payload, AppUtils.getConfigValue("pay_num"));
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
        break;
        case 12001: {
            // When the is_stories_product flag is set, the money screen is never opened and -2 is
            // returned.
            if (ResourceUtil.getBoolean2(R.bool.is_stories_product))
                return -2;
            if (request == null) return -2;
            // The payload must be an Activity and the extra an Intent; a null or any other type
            // yields -2 here rather than -1.
            Activity activity = (request.payload instanceof Activity) ? (Activity) request.payload : null;
            Intent intent = (request.extra instanceof Intent) ? (Intent) request.extra : null;
            if (activity == null || intent == null) return -2;
            MoneyActivityGroup.start(activity, intent);
            result = 0;
        }
        break;
        case 1023: {
            // Expects a non-null request whose payload is an Activity; the cast is not checked
            // first.
            NdActionHandler.from((Activity) request.payload).execute();
        }
        break;    	
        case 1022: {
        	// Both values go through String.valueOf, so a null payload or extra is sent as the
        	// text "null".
        	String meTh = String.valueOf(request.payload);
        	String oldId = String.valueOf(request.extra);
            NetWriter writer = new NetWriter();
            writer.append("PayInfo", meTh);
            writer.append("couponId", oldId);
            String url = writer.url(1022);
            // The shared client is created lazily; the action returns -2 as soon as the pull is
            // queued, without waiting for the response.
            PaymentSession session = PaymentSession.INSTANCE;
            if (session.netClient == null) {
                session.netClient = new DataPuller();
            }
            session.netClient.pull(CacheType.ACT, 1022, url.toString(), BaseResponse.class, null,
                null, new PullCallback<BaseResponse>() {
                    @Override
                    public void onPulled(int e, final BaseResponse response, DataState s) {
                        if (response.resultState == 10000) {
                        } else {
                        }
                    }

                    @Override
                    public void onError(int e, int i, DataState s) {

                    }
                } , true);
            result = -2;
        }
        break;
        case 11001: {
            // Stores the listener before pulling; the userInfoCallback field reads it back from
            // PaymentSession when the response arrives.
            if (request == null || !(request.payload instanceof BalanceCallback)) {
                return -1;
            }
            PaymentSession session = PaymentSession.INSTANCE;
            session.balanceCallback = ((BalanceCallback) request.payload);

            if (session.netClient == null) {
                session.netClient = new DataPuller();
            }

            // The cache path computed for this response type is handed to pull along with the
            // freshly built URL.
            String method = session.netClient.getCachePath(CacheType.QT, 1001, null, null, GetUserInfoResponse.class);
            String url = MetaDetailHelper.getUrl(1001, null);
            session.netClient.pull(CacheType.QT, 1001, url, GetUserInfoResponse.class, null,
                    method, userInfoCallback, true);
        }
        break;
        case 11002: {
            if (request == null || !(request.payload instanceof TicketCallback)) {
                return -1;
            }
            PaymentSession session = PaymentSession.INSTANCE;
            // Only one ticket listener is held; a second 11002 before the first completes replaces
            // it, and whichever response arrives first reports to the replacement and clears the
            // slot.
            session.ticketCallback = ((TicketCallback) request.payload);

            if (session.netClient == null) {
                session.netClient = new DataPuller();
            }

            NetWriter writer = new NetWriter();
            String url = writer.url(50037);
            session.netClient.pull(CacheType.ACT, 50027, url, Response_50037.class,
                    null, null, new PullCallback<Response_50037>() {
                        @Override
                        public void onPulled(int e, final Response_50037 response, DataState s) {
                            // Only resultState 10000 is mapped; any other state, or onError,
                            // reports null, so the listener can tell a failure from an empty list.
                            if (response.resultState == 10000) {
                                ArrayList<OrderRecord> tickets = new ArrayList<>();
                                for (Response_50037_TicketItem t : response.items) {
                                    // Ticket fields are copied into OrderRecord slots as they
                                    // stand, with money stored as String.valueOf of its value.
                                    OrderRecord o = new OrderRecord();
                                    o.createdAt = t.iD;
                                    o.orderNo = String.valueOf(t.money);
                                    o.payload = t.extText;
                                    o.status = t.needCharge;
                                    o.message = t.endTime;
                                    tickets.add(o);
                                }
                                if (PaymentSession.INSTANCE.ticketCallback != null) {
                                    PaymentSession.INSTANCE.ticketCallback.onTicketsLoaded(tickets);
                                }
                            } else if (PaymentSession.INSTANCE.ticketCallback != null) {
                                PaymentSession.INSTANCE.ticketCallback.onTicketsLoaded(null);
                            }
                            // Cleared after every outcome, so the listener is called at most once
                            // per request.
                            PaymentSession.INSTANCE.ticketCallback = null;
                        }

                        @Override
                        public void onError(int e, int i, DataState s) {
                            if (PaymentSession.INSTANCE.ticketCallback != null) {
                                PaymentSession.INSTANCE.ticketCallback.onTicketsLoaded(null);
                            }
                            PaymentSession.INSTANCE.ticketCallback = null;
                        }
                    }, true);
        }
        break;
        case 11003: {
            if (request == null || !(request.payload instanceof ProductListListener)) {
                return -1;
            }
            PaymentSession session = PaymentSession.INSTANCE;
            // Follows the same single-slot pattern as the ticket case, with the request's channel
            // id added to the URL.
            session.channelCallback = ((ProductListListener) request.payload);

            if (session.netClient == null) {
                session.netClient = new DataPuller();
            }

            NetWriter writer = new NetWriter();
            writer.append("channelid", request.channelId);
            String url = writer.url(3701);
            session.netClient.pull(CacheType.ACT, 3701, url, Response_3701.class,
                    null, null, new PullCallback<Response_3701>() {
                        @Override
                        public void onPulled(int e, final Response_3701 response, DataState s) {
                            if (response.resultState == 10000) {
                                ArrayList<PayConstants.PayItem> items = new ArrayList<>();
                                for (ProtocolData.ChargeItem_3701 r : response.items) {
                                    PayConstants.PayItem p = new PayConstants.PayItem();
                                    p.itemId = String.valueOf(r.price);
                                    p.count = r.amount;
                                    p.itemDesc = r.extStr;
                                    p.itemName = r.tipStr;
                                    items.add(p);
                                }
                                PaymentSession.INSTANCE.channelCallback.onChannelItemsLoaded(items);
                            } else {
                                PaymentSession.INSTANCE.channelCallback.onChannelItemsLoaded(null);
                            }
                            PaymentSession.INSTANCE.channelCallback = null;
                        }

                        @Override
                        public void onError(int e, int i, DataState s) {
                            PaymentSession.INSTANCE.channelCallback.onChannelItemsLoaded(null);
                            PaymentSession.INSTANCE.channelCallback = null;
                        }
                    }, true);
        }
        break;
        case 11004: {

            if (request == null)
                return -1;

            PaymentSession session = PaymentSession.INSTANCE;
            // A null payload leaves no charge listener, so the pull only refreshes the cache; a
            // non-null payload that is not a ProductListListener throws ClassCastException.
            session.chargeCallback = request.payload == null ? null : ((ProductListListener) request.payload);
            boolean local = false;
            // extra is expected to be a Boolean; null or any other type makes the unboxing cast
            // throw, which is caught and leaves local false.
            try {
                local = (boolean) request.extra;
            } catch (Throwable e) {
                // ignore
            }
            // Only a client created here is bound to the main Looper; a client already created by
            // another case is reused as it is.
            if (session.netClient == null) {
                session.netClient = new DataPuller(Looper.getMainLooper());
            }

            NetWriter writer = new NetWriter();
            writer.append("productId", PayConstants.APP_ID_NUM);
            writer.append("paymt", "4");
            String url = writer.url(3703);
            if (session.netClient != null) {
                String method = session.netClient.getCachePath(CacheType.ACT, 3703, null, null, Response_3703.class);
                boolean cached = false;
                Response_3703 cache;
                // Cache-first path. Unless local is true, a cached response with resultState 10000
                // is delivered at once and the listener is dropped. For example, local false with
                // a good cache entry gives an immediate callback, while local true skips the cache
                // and waits for the pull.
                if (!local && (cache = session.netClient.readCache(CacheType.ACT, Response_3703.class, method)) != null && cache.resultState == 10000) {
                    dispatchChargeItems(cache);
                    session.chargeCallback = null;
                    cached = true;
                }
                // 缓存命中时只刷新缓存，不再回调
                session.netClient.pull(CacheType.ACT, 3703, url, Response_3703.class,
                        null, method, cached ? null : new PullCallback<Response_3703>() {
                            @Override
                            public void onPulled(int e, final Response_3703 response, DataState s) {
                                // A null or non-10000 response reports null; onError below clears
                                // the listener without calling it.
                                if (response != null && response.resultState == 10000) {
                                    dispatchChargeItems(response);
                                } else if (PaymentSession.INSTANCE.chargeCallback != null) {
                                    PaymentSession.INSTANCE.chargeCallback.onChargeItemsLoaded(null);
                                }
                                PaymentSession.INSTANCE.chargeCallback = null;
                            }

                            @Override
                            public void onError(int e, int i, DataState s) {
                                PaymentSession.INSTANCE.chargeCallback = null;
                            }
                        }, true);
            }
        }
        break;
        case 100101: {
            // Returns the session's login state directly; with no session the case breaks and the
            // action returns 0.
            UserSession session = SessionManager.getSession();
            if (session != null)
                return session.getLoginState();
        }
        break;
        default:
            // Any action code not handled above returns -1001.
            result = -1001;
            break;
        }
        return result;
    }

    /**
     * Maps each charge item into a PayOrder field by field, with the price stored through
     * String.valueOf in extra, then calls onChargeItemsLoaded once. It does nothing when no
     * listener is set and leaves clearing the slot to its callers.
     */
    private void dispatchChargeItems(Response_3703 response_3703) {
        if (PaymentSession.INSTANCE.chargeCallback == null) return;
        ArrayList<PayConstants.PayOrder> charges = new ArrayList<>();
        for (ProtocolData.ChargeItem_3703 r : response_3703.items) {
            PayConstants.PayOrder p = new PayConstants.PayOrder();
            p.type = r.id;
            p.orderNo = r.title;
            p.productId = r.detail;
            p.subject = r.remark;
            p.body = r.tipStr;
            p.notifyUrl = r.extStr;
            p.quantity = r.shopItemId;
            p.currency = r.itemId;
            p.status = r.shopItemType;
            p.channel = r.tipColor;
            p.extra = String.valueOf(r.price);
            p.test = r.isDfault;
            p.version = r.shopPayType;
            p.token = r.oldItemId;
            charges.add(p);
        }
        PaymentSession.INSTANCE.chargeCallback.onChargeItemsLoaded(charges);
    }

    /**
     * Shared callback for every balance request. A resultState of 10000 reports true with money
     * and giftMoney; anything else, or onError, reports false with zeros; the slot is cleared
     * either way.
     */
    private PullCallback<GetUserInfoResponse> userInfoCallback = new PullCallback<GetUserInfoResponse>() {
        @Override
        public void onPulled(int e, final GetUserInfoResponse response, DataState s) {
            if (response != null && response.resultState == 10000) {
                if (PaymentSession.INSTANCE.balanceCallback != null) {
                    PaymentSession.INSTANCE.balanceCallback.onBalanceLoaded(true, response.money, response.giftMoney);
                }
            } else if (PaymentSession.INSTANCE.balanceCallback != null) {
                PaymentSession.INSTANCE.balanceCallback.onBalanceLoaded(false, 0, 0);
            }
            PaymentSession.INSTANCE.balanceCallback = null;
        }

        @Override
        public void onError(int e, int i, DataState s) {
            if (PaymentSession.INSTANCE.balanceCallback != null) {
                PaymentSession.INSTANCE.balanceCallback.onBalanceLoaded(false, 0, 0);
            }
            PaymentSession.INSTANCE.balanceCallback = null;
        }
    };

}
