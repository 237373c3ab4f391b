package com.tormelin.browser.filebrowser;

import java.io.File;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.pay.RechargeHelper;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;

/** Buys a book file for the file browser: the purchase runs in a PaymentHandler, the file goes to a folder under the app folder. */
public class FileBrowserHelper {
	private final Activity activity;

	private FileBrowserHelper(Activity activity) {
		this.activity = activity;
	}

	public static FileBrowserHelper getInstance(Activity activity) {
		return new FileBrowserHelper(activity);
	}

	/** Starts the purchase of the entity; the file is saved as its name under {@code destineRelativeDirectory}. */
	public PaymentHandler buy(final Activity activity, PaymentEntity entity, final String destineRelativeDirectory) {
		PaymentHandler handler = new PaymentHandler(activity, entity) {
			@Override
			public boolean isPaymentReady(PaymentEntity payment) {
				String dir = destineRelativeDirectory == null ? "" : destineRelativeDirectory;
				return payment.getName() != null
						&& new File(StoragePaths.resolvePath(dir + "/" + payment.getName())).isFile();
			}

			@Override
			public void onPaymentReset() {
			}

			@Override
			public void onPaymentPending(PaymentEntity payment) {
				Logger.d("payment pending: " + payment.getName());
				// the balance was short: the chapter's preview lines were kept (its description);
				// the file browser has no page to show them on, so the user is offered a recharge
				if (payment.getPayState() == 4 && !TextUtils.isEmpty(payment.getErrorDescription())) {
					RechargeHelper.startRecharge(activity);
				}
			}

			@Override
			public void onPaymentFailed(ResultMessage result, PaymentEntity payment) {
				Logger.d("payment failed: " + payment.getName());
			}

			@Override
			public void onPayError(ResultMessage result, PaymentEntity payment) {
				if (result != null && result.getErrorDescription() != null) {
					Toast.makeText(activity, result.getErrorDescription(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		handler.setFileName(entity.getName());
		handler.restartCheck();
		return handler;
	}
}
