/*
 * Dialog-style screen with a blurred background that shows the "dialogContent" extra and keeps
 * "lastVersionUrl". It skins its two buttons and panel by drawable name from SkinManager and wires
 * the buttons to listeners built on this activity. initView looks up views in the layout that
 * setLayout installs, so it depends on that content view being in place.
 */
package com.tormelin.common;

import android.view.WindowManager;
import android.widget.TextView;
import com.tormelin.R;
import com.tormelin.skin.SkinManager;
import com.tormelin.setting.ColorSchemeManager;

public class ReZineDialogActivity extends MagazineBaseActivity
{
	/**
	 * Set true only when the shown text equals the alertDialogSubmit string.
	 */
	boolean confirmOnly = false;
	String lastVersionUrl;

	@Override
	protected final void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Both extras are read through getExtras(). dialogContent must be present, since equals is
		// called on it below.
		lastVersionUrl = getIntent().getExtras().getString("lastVersionUrl");
		String dialogContent = getIntent().getExtras().getString(
				"dialogContent");

		if (dialogContent.equals(getResources().getString(
				R.string.alertDialogSubmit))) {
			confirmOnly = true;
		}
		TextView content = (TextView) findViewById(R.id.package_dialog_message);
		content.setText(dialogContent);

		ColorSchemeManager.getInstance();
		// Install, cancel and the dialog panel each take a skin drawable looked up by name.
		findViewById(R.id.button_install)
				.setBackgroundDrawable(
						SkinManager.getInstance().getDrawable("default_button_selector"));
		findViewById(R.id.button_install_cancel)
				.setBackgroundDrawable(
						SkinManager.getInstance().getDrawable("default_button_selector"));
		findViewById(R.id.mm_dialog).setBackgroundDrawable(
				SkinManager.getInstance().getDrawable("dialog_background"));

		findViewById(R.id.button_install).setOnClickListener(new ReZineInstallClickListener(this));

		findViewById(R.id.button_install_cancel)
				.setOnClickListener(new ReZineCancelClickListener(this));
	}



	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_magazine_zine_dialog);
	}
}
