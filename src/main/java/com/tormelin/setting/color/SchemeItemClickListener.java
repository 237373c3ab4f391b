/*
 * Applies the tapped scheme through ColorSchemeManager, then posts MSG_APPLIED to the activity's
 * SchemeHandler, which closes the screen once the main thread handles the message.
 */
package com.tormelin.setting.color;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ColorSchemeManager;

/** A tap on a scheme makes it the reader's scheme and closes the screen with RESULT_OK. */
public class SchemeItemClickListener implements AdapterView.OnItemClickListener {

	private final ColorSchemeDownloadActivity activity;

	public SchemeItemClickListener(ColorSchemeDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside the list, or before the list is set, are dropped without applying anything.
		if (activity.schemes == null || position < 0 || position >= activity.schemes.size()) {
			return;
		}
		ColorScheme scheme = activity.schemes.get(position);
		ColorSchemeManager.getInstance().apply(scheme);
		activity.handler.sendEmptyMessage(SchemeHandler.MSG_APPLIED);
	}
}
