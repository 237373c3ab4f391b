/*
 * Handles the "logout" web action: with an active session it shows a dialog carrying the action's
 * message, otherwise it shows a not-logged-in toast.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.dialog.DialogUtil;
import com.tormelin.zone.sessionmanage.SessionManager;

/**
 * <p>
 * 负责处理ND动作，支持注销登录状态
 */
public class LogoutNdAction extends BaseNdAction {

	@Override
	public final String getActionName() {
		return "logout";
	}

	@Override
	protected final int performAction(final WebView view, NdActionData nd,
			NdActionHandler dataHandler) {
		// The base class runs its own handling before the session check.
		super.performAction(view, nd, dataHandler);
		if (SessionManager.getSession() != null) {
			DialogUtil.createDialog(getContext(), 1000, nd.getMessage(), null).show();
		} else {
			ToastUtil.show(R.string.user_no_login);
		}
		// Returns 0 on both branches.
		return 0;
	}
}
