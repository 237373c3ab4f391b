/*
 * Shows one purchase prompt dialog and passes its outcome back to the reader screen on the
 * activity stack. onCreate reads the payment entity, description and target directory from the
 * launching intent, picks an orientation and shows the dialog. "Buy now" hands the payment to
 * FileBrowserHelper and keeps the returned handler, while "buy later" and cancel close the screen.
 * Later payment steps arrive through onActivityResult, and any outcome sent to the reader goes
 * through notifyResultAndFinish, which calls the reader activity's onActivityResult by reflection
 * before finishing.
 */
package com.tormelin.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.BaseBrowserActivity;
import com.tormelin.ViewKind;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.style.BaseStyleActivity;
import com.tormelin.zone.style.StyleActivity;
import com.fenlevel.swreader.R;

import java.lang.reflect.Method;

public class PurchaseHintActivity extends BaseActivity {
	public static final String extraDestineRelativeDirectory = "code_destine_relative_directory";
	/**
	 * Id of the only dialog onCreateDialog builds; for any other id it returns null.
	 */
	private static final int purchaseDialogId = 4000;
	/**
	 * Sent as the request code when this screen forwards its result to the reader activity in
	 * notifyResultAndFinish.
	 */
	public static final int requestCode = 4101;
	public static final String extraFrom = "code_from";
	public static final String extraPaymentEntity = "code_payment_entity";
	public static final String extraDes = "code_des";
	public static final String extraMagazineIndexPath = "code_magazine_index_path";
	
	PaymentEntity paymentEntity;
	PaymentHandler paymentHandler;
	private String description;
	String destineRelativeDirectory;

	FileBrowserHelper fileBrowserHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_purchase); 
		
		destineRelativeDirectory = getIntent().getStringExtra(extraDestineRelativeDirectory);
		paymentEntity = getIntent().getParcelableExtra(extraPaymentEntity);
		// The payment entity extra is required: without it getParcelableExtra returns null, this
		// call throws and the dialog is never shown.
		paymentEntity.setPurchaseType(0);
		description = getIntent().getStringExtra(extraDes);
		
		String from = getIntent().getStringExtra(extraFrom);
		// Only a launch from the reader follows the saved orientation setting; any other or
		// missing source is locked to portrait.
		if (from == null ||  !from.equals("TextViewerActivity")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			// Modes 0, 1 and 2 map to portrait, landscape and unspecified; any other value leaves
			// both the orientation and keepProperties untouched.
			switch (SettingManager.getInstance().getOrientationMode()) {
			case 0:
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				keepProperties = true;
				break;
			case 1:
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				keepProperties = true;
				break;
			case 2:
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				keepProperties = true;
				break;
			default:
				break;
			}
		}
		
		fileBrowserHelper = FileBrowserHelper.getInstance(this);
		// The first call with this id builds the dialog through onCreateDialog.
		showDialog(purchaseDialogId);
	}
	
	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
	}
	
	@Override
	public ViewKind getActivityType() {
		return ViewKind.purchase_hint;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack instance = ActivityStack.getInstance();
		// When no reader activity is left on the stack, leaving this screen clears the whole
		// activity stack.
		if (instance.findActivity(new ActivityStack.ConditionHandler() {
			@Override public boolean accept(Activity activity) {
				return activity.getClass().getName().equals("com.tormelin.bookread.text.TextViewerActivity");
			}
		}) == null) {
			instance.clear();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onSkinChanged(boolean hasSkinChanged) {
		super.onSkinChanged(hasSkinChanged);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog = null;
		switch (id) {
		case purchaseDialogId: {
			TextView v = (TextView) View.inflate(PurchaseHintActivity.this, R.layout.layout_purchase_message, null);
			v.setText(description);
			
			CommonDialog.DialogBuilder b = new CommonDialog.DialogBuilder(PurchaseHintActivity.this);
			b.setTitle(R.string.purchase_tip)
					.setView(v)
					.setPositiveButton(R.string.btn_buy_now, buyNowListener)
					.setNegativeButton(R.string.btn_buy_later, buyLaterListener);
			// Cancelling the dialog ends the activity without sending any result to the reader,
			// unlike buy later.
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finishBySuper();
						}
					});
			dialog = b.create();
			break;
		}
		default:
			break;
		}

		return dialog;
	}

	private DialogInterface.OnClickListener buyNowListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The activity stays open after this call; the handler is kept so that a later 7040
			// result can resume the payment.
			paymentHandler = fileBrowserHelper.buy(PurchaseHintActivity.this, paymentEntity, destineRelativeDirectory);
		}
	};

	private DialogInterface.OnClickListener buyLaterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reports result code 0 to the reader and closes.
			notifyResultAndFinish(0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode parameter here hides the class constant of the same name.
		switch (requestCode) {
		case 6010:
			notifyResultAndFinish(resultCode);
			break;
		case 7040:
			// A result of 0 clears the pending browser state and resumes the payment; this relies
			// on paymentHandler having been set by an earlier buy now tap, otherwise it is still
			// null.
			if (resultCode == 0){
				BaseBrowserActivity.clearPendingState();
				paymentHandler.continuePayment();
				break;
			}
			// A result of -1 hides the waiting indicator and reports 0 to the reader, the same
			// code as buy later; other result codes do nothing.
			if (resultCode == -1) {
				hideWaiting();
				notifyResultAndFinish(0);
			}
			break;
		default:
			break;
		}
	}
	
	final void applyStyleToActivities() {
		// Refreshes the style of the activity at position 2 from the top of ActivityStack,
		// skipping sidebars; when that one is a StyleActivity, the one at position 3 is refreshed
		// under the same checks.
		BaseActivity parentActivity = ActivityStack.getInstance().getFromTop(2);
		if (parentActivity != null &&
			parentActivity instanceof BaseStyleActivity &&
			!(parentActivity instanceof SidebarActivity)) {

			((BaseStyleActivity)parentActivity).refreshStyle(true, true);
			
			if (parentActivity instanceof StyleActivity) {
				BaseActivity grandParentActivity = ActivityStack.getInstance().getFromTop(3);
				if (grandParentActivity != null &&
						grandParentActivity instanceof BaseStyleActivity &&
						!(grandParentActivity instanceof SidebarActivity)) {
					
					((BaseStyleActivity)grandParentActivity).refreshStyle(true, true);
				}
			}
		}
	}
	
	private void notifyResultAndFinish(int resultCode) {
		BaseActivity activity = ActivityStack.getInstance().findActivity(new ActivityStack.ConditionHandler() {
			@Override
			public boolean accept(Activity activity) {
				return activity.getClass().getName().equals("com.tormelin.bookread.text.TextViewerActivity");
			}
		});
		
		if (activity != null) {
			// onActivityResult is protected, so it is called through reflection
			try {
				Method m = null;
				// getDeclaredMethod finds the protected method declared on Activity itself, and
				// invoke still dispatches to the reader activity's override.
				m = Activity.class.getDeclaredMethod("onActivityResult", new Class[] {int.class, int.class, Intent.class});
				if (m != null) {
					m.setAccessible(true);
					// Sends this class's requestCode constant (4101), the given result code and an
					// empty intent.
					m.invoke(activity, new Object[] {requestCode, resultCode, new Intent()});
				}
			} catch (Exception e) {
				// A reflection failure is only logged; the activity still finishes below.
				Logger.e(e);
			}
		}
		
		finishBySuper();
	}
}
