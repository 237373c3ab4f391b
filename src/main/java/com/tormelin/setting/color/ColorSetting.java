/*
 * Drives the font and colour tab. The smaller and larger buttons step the stored font size by one,
 * the night box writes night mode straight to ReadSettings, and the schemes row opens the scheme
 * list. The shown size is read again from ReadSettings after each change rather than kept locally.
 */
package com.tormelin.setting.color;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;

/**
 * The font and colour tab of the settings screen: text size, night mode, and the colour scheme
 * list ({@link ColorSchemeDownloadActivity}).
 */
public class ColorSetting extends Activity {

	/**
	 * These bound the stored size index, not the shown size; showFontSize adds 12, so the label
	 * runs from 12 to 42.
	 */
	private static final int MIN_FONT = 0;
	private static final int MAX_FONT = 30;

	TextView fontSizeView;
	CheckBox nightModeBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ReadSettings settings = ReadSettings.getInstance();
		setContentView(R.layout.setting_color);
		Button smaller = (Button) findViewById(R.id.setting_color_smaller);
		fontSizeView = (TextView) findViewById(R.id.setting_color_font_size);
		Button larger = (Button) findViewById(R.id.setting_color_larger);
		smaller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFontSize(-1);
			}
		});
		larger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFontSize(1);
			}
		});

		nightModeBox = (CheckBox) findViewById(R.id.setting_color_night);
		nightModeBox.setChecked(settings.isNightMode());
		nightModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setNightMode(isChecked);
			}
		});

		findViewById(R.id.setting_color_schemes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ColorSetting.this, ColorSchemeDownloadActivity.class));
			}
		});
		showFontSize();
	}

	void changeFontSize(int delta) {
		ReadSettings settings = ReadSettings.getInstance();
		// Clamps before saving, so pressing larger at 30 saves 30 again, and pressing smaller at 0
		// saves 0.
		int size = Math.max(MIN_FONT, Math.min(MAX_FONT, settings.getFontSize() + delta));
		settings.setFontSize(size, true);
		showFontSize();
	}

	private void showFontSize() {
		// Shows the index plus 12; e.g. a stored 4 reads as 16.
		fontSizeView.setText(String.valueOf(ReadSettings.getInstance().getFontSize() + 12));
	}
}
