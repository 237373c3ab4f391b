/*
 * Builds the other settings tab. In onCreate each control is loaded from the shared ReadSettings
 * instance and writes each change straight back to it, with no separate save step. Orientation and
 * the eye-strain reminder are buttons that cycle through string-array labels and store the label
 * index. The check boxes store booleans, or for power saving one of SavePower's two mode codes.
 * The notification and language rows only open their own screens.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tormelin.R;
import com.tormelin.mvp.changelanguage.ChangeLanguageActivity;
import com.tormelin.setting.power.SavePower;

/**
 * The other tab of the settings screen: full screen, orientation, the eye-strain reminder, volume
 * keys, power saving, and the notification and language screens.
 */
public class SettingOther extends Activity {

	public CheckBox fullScreenBox;
	public Button orientationButton;
	public Button eyestrainButton;
	public CheckBox volumeKeyBox;
	public CheckBox powerSavingBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_other);
		final ReadSettings settings = ReadSettings.getInstance();
		final String[] orientations = getResources().getStringArray(R.array.setting_other_orientations);
		final String[] reminders = getResources().getStringArray(R.array.setting_other_eyestrain);

		fullScreenBox = (CheckBox) findViewById(R.id.setting_other_full_screen);
		fullScreenBox.setChecked(settings.isFullScreen());
		fullScreenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setFullScreen(isChecked);
			}
		});

		orientationButton = (Button) findViewById(R.id.setting_other_orientation);
		// The stored orientation is taken modulo 3, so a value outside 0–2 still picks a label;
		// this needs the orientations array to hold at least three entries.
		orientationButton.setText(orientations[settings.getScreenOrientation() % 3]);
		orientationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles 0, 1, 2 and back to 0, the three codes SettingManager.apply maps to
				// portrait, landscape and sensor; e.g. 2 + 1 = 3, and 3 % 3 = 0.
				int next = (settings.getScreenOrientation() + 1) % 3;
				settings.setScreenOrientation(next);
				orientationButton.setText(orientations[next]);
			}
		});

		eyestrainButton = (Button) findViewById(R.id.setting_other_eyestrain);
		// Unlike orientation, the wrap uses the array's own length, so the number of reminder
		// choices follows the resource; e.g. with four labels, index 3 steps to 0.
		eyestrainButton.setText(reminders[settings.getEyestrainRemindIndex() % reminders.length]);
		eyestrainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int next = (settings.getEyestrainRemindIndex() + 1) % reminders.length;
				settings.setEyestrainRemindIndex(next);
				eyestrainButton.setText(reminders[next]);
			}
		});

		volumeKeyBox = (CheckBox) findViewById(R.id.setting_other_volume_key);
		volumeKeyBox.setChecked(settings.isVolumeKeyPaging());
		volumeKeyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setVolumeKeyPaging(isChecked);
			}
		});

		powerSavingBox = (CheckBox) findViewById(R.id.setting_other_power_saving);
		// Any mode other than MODE_SAVING shows as unchecked, and unchecking always writes
		// MODE_NORMAL.
		powerSavingBox.setChecked(settings.getPowerMode() == SavePower.MODE_SAVING);
		powerSavingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setPowerMode(isChecked ? SavePower.MODE_SAVING : SavePower.MODE_NORMAL);
			}
		});

		findViewById(R.id.setting_other_notification).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationSettingActivity.start(SettingOther.this);
			}
		});
		findViewById(R.id.setting_other_language).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLanguageActivity.start(SettingOther.this);
			}
		});
	}
}
