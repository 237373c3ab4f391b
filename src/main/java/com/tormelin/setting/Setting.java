/*
 * Hosts the settings screen as an activity group with two tabs, each embedding a child activity in
 * one body container. The selected tab is stored in the "setting" shared preferences and restored
 * on create. Leaving by the back button or back key first runs initSettings, which reloads the
 * current colour scheme, installs a default one when the scheme folder is missing or empty, and
 * applies the settings. Skin change listening is registered while the screen is resumed and
 * released on pause.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivityGroup;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.skin.SchemeConverter;
import com.tormelin.skin.scheme.SchemeApplier;
import com.tormelin.skin.listener.ListenerCleaner;
import com.tormelin.skin.listener.SkinListenerRegistry;
import com.tormelin.setting.color.ColorSetting;
import com.tormelin.setting.power.SavePower;
import com.tormelin.setting.settingservice.SettingService;
import com.fenlevel.swreader.R;

import java.io.File;

public class Setting extends BaseActivityGroup {
	private static final String tabPreferenceKey = "currentTab";
	private static final int defaultTab = 0;
	/**
	 * Tab numbers are saved to preferences; 0 shows the colour settings and 2 the other settings.
	 */
	private static final int otherTab = 2;
	
	private View fontTabView;
	private View otherTabView;
	private LinearLayout bodyContainer = null;
	
	protected SettingService settingService = null;
	protected boolean settingsChanged = false;
	protected int selectedTab = defaultTab;
	protected String currentScheme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingview_layout);
		
		((TextView)findViewById(R.id.name_label)).setText(R.string.common_label_setting);
		
		View backBtn = findViewById(R.id.common_back);
		backBtn.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backBtn.setOnClickListener(backClickListener);
		
		fontTabView = findViewById(R.id.setting_view_teb_font);
		fontTabView.setOnClickListener(fontTabClickListener);

		otherTabView = findViewById(R.id.setting_view_teb_other);
		otherTabView.setOnClickListener(otherTabClickListener);
		
		bodyContainer = (LinearLayout) findViewById(R.id.setting_view_body);
		
		selectTab(loadSavedTab());
	}
	
	/**
	 * Saves the tab first, then rebuilds the body: any value other than 2 takes the colour
	 * settings branch, and the font tab is marked selected only for 0. Does nothing if the views
	 * have not yet been found in onCreate.
	 */
	final void selectTab(int selectedTab) {
		if (fontTabView == null || otherTabView == null || bodyContainer == null)
			return;
		
		// 重新选择进行保存
		saveSelectedTab(selectedTab);
		
		boolean selected = (selectedTab == defaultTab);
		fontTabView.setSelected(selected);
		
		selected = (selectedTab == otherTab);
		otherTabView.setSelected(selected);
		
		bodyContainer.removeAllViews();
		
		switch (selectedTab) {
		case otherTab: {
			// The view brought to front last draws on top, so the chosen tab is raised after the
			// other one.
			fontTabView.bringToFront();
			otherTabView.bringToFront();
			otherTabView.requestFocus();
			
			// The two path extras of this screen's own intent are passed on to SettingOther.
			String virtualPath = getIntent().getStringExtra("absolutePath");
			String aliasVirtualPath = getIntent().getStringExtra("real_path");
			
			// The child runs under a fixed id in the local activity manager, and its window's
			// decor view fills the body container.
			View v = getLocalActivityManager()
					.startActivity("Module3",
						new Intent(Setting.this, SettingOther.class)
									.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP)
							.putExtra("absolutePath", virtualPath)
							.putExtra("real_path", aliasVirtualPath))
							.getDecorView();
			if (v != null) {
				this.bodyContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			break;
		}
		default: {
			otherTabView.bringToFront();
			fontTabView.bringToFront();
			fontTabView.requestFocus();
		
			View v = this.getLocalActivityManager()
					.startActivity("Module1",
						new Intent(this, ColorSetting.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			if (v != null) {
				this.bodyContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		
			break;
		}
		}
	}
	
	private static SchemeConverter schemeConverter = new SchemeConverter();
	
	/**
	 * Falls back to the default scheme when the scheme folder is missing or empty, then applies
	 * the day or night scheme for the current mode, converting its name first when the config flag
	 * is on. Any failure is only logged.
	 */
	final void ensureSchemeLoaded() {
		try {
			File folder = new File(StoragePaths.resolvePath("SettingScheme/"));
			if (!folder.exists()) {
				resetSchemeToDefault();
			} else {
				File[] listFiles = folder.listFiles();
				if(listFiles == null || listFiles.length == 0){
					resetSchemeToDefault();
				}
			}

			String schemeName;
			if (SettingManager.getInstance().isDayMode()) {
				schemeName = SettingManager.getInstance().getDayScheme();
			} else {
				schemeName = SettingManager.getInstance().getNightScheme();
			}
			
			if (AppConfig.useSchemeConverter) {
				schemeName = schemeConverter.convert(schemeName);
			}
			
			SchemeApplier.apply(schemeName, false);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	private void resetSchemeToDefault() {
		try {
			SchemeApplier.install(DefaultScheme.create());
			// Recorded only after the install call returns without an exception.
			SettingManager.getInstance().setDefaultSchemeApplied(true);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	/**
	 * Runs when leaving the screen: after the scheme is loaded, the day scheme is overwritten with
	 * the active scheme, then all settings are applied to this activity.
	 */
	final void initSettings() {
		ensureSchemeLoaded();
		
		SettingManager.getInstance().setDayScheme(SettingManager.getInstance().getActiveScheme());
		SettingManager.getInstance().apply(Setting.this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Reapplies the current power-saving mode on every resume while saving mode is on.
		if(SettingManager.getInstance().getPowerMode() == SavePower.MODE_SAVING){
			SavePower.getInstance().applyMode(this, SavePower.getInstance().getCurrentMode());
		}
		
		// Registered here and released in onPause, so skin events reach this screen only while it
		// is resumed.
		SkinListenerRegistry.getInstance().register(this);
		
		onSkinChanged(false);
	}
	
	@Override
	public void onSkinChanged(boolean bundleOnlyChanged) {
		super.onSkinChanged(bundleOnlyChanged);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		SkinListenerRegistry.getInstance().unregister();
	}
	
	@Override
	public void finish(){
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		// Listeners are cleared before the superclass tears the group down.
		ListenerCleaner.clear(this);
		super.onDestroy();
	}

	private int loadSavedTab() {
		return getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(tabPreferenceKey, defaultTab);
	}

	private void saveSelectedTab(int tab) {
		SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(tabPreferenceKey, tab);
		// commit writes synchronously, so the tab is saved before the new child activity is
		// started.
		editor.commit();
	}
	
	private View.OnClickListener fontTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectTab(defaultTab);
			
		}
	};

	private View.OnClickListener otherTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectTab(otherTab);
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same settings step as the back key path in onKeyDown.
			initSettings();
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Activity activity = getCurrentActivity();
		if (activity != null && activity.onKeyDown(keyCode, event) == true) {
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK){
			initSettings();
		}
		return super.onKeyDown(keyCode, event);
	}
}
