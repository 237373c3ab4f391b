package com.tormelin.setting.color;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.setting.ReadSettings;

/**
 * The font and colour tab of the settings screen: text size, night mode, and the colour scheme
 * list ({@link ColorSchemeDownloadActivity}).
 */
public class ColorSetting extends Activity {

	private static final int MIN_FONT = 0;
	private static final int MAX_FONT = 30;

	TextView fontSizeView;
	CheckBox nightModeBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ReadSettings settings = ReadSettings.getInstance();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout fontRow = new LinearLayout(this);
		Button smaller = new Button(this);
		smaller.setText("A-");
		fontSizeView = new TextView(this);
		Button larger = new Button(this);
		larger.setText("A+");
		fontRow.addView(smaller);
		fontRow.addView(fontSizeView);
		fontRow.addView(larger);
		root.addView(fontRow);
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

		nightModeBox = new CheckBox(this);
		nightModeBox.setText("Night");
		nightModeBox.setChecked(settings.isNightMode());
		nightModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setNightMode(isChecked);
			}
		});
		root.addView(nightModeBox);

		Button schemes = new Button(this);
		schemes.setText("Colour schemes");
		schemes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ColorSetting.this, ColorSchemeDownloadActivity.class));
			}
		});
		root.addView(schemes);
		setContentView(root);
		showFontSize();
	}

	void changeFontSize(int delta) {
		ReadSettings settings = ReadSettings.getInstance();
		int size = Math.max(MIN_FONT, Math.min(MAX_FONT, settings.getFontSize() + delta));
		settings.setFontSize(size, true);
		showFontSize();
	}

	private void showFontSize() {
		fontSizeView.setText(String.valueOf(ReadSettings.getInstance().getFontSize() + 12));
	}
}
