package com.tormelin.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tormelin.setting.power.SavePower;

/** The other tab of the settings screen: full screen, orientation, volume keys, power saving. */
public class SettingOther extends Activity {

	private static final String[] ORIENTATIONS = { "Portrait", "Landscape", "Auto-rotate" };

	public CheckBox fullScreenBox;
	public Button orientationButton;
	public CheckBox volumeKeyBox;
	public CheckBox powerSavingBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ReadSettings settings = ReadSettings.getInstance();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		fullScreenBox = new CheckBox(this);
		fullScreenBox.setText("Full screen");
		fullScreenBox.setChecked(settings.isFullScreen());
		fullScreenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setFullScreen(isChecked);
			}
		});
		root.addView(fullScreenBox);

		orientationButton = new Button(this);
		orientationButton.setText(ORIENTATIONS[settings.getScreenOrientation() % 3]);
		orientationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int next = (settings.getScreenOrientation() + 1) % 3;
				settings.setScreenOrientation(next);
				orientationButton.setText(ORIENTATIONS[next]);
			}
		});
		root.addView(orientationButton);

		volumeKeyBox = new CheckBox(this);
		volumeKeyBox.setText("Turn pages with the volume keys");
		volumeKeyBox.setChecked(settings.isVolumeKeyPaging());
		volumeKeyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setVolumeKeyPaging(isChecked);
			}
		});
		root.addView(volumeKeyBox);

		powerSavingBox = new CheckBox(this);
		powerSavingBox.setText("Power saving");
		powerSavingBox.setChecked(settings.getPowerMode() == SavePower.MODE_SAVING);
		powerSavingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setPowerMode(isChecked ? SavePower.MODE_SAVING : SavePower.MODE_NORMAL);
			}
		});
		root.addView(powerSavingBox);
		setContentView(root);
	}
}
