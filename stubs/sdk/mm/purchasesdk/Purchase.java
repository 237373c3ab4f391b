// Stand-in for the China Mobile MM billing SDK: initialises, but no billing service is reachable, so every order and query answers unpaid (never a success code), on the main thread.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int BILLING_UNAVAILABLE = 401;
	public static final int QUERY_NOT_ORDERED = 402;
	public static final int UNSUBSCRIBE_UNAVAILABLE = 403;

	private static Purchase instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	/** Places an order; none can be billed, so the listener hears BILLING_UNAVAILABLE and no trade id is returned. */
	public String order(Context context, String payCode, int count, String tradeId, boolean showDialog, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(BILLING_UNAVAILABLE, null);
			}
		});
		return null;
	}

	public void query(Context context, String payCode, String tradeId, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryFinish(QUERY_NOT_ORDERED, null);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK:
				return "init ok";
			case BILLING_UNAVAILABLE:
				return "billing service unavailable";
			case QUERY_NOT_ORDERED:
				return "not ordered";
			default:
				return "code " + code;
		}
	}
}
