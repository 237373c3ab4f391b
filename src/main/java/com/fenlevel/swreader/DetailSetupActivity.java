/*
 * Settings screen for the reader. onCreate reads every option from PC_SYS_CONFIG into the widgets,
 * and most changes are previewed at once on the viewtest text sample. The options are spread over
 * two ScrollView pages, and the query1 and query2 buttons switch between them. The fields
 * textColor, bgMode, picType, bgColor, bgMy and the two dark-mode colors hold pending choices.
 * Listeners write these fields, setBackGroud reads them, and the ButtonOk handler saves them.
 * Fonts can be imported through LocalFileActivity, downloaded on a worker thread that reports back
 * through mHandler, or deleted, and each of these rebuilds the spinner with initTypefaceList.
 * Nothing reaches the config until Ok; Back just closes the screen.
 */
package com.fenlevel.swreader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.pub.Android;
import com.fenlevel.pub.CodeRadio;
import com.fenlevel.pub.CodeSpinner;
import com.fenlevel.pub.ColorPickerDialog;
import com.fenlevel.pub.IQMsgDlgCallback;
import com.fenlevel.pub.ImageAdapter;
import com.fenlevel.pub.ImageProc;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.Unrar;
import com.fenlevel.pub.wwpublic;
import com.quararex.tts.service.InstallManager;

import java.io.File;

public class DetailSetupActivity extends ParentActivity {
	/**
	 * setImageFlogPos moves the selection marker one thumbnail at a time, and each step is
	 * PICWIDTH plus a 10 dip gap.
	 */
	public final static int PICWIDTH = 40;
	public final static int PICHEIGHT = 60;
	/**
	 * Serves as the initial bgColor and, turned into a string, as the fallback value when BG_COLOR
	 * is read.
	 */
	public final static int BG_COLOR_DEFAULT = Color.rgb(0xe2, 0xc7, 0x9c);
	/**
	 * Sample text that most option changes restyle, so the user sees the effect before saving.
	 */
	TextView viewtest;
	TextView viewtest_hint;// 提示测试颜色
	Button query1;
	Button query2;
	Button ButtonOk;
	Button ButtonBack;
	ImageView imageFlag;
	ScrollView layout1;
	ScrollView layout2;
	/**
	 * Built near the end of the font section of onCreate and shown by the typeface_download
	 * button.
	 */
	AlertDialog.Builder builder1;
	ProgressDialog progress;
	/**
	 * Pending day text color. It is written to TEXT_COLOR at save time only when the default-color
	 * checkbox is unchecked.
	 */
	private int textColor = Color.BLACK;
	/**
	 * Pending night colors. They are saved only when the dark_mode_default checkbox is unchecked.
	 */
	private int darkModeTextColor = Color.GRAY;
	private int darkModeBgColor = Color.BLACK;
	private CodeSpinner typeface_list;
	/**
	 * Font code stored in config when the screen opened. Spinner selection does not change it, and
	 * list rebuilds reselect it.
	 */
	private String typeface_selected;
	/**
	 * "1" means the built-in pictures and "2" a plain color; setBgmode and setBackGroud treat any
	 * other code as a custom image. setBgmode refreshes it from the bg_mode radio group.
	 */
	private String bgMode = "1";
	/* 图片 */
	private int picType = 1;
	private int bgColor = BG_COLOR_DEFAULT;
	/**
	 * Path of the chosen custom background image. It comes from config or from the file picker,
	 * and an empty value means none is set.
	 */
	private String bgMy = "";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		// Every widget is filled from config before its listener is attached, so loading values
		// does not fire the change handlers.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailsetup);
		setTitle("阅读设置");
		// Stays 1 if the intent has no extras, because the NPE is swallowed. An absent "type" key
		// reads as 0, which also keeps the first page. Only 2 opens the second page.
		int type = 1;
		try {
			Intent intent = getIntent();
			Bundle myBundle = intent.getExtras();
			type = myBundle.getInt("type");
		} catch (Exception e) {
		}
		viewtest = (TextView) findViewById(R.id.viewtest);
		viewtest_hint = (TextView) findViewById(R.id.viewtest_hint);
		imageFlag = (ImageView) findViewById(R.id.imageFlag);
		query1 = (Button) findViewById(R.id.query1);
		query2 = (Button) findViewById(R.id.query2);
		ButtonOk = (Button) findViewById(R.id.ButtonOk);
		ButtonBack = (Button) findViewById(R.id.ButtonBack);
		layout1 = (ScrollView) findViewById(R.id.layout1);
		layout2 = (ScrollView) findViewById(R.id.layout2);
		typeface_list = (CodeSpinner) findViewById(R.id.typeface_list);
		if (type == 2) {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			query1.setBackgroundResource(R.drawable.main_pot_button);
			query2.setBackgroundResource(R.drawable.button_pot_press);
		}
		// Tab switch: shows one page, hides the other, and swaps the pressed and normal drawables
		// between the two buttons.
		query1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				query1.setBackgroundResource(R.drawable.button_pot_press);
				query2.setBackgroundResource(R.drawable.main_pot_button);
			}
		});
		query2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				query1.setBackgroundResource(R.drawable.main_pot_button);
				query2.setBackgroundResource(R.drawable.button_pot_press);
			}
		});
		// **************************************************************************
		// ******************************第一页面
		String ss = PC_SYS_CONFIG.getConfValue(this, "PAGE_MODE", "2");
		// Each option is read with its own default. Flags are stored as "1" or "0", and any value
		// other than "1" leaves the checkbox unchecked.
		CodeRadio csp = (CodeRadio) findViewById(R.id.pagemode);
		csp.setCode(ss);
		// 滚屏
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_SCROLLPAGE", "1");
		CheckBox check = (CheckBox) findViewById(R.id.ifscrollpage);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 点屏多区域
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_CLICKPAGE", "1");
		check = (CheckBox) findViewById(R.id.ifclickpage);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 按键翻屏
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_VOLUMEKEY_PAGE", "1");
		check = (CheckBox) findViewById(R.id.ifvolumekeypage);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 音量翻屏
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_PAGE_VOLUME", "0");
		check = (CheckBox) findViewById(R.id.ifpagevolume);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 滑动速度
		ss = PC_SYS_CONFIG.getConfValue(this, "SCROLL_SPEED", "0");
		CodeSpinner cs = (CodeSpinner) findViewById(R.id.scroll_speed);
		cs.setCode(ss);

		// 屏幕选择
		ss = PC_SYS_CONFIG.getConfValue(this, "SCREEN_SEL", "1");
		CodeRadio csp1 = (CodeRadio) findViewById(R.id.screensel);
		csp1.setCode(ss);
		// 占用屏幕
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_SCREEN", "1");
		check = (CheckBox) findViewById(R.id.ifscreen);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

		// Unlike most screen flags here, this one defaults to "0", so it starts unchecked.
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_SCREEN_AUTO_LIGHT", "0");
		check = (CheckBox) findViewById(R.id.if_screen_auto_light);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

		// 全屏
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_FULL_SCREEN", "1");
		check = (CheckBox) findViewById(R.id.iffullsrceen);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 触摸感应屏幕
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_TOUCH_SCREEN", "1");
		check = (CheckBox) findViewById(R.id.iftouchscreen);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 菜单呼出
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_SCREEN_MENU", "1");
		check = (CheckBox) findViewById(R.id.ifscreenmenu);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 亮度调节 SCREEN_LIGHT
		SeekBar seek = (SeekBar) findViewById(R.id.seeklight);
		ss = PC_SYS_CONFIG.getConfValue(this, "SCREEN_LIGHT", "5");
		// Falls back to 5 if the stored brightness is not an integer.
		int iSize = 5;
		try {
			iSize = Integer.parseInt(ss);
		} catch (Exception e) {
		}
		seek.setProgress(iSize);
		// 设置屏幕亮度
		int ii = seek.getProgress() + 1;
		// Brightness is (progress + 1) / 10. The stored 5 gives 6 / 10 = 0.6, and progress 0 still
		// gives 0.1, so the window is never set to zero. It is applied to this window at once, but
		// stored only on Ok.
		float ff = (new Float(ii)).floatValue() / 10f;
		LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = ff;
		getWindow().setAttributes(lp);

		// onProgressChanged is empty, so brightness changes only when the thumb is released, not
		// while dragging.
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// 设置屏幕亮度
				int ii = seekBar.getProgress() + 1;
				float ff = (new Float(ii)).floatValue() / 10f;
				LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = ff;
				getWindow().setAttributes(lp);

			}
		});
		// 自动订阅
		ss = PC_SYS_CONFIG.getConfValue(this, "AND_AUTO_READ_PAY", "0");
		check = (CheckBox) findViewById(R.id.if_auto_read_pay);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// 智能预读
		ss = PC_SYS_CONFIG.getConfValue(this, "AND_AUTO_PRE_READ", "0");
		check = (CheckBox) findViewById(R.id.if_auto_pre_read);
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		// *************************************************************第二页
		// 字号
		SeekBar seek1 = (SeekBar) findViewById(R.id.seek);
		// Font-size slider position, defaulting to 7 when missing or unparsable.
		ss = PC_SYS_CONFIG.getConfValue(this, "VIEW_TEXTSIZE", "7");
		iSize = 7;
		try {
			iSize = Integer.parseInt(ss);
		} catch (Exception e) {
		}
		seek1.setProgress(iSize);
		// Preview size is progress + 13 in scaled pixels, since single-argument setTextSize uses
		// sp. The default 7 gives 20.
		viewtest.setTextSize(iSize+13);
		seek1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The preview resizes only on release, using the same +13 offset as onCreate.
			public void onStopTrackingTouch(SeekBar seekBar) {
				viewtest.setTextSize(seekBar.getProgress() + 13);
				float density =getResources().getDisplayMetrics().density;
			}
		});
		// 行间距
		SeekBar seek2 = (SeekBar) findViewById(R.id.seek2);
		// Line-spacing slider position, defaulting to 3.
		ss = PC_SYS_CONFIG.getConfValue(this, "VIEW_LINESPACE", "3");
		iSize = 3;
		try {
			iSize = Integer.parseInt(ss);
		} catch (Exception e) {
		}
		seek2.setProgress(iSize);
		// 设置测试文本的行间距
		ii = seek2.getProgress() + 10;
		// The spacing multiplier is (progress + 10) / 10, so the default 3 gives 1.3 and progress
		// 0 gives 1.0, i.e. normal spacing. The extra-pixel argument is 0.
		ff = (new Float(ii)).floatValue() / 10f;
		viewtest.setLineSpacing(0, ff);
		seek2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// 设置测试文本的行间距
				int ii = seekBar.getProgress() + 10;
				float ff = (new Float(ii)).floatValue() / 10f;
				viewtest.setLineSpacing(0, ff);

			}
		});
		// 默认字体颜色
		ss = PC_SYS_CONFIG.getConfValue(this, "IF_DEFAULT_TEXT_COLOR", "1");
		check = (CheckBox) findViewById(R.id.default_text_color);
		// A custom color is read only when the default flag is not "1", and a bad value leaves
		// black. The preview gets textColor later, when setBgmode calls setBackGroud.
		if (!"1".equalsIgnoreCase(ss)) {
			check.setChecked(false);
			try {
				textColor = Integer.parseInt(PC_SYS_CONFIG.getConfValue(this, "TEXT_COLOR",
						"-16777216"));
			} catch (Exception e) {
			}
		} else {
			check.setChecked(true);
		}
		// Checking resets the color to black. Unchecking does nothing, so saving while unchecked
		// stores whatever textColor holds at that moment.
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					textColor = Color.BLACK;
					viewtest.setTextColor(textColor);
					viewtest_hint.setText("阅读显示测试(白天)");
				}
			}
		});

		TextView text_color_select = (TextView) findViewById(R.id.text_color_select);
		text_color_select.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The picker opens on the current color. Picking a color unchecks the default box
				// so that Ok writes TEXT_COLOR.
				ColorPickerDialog dialog = new ColorPickerDialog(
						DetailSetupActivity.this, textColor, "颜色选择",
						new ColorPickerDialog.OnColorChangedListener() {
							public void colorChanged(int color) {
								textColor = color;
								viewtest.setTextColor(color);
								viewtest_hint.setText("阅读显示测试(白天)");
								CheckBox check = (CheckBox) findViewById(R.id.default_text_color);
								check.setChecked(false);
							}

						});
				dialog.show();
			}
		});

		// 字体相关
		typeface_selected = PC_SYS_CONFIG.getConfValue(this, "TYPEFACE_SELECTED", "1");
		// The list must exist before setCode can select the saved font, and setTypaface reads that
		// selection to style the preview.
		this.initTypefaceList();
		typeface_list.setCode(typeface_selected);
		this.setTypaface();
		// A new selection only restyles the preview. It is saved as TYPEFACE_SELECTED on Ok.
		typeface_list
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(
							AdapterView<?> parent, View view,
							int position, long id) {
						setTypaface();
					}

					public void onNothingSelected(
							AdapterView<?> parent) {
					}
				});

		// Opens the file picker filtered to .ttf. Request code 1 sends the chosen path to loadTTF
		// in onActivityResult.
		Button button = (Button) findViewById(R.id.typeface_load);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("fileEnds", "ttf;TTF");
				myBundelForName.putString("fileHint",
						"把ttf字体文件放到sdcard，选择文件进行导入，详见帮助");
				intent.putExtras(myBundelForName);
				intent.setClass(DetailSetupActivity.this,
						LocalFileActivity.class);
				startActivityForResult(intent, 1);
			}

		});
		Button button1 = (Button) findViewById(R.id.typeface_delete);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String code = typeface_list.getCode();
				// Code "1" is the built-in default entry, which has no file behind it, so it
				// cannot be deleted.
				if ("1".equalsIgnoreCase(code)) {
					Toast.makeText(DetailSetupActivity.this,
							"缺省字体不允许删除", Toast.LENGTH_SHORT).show();
				} else {
					// deleteTypeface runs only after the user confirms in the dialog.
					IQMsgDlgCallback back = new IQMsgDlgCallback() {
						public void onSureClick() {
							deleteTypeface();
							Toast.makeText(DetailSetupActivity.this,
									"字体已删除", Toast.LENGTH_SHORT).show();
						}
					};
					Android.QMsgDlg(DetailSetupActivity.this, "是否确认删除字体" + code + "？",
							back);
				}
			}
		});
		Button button2 = (Button) findViewById(R.id.typeface_download);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// builder1 is assigned later in onCreate, but a click can only come after onCreate
				// returns, so it is set by then. The isFinishing check keeps the dialog from
				// opening on a closing activity.
				if (!DetailSetupActivity.this.isFinishing())
					builder1.show();
			}
		});

		// The list shows arrayDistrict entries. The chosen index also selects the archive name in
		// themedown, so the two arrays are matched by position.
		builder1 = new AlertDialog.Builder(this).setTitle("选择后下载字体较慢，请稍等...")
				.setItems(arrayDistrict, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						try {
							String ss = arrayDistrict[which];
							// Strips the size suffix: "华文楷体[8.3M]" has '[' at index 4 and becomes
							// "华文楷体". If there is no '[' or it sits at index 0, the whole label is
							// kept.
							int iPos = ss.indexOf('[');
							if (iPos > 0)
								ss = ss.substring(0, iPos);
							File file = new File(
									"/sdcard/fenlevel/andreader/typeface/" + ss
											+ ".ttf");
							// A .ttf with that name already in the font folder means no download
							// starts.
							if (file.exists()) {
								Toast.makeText(DetailSetupActivity.this,
										"字体已经存在", Toast.LENGTH_SHORT).show();
							} else {
								// The dialog is shown before the thread starts and dismissed at
								// the end of run, whether or not the download or extraction
								// succeeded.
								progress = Android.runningDlg(
										DetailSetupActivity.this, SysHint);
								// Download and extraction run off the UI thread. The spinner
								// refresh is handed back to mHandler.
								Thread right = new Thread() {
									public void run() {
										try {
											// The name is derived again here because only the
											// final `which` is visible inside the anonymous
											// thread, not the outer local ss.
											String ss = arrayDistrict[which];
											int iPos = ss.indexOf('[');
											if (iPos > 0)
												ss = ss.substring(0, iPos);
											String sdown = "http://files.example/app/"
													+ themedown[which];
											File file = new File(
													"/sdcard/fenlevel/andreader/typeface/"
															+ ss + ".rar");
											// Any earlier .rar of the same name is removed first,
											// so the exists check below reflects only this
											// download.
											file.delete();
											SrvProxy.getURLSrc(sdown,
													"/sdcard/fenlevel/andreader/typeface/"
															+ ss + ".rar");
											File file1 = new File(
													"/sdcard/fenlevel/andreader/typeface/"
															+ ss + ".rar");
											// If the download produced no file, nothing is
											// extracted and no message is sent; only the progress
											// dialog is closed.
											if (file1.exists()) {
												String ssfile = ".ttf";
												// Asks Unrar to extract a ".ttf" entry from the
												// archive to <name>.ttf. initTypefaceList then lists
												// it because of that extension.
												Unrar
														.decompressionOneFile(
																"/sdcard/fenlevel/andreader/typeface/"
																		+ ss
																		+ ".rar",
																ssfile,
																"/sdcard/fenlevel/andreader/typeface/"
																		+ ss
																		+ ".ttf");
												// The archive is deleted once extracted. The -1
												// message is the value mHandler checks before
												// rebuilding the list.
												file1.delete();
												SrvProxy
														.sendMsg(mHandler, -1);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										progress.dismiss();
									}
								};
								right.start();

							}
						} catch (Exception e) {
						}
					}
				});
		// ************************************************************第三页

		// 背景颜色设置
		bgMode = PC_SYS_CONFIG.getConfValue(this, "BG_MODE", "1");
		// Both parses share one try block, so an unparsable VIEW_BACKGROUD also leaves bgColor at
		// BG_COLOR_DEFAULT.
		try {
			picType = Integer.parseInt(PC_SYS_CONFIG.getConfValue(this, "VIEW_BACKGROUD",
					"1"));
			bgColor = Integer.parseInt(PC_SYS_CONFIG.getConfValue(this, "BG_COLOR", ""
					+ BG_COLOR_DEFAULT));
		} catch (Exception e) {
		}
		// An empty result means no custom image. setBackGroud then falls back to a built-in
		// picture.
		bgMy = PC_SYS_CONFIG.getConfValue(this, "BG_MY_DEFINE", "");
		csp = (CodeRadio) findViewById(R.id.bg_mode);
		csp.setCode(bgMode);

		// Shows the panel that matches the stored mode and paints the preview. This is the first
		// point where the loaded textColor reaches viewtest.
		setBgmode();
		csp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setBgmode();
			}
		});
		// Each thumbnail sets picType from 1 to 6 and repaints. The value is saved only if the
		// mode is still "1" when Ok is pressed.
		ImageView image = (ImageView) findViewById(R.id.image1);
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				picType = 1;
				setBackGroud();
			}
		});
		ImageView image1 = (ImageView) findViewById(R.id.image2);
		image1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				picType = 2;
				setBackGroud();
			}
		});
		ImageView image2 = (ImageView) findViewById(R.id.image3);
		image2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				picType = 3;
				setBackGroud();
			}
		});
		ImageView image3 = (ImageView) findViewById(R.id.image4);
		image3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				picType = 4;
				setBackGroud();
			}
		});
		ImageView image4 = (ImageView) findViewById(R.id.image5);
		image4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				picType = 5;
				setBackGroud();
			}
		});
		ImageView image5 = (ImageView) findViewById(R.id.image6);
		image5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				picType = 6;
				setBackGroud();
			}
		});
		TextView bg_color_select = (TextView) findViewById(R.id.bg_color_select);
		bg_color_select.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The picker opens on the pending bgColor. Its result is previewed through
				// setBackGroud, which uses it only in mode "2".
				ColorPickerDialog dialog = new ColorPickerDialog(
						DetailSetupActivity.this, bgColor, "颜色选择",
						new ColorPickerDialog.OnColorChangedListener() {
							public void colorChanged(int color) {
								bgColor = color;
								setBackGroud();
							}

						});
				dialog.show();
			}
		});
		TextView bg_pic_select = (TextView) findViewById(R.id.bg_pic_select);
		bg_pic_select.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Request code 0 brings the picked jpg or png path back into bgMy.
				Intent intent = new Intent();
				Bundle myBundelForName = new Bundle();
				myBundelForName.putString("fileEnds", "jpg;png");
				myBundelForName.putString("fileHint",
						"选择jpg或者png格式的图片作为背景图片");
				intent.putExtras(myBundelForName);
				intent.setClass(DetailSetupActivity.this,
						LocalFileActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		// *****************************************日间夜间模式设置
		ss = PC_SYS_CONFIG.getConfValue(this, "DARK_MODE_DEFAULT", "1");
		check = (CheckBox) findViewById(R.id.dark_mode_default);
		// With the default flag set, night colors are gray text on BookPageFactory's default dark
		// background. Otherwise each stored color is parsed in its own try, and the field defaults
		// are kept on failure. The preview stays in day colors here.
		if ("1".equalsIgnoreCase(ss)) {
			check.setChecked(true);
			darkModeTextColor = Color.GRAY;
			darkModeBgColor = BookPageFactory.DEFAULT_DARK_BG_COLOR;
		} else {
			check.setChecked(false);
			try {
				darkModeTextColor = Integer.parseInt(PC_SYS_CONFIG.getConfValue(this,
						"DARK_MODE_TEXT_COLOR", "-7829368"));
			} catch (Exception e) {
			}
			try {
				darkModeBgColor = Integer.parseInt(PC_SYS_CONFIG.getConfValue(this,
						"DARK_MODE_BG_COLOR",
						BookPageFactory.DEFAULT_DARK_BG_COLOR + ""));
			} catch (Exception e) {
			}
		}
		// Only checking resets the night colors and previews them. Unchecking keeps the current
		// pair.
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					darkModeTextColor = Color.GRAY;
					darkModeBgColor = BookPageFactory.DEFAULT_DARK_BG_COLOR;
					viewtest.setTextColor(darkModeTextColor);
					viewtest.setBackgroundColor(darkModeBgColor);
					viewtest_hint.setText("阅读显示测试(夜间)");
				}
			}
		});
		Button button3 = (Button) findViewById(R.id.dark_mode_text_color);
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both night pickers uncheck the default box so that Ok stores the custom colors,
				// and both preview the full night pair.
				ColorPickerDialog dialog = new ColorPickerDialog(
						DetailSetupActivity.this, darkModeTextColor, "颜色选择",
						new ColorPickerDialog.OnColorChangedListener() {
							public void colorChanged(int color) {
								darkModeTextColor = color;
								CheckBox check = (CheckBox) findViewById(R.id.dark_mode_default);
								check.setChecked(false);
								viewtest.setTextColor(darkModeTextColor);
								viewtest.setBackgroundColor(darkModeBgColor);
								viewtest_hint.setText("阅读显示测试(夜间)");
							}

						});
				dialog.show();

			}
		});
		Button button4 = (Button) findViewById(R.id.dark_mode_bg_color);
		button4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ColorPickerDialog dialog = new ColorPickerDialog(
						DetailSetupActivity.this, darkModeBgColor, "颜色选择",
						new ColorPickerDialog.OnColorChangedListener() {
							public void colorChanged(int color) {
								darkModeBgColor = color;
								CheckBox check = (CheckBox) findViewById(R.id.dark_mode_default);
								check.setChecked(false);
								viewtest.setTextColor(darkModeTextColor);
								viewtest.setBackgroundColor(darkModeBgColor);
								viewtest_hint.setText("阅读显示测试(夜间)");
							}

						});
				dialog.show();
			}
		});
		Button button5 = (Button) findViewById(R.id.dark_mode_test);
		button5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The button's own label tracks the preview state. "白天测试" shows day colors through
				// setBackGroud, which also resets the hint; any other label shows night colors.
				// Each click flips the label.
				String stext = ((Button) v).getText().toString();
				if ("白天测试".equalsIgnoreCase(stext)) {
					viewtest.setTextColor(textColor);
					setBackGroud();
					((Button) v).setText("夜间测试");
				} else {
					viewtest.setTextColor(darkModeTextColor);
					viewtest.setBackgroundColor(darkModeBgColor);
					((Button) v).setText("白天测试");
					viewtest_hint.setText("阅读显示测试(夜间)");
				}
			}
		});
		// *******************************************************************
		ButtonOk.setOnClickListener(new OnClickListener() {
			// Writes every widget and pending field back to config. Sliders store the raw
			// progress, not the derived brightness, size or spacing, so onCreate's +1, +13 and +10
			// math applies again next time.
			public void onClick(View v) {
				// 普通设置
				CodeRadio csp = (CodeRadio) findViewById(R.id.pagemode);
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "PAGE_MODE", csp.getCode());
				// 点屏多区域
				CheckBox check = (CheckBox) findViewById(R.id.ifclickpage);
				if (check.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_CLICKPAGE", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_CLICKPAGE", "0");
				}
				// 滚屏
				CheckBox check1 = (CheckBox) findViewById(R.id.ifscrollpage);
				if (check1.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCROLLPAGE", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCROLLPAGE", "0");
				}
				// 按键翻屏
				CheckBox check2 = (CheckBox) findViewById(R.id.ifvolumekeypage);
				if (check2.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_VOLUMEKEY_PAGE", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_VOLUMEKEY_PAGE", "0");
				}
				// 音量翻屏
				CheckBox check3 = (CheckBox) findViewById(R.id.ifpagevolume);
				if (check3.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_PAGE_VOLUME", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_PAGE_VOLUME", "0");
				}
				// 滑动速度
				CodeSpinner cs = (CodeSpinner) findViewById(R.id.scroll_speed);
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "SCROLL_SPEED", cs.getCode());

				// 屏幕选择
				CodeRadio csp1 = (CodeRadio) findViewById(R.id.screensel);
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "SCREEN_SEL", csp1
						.getCode());
				// 占用屏幕
				CheckBox check4 = (CheckBox) findViewById(R.id.ifscreen);
				if (check4.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCREEN", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCREEN", "0");
				}
				// 环境光线自动调节
				CheckBox check5 = (CheckBox) findViewById(R.id.if_screen_auto_light);
				if (check5.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCREEN_AUTO_LIGHT", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCREEN_AUTO_LIGHT", "0");
				}
				// 全屏
				CheckBox check6 = (CheckBox) findViewById(R.id.iffullsrceen);
				if (check6.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_FULL_SCREEN", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_FULL_SCREEN", "0");
				}
				// 亮度调节
				SeekBar seek = (SeekBar) findViewById(R.id.seeklight);
				// The raw slider position is stored. The brightness already applied to the window
				// is not read back.
				int ii = seek.getProgress();
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "SCREEN_LIGHT", "" + ii);
				// 触摸感应屏幕
				CheckBox check7 = (CheckBox) findViewById(R.id.iftouchscreen);
				if (check7.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_TOUCH_SCREEN", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_TOUCH_SCREEN", "0");
				}
				// 菜单呼出
				CheckBox check8 = (CheckBox) findViewById(R.id.ifscreenmenu);
				if (check8.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCREEN_MENU", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_SCREEN_MENU", "0");
				}
				// 自动订阅
				CheckBox check9 = (CheckBox) findViewById(R.id.if_auto_read_pay);
				if (check9.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "AND_AUTO_READ_PAY", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "AND_AUTO_READ_PAY", "0");
				}
				// 智能预读
				CheckBox check10 = (CheckBox) findViewById(R.id.if_auto_pre_read);
				if (check10.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "AND_AUTO_PRE_READ", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "AND_AUTO_PRE_READ", "0");
				}
				// *************************************************************第二页
				SeekBar seek1 = (SeekBar) findViewById(R.id.seek);
				ii = seek1.getProgress();
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "VIEW_TEXTSIZE", "" + ii);
				SeekBar seek2 = (SeekBar) findViewById(R.id.seek2);
				ii = seek2.getProgress();
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "VIEW_LINESPACE", "" + ii);
				// 默认字体颜色
				CheckBox check11 = (CheckBox) findViewById(R.id.default_text_color);
				// When the box is checked, TEXT_COLOR is left as stored and only the flag changes.
				if (check11.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_DEFAULT_TEXT_COLOR", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "IF_DEFAULT_TEXT_COLOR", "0");
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "TEXT_COLOR", textColor + "");
				}
				// 字体设置
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "TYPEFACE_SELECTED",
						typeface_list.getCode());

				// ***********************************************************************
				// ************************************第三页背景
				CodeRadio r = (CodeRadio) findViewById(R.id.bg_mode);
				// Only the value for the active mode is written. The settings for the other two
				// modes keep their stored values.
				PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "BG_MODE", bgMode);
				if ("1".equalsIgnoreCase(bgMode)) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "VIEW_BACKGROUD", picType
							+ "");
				} else if ("2".equalsIgnoreCase(bgMode)) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "BG_COLOR", bgColor + "");
				} else {
					// 保证bg文件始终有效
					if (!"/sdcard/fenlevel/andreader/pic/bg.jia"
							.equalsIgnoreCase(bgMy)) {
						// The custom image is copied to a fixed path so the saved setting does not
						// depend on the picked file staying where it was. No copy is made when
						// bgMy already is that path. mkdir creates only the last folder level.
						File filePath = new File("/sdcard/fenlevel/andreader/pic/");
						if (!filePath.exists()) {
							filePath.mkdir();
						}
						File fileNew = new File(
								"/sdcard/fenlevel/andreader/pic/bg.jia");
						fileNew.deleteOnExit();
						// If the copy fails, the handler returns before the night-mode keys,
						// setResult and finish. The screen stays open, and settings written
						// earlier in this handler remain stored.
						try {
							if (!wwpublic.copyFile(new File(bgMy),
									new File("/sdcard/fenlevel/andreader/pic/bg.jia")))
								throw new Exception("copy failed");
						} catch (Exception e) {
							Toast.makeText(DetailSetupActivity.this,
									"背景图片保存失败，请重新选择图片", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "BG_MY_DEFINE",
							"/sdcard/fenlevel/andreader/pic/bg.jia");
				}
				// ************************************日间夜间模式
				CheckBox check12 = (CheckBox) findViewById(R.id.dark_mode_default);
				if (check12.isChecked()) {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "DARK_MODE_DEFAULT", "1");
				} else {
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "DARK_MODE_DEFAULT", "0");
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "DARK_MODE_TEXT_COLOR",
							darkModeTextColor + "");
					PC_SYS_CONFIG.setConfValue(DetailSetupActivity.this, "DARK_MODE_BG_COLOR",
							darkModeBgColor + "");
				}
				// *********************************************************************
				Intent backIntent = new Intent();
				// RESULT_OK tells the calling activity that settings were saved.
				DetailSetupActivity.this.setResult(RESULT_OK, backIntent);
				DetailSetupActivity.this.finish();
			}
		});
		// Closes without writing anything. The caller receives the default RESULT_CANCELED.
		ButtonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DetailSetupActivity.this.finish();
			}
		});
		Button ButtonListen = (Button) findViewById(R.id.ButtonListen);
		ButtonListen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// If version 4 or later of the external TTS service is installed, its
				// configuration screen opens by explicit class name. Otherwise
				// InstallManager.downloadTTS is called.
				InstallManager mManager = new InstallManager(
						DetailSetupActivity.this);
				if (mManager
						.getInstalledVersion("com.quararex.tts.service", false) >= 4) {
					Intent intent = new Intent();
					intent
							.setClassName("com.quararex.tts.service",
									"com.quararex.tts.config.TtsConfig");
					DetailSetupActivity.this.startActivity(intent);
				} else {
					InstallManager.downloadTTS(DetailSetupActivity.this);
				}
			}
		});
	}

	/**
	 * The default entry "1|缺省|" always comes first. Each file ending in .ttf, case-insensitive, is
	 * appended with its file name in both fields, in listFiles order. A missing folder leaves only
	 * the default entry.
	 */
	private void initTypefaceList() {
		String slist = "TEXTLIST:1|缺省|";
		File file = new File("/sdcard/fenlevel/andreader/typeface/");
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String sFileName = files[i].getName();
					if (sFileName.toLowerCase().endsWith(".ttf")) {
						slist += sFileName + "|" + sFileName + "|";
					}
				}
			}
		}
		typeface_list.setListSQL(slist);
	}

	/**
	 * Code "1" clears the typeface, which gives the platform default. Any other entry loads the
	 * file named by the spinner. A load failure deletes that file and rebuilds the list, and
	 * deleteTypeface calls this method again on the new selection.
	 */
	private void setTypaface() {
		String ss = typeface_list.getCode();
		if ("1".equalsIgnoreCase(ss)) {
			viewtest.setTypeface(null);
		} else {
			try {
				Typeface tf = Typeface
						.createFromFile("/sdcard/fenlevel/andreader/typeface/"
								+ typeface_list.getName());
				viewtest.setTypeface(tf);
			} catch (Exception e) {
				deleteTypeface();
				Toast.makeText(DetailSetupActivity.this,
						"此字体不可用，已从列表删除", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Deletes the font file of the current spinner entry. If that entry was the saved selection,
	 * the fallback becomes "1". The list is then rebuilt, and typeface_selected is reselected
	 * rather than a neighbouring entry.
	 */
	private void deleteTypeface() {
		File fileNew = new File(
				"/sdcard/fenlevel/andreader/typeface/"
						+ typeface_list.getName());
		if (fileNew.exists())
			fileNew.delete();
		if (typeface_selected.equalsIgnoreCase(typeface_list.getCode())) {
			typeface_selected = "1";
		}
		this.initTypefaceList();
		typeface_list.setCode(typeface_selected);
		this.setTypaface();
	}

	/**
	 * A source path that does not exist is ignored silently. The copy keeps the original file
	 * name. Because the saved font is reselected after the rebuild, the new font is not applied
	 * until the user picks it.
	 */
	private void loadTTF(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			File fileNew = new File(
					"/sdcard/fenlevel/andreader/typeface/" + file.getName());
			try {
				if (!wwpublic.copyFile(file, fileNew))
					throw new Exception("copy failed");
				this.initTypefaceList();
				typeface_list.setCode(typeface_selected);
				Toast.makeText(DetailSetupActivity.this,
						"导入字体完成，您可以选择新导入的字体",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(DetailSetupActivity.this,
						"导入字体失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Reads the mode from the radio group into bgMode and shows exactly one of the three panels.
	 * Codes other than "1" and "2" get the custom-image panel. Ends by repainting the preview.
	 */
	private void setBgmode() {
		CodeRadio cs = (CodeRadio) findViewById(R.id.bg_mode);
		bgMode = cs.getCode();
		if ("1".equalsIgnoreCase(bgMode)) {
			((FrameLayout) findViewById(R.id.bg_system)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.bg_color)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.bg_my_define)).setVisibility(View.GONE);
		} else if ("2".equalsIgnoreCase(bgMode)) {
			((FrameLayout) findViewById(R.id.bg_system)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.bg_color)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.bg_my_define)).setVisibility(View.GONE);
		} else {
			((FrameLayout) findViewById(R.id.bg_system)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.bg_color)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.bg_my_define)).setVisibility(View.VISIBLE);
		}
		setBackGroud();
	}

	/**
	 * Paints the preview in day colors: mode "2" uses bgColor and mode "3" uses the custom image.
	 * Mode "1", or a custom image that is missing or fails to load, falls back to the built-in
	 * picture for picType. Any picType outside 2 to 6 gives bg1, and the marker moves only in this
	 * fallback case.
	 */
	public void setBackGroud() {
		viewtest_hint.setText("阅读显示测试(白天)");
		viewtest.setTextColor(this.textColor);
		boolean ifSuc = false;
		if ("2".equalsIgnoreCase(bgMode)) {
			viewtest.setBackgroundColor(bgColor);
			ifSuc = true;
		} else if ("3".equalsIgnoreCase(bgMode)) {
			if (!"".equalsIgnoreCase(bgMy)) {
				try {
					// ImageProc.getBitmap is called with the path and 240 by 320. A null result or
					// an exception leaves ifSuc false, so the built-in picture is used.
					Bitmap bit = ImageProc.getBitmap(this.bgMy, 240, 320);
					if (bit != null) {
						Drawable bg = new BitmapDrawable(bit);
						viewtest.setBackgroundDrawable(bg);
						ifSuc = true;
					}
				} catch (Exception e) {
				}
			}
		}
		if (!ifSuc) {
			if (picType == 2)
				viewtest.setBackgroundResource(R.drawable.bg2);
			else if (picType == 3)
				viewtest.setBackgroundResource(R.drawable.bg3);
			else if (picType == 4)
				viewtest.setBackgroundResource(R.drawable.bg4);
			else if (picType == 5)
				viewtest.setBackgroundResource(R.drawable.bg5);
			else if (picType == 6)
				viewtest.setBackgroundResource(R.drawable.bg6);
			else
				viewtest.setBackgroundResource(R.drawable.bg1);
			setImageFlogPos();
		}
	}

	/**
	 * Moves the marker under the selected thumbnail by giving it a left padding of (picType - 1) *
	 * (PICWIDTH + 10) dip, converted to pixels. For example, picType 3 gives 2 * 50 = 100 dip.
	 */
	private void setImageFlogPos() {
		ImageView parent;
		if (picType == 2)
			parent = (ImageView) findViewById(R.id.image2);
		else if (picType == 3)
			parent = (ImageView) findViewById(R.id.image3);
		else if (picType == 4)
			parent = (ImageView) findViewById(R.id.image4);
		else if (picType == 5)
			parent = (ImageView) findViewById(R.id.image5);
		else if (picType == 6)
			parent = (ImageView) findViewById(R.id.image6);
		else
			parent = (ImageView) findViewById(R.id.image1);
		imageFlag.setPadding(
				(int) ImageAdapter.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP,
						(picType - 1) * (PICWIDTH + 10)), 0, 0, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the background picker and 1 is the font import. Results other than
		// RESULT_OK are ignored. A picked background is previewed now but stored only by Ok in
		// mode "3".
		if (resultCode == RESULT_OK && requestCode == 0) {
			bgMy = data.getExtras().getString("file");
			setBackGroud();
		} else if (resultCode == RESULT_OK && requestCode == 1) {
			// 导入ttf文件
			String filename = data.getExtras().getString("file");
			this.loadTTF(filename);
		}
	}

	/**
	 * Labels carry a size suffix in brackets that the download code strips off. Entries match
	 * themedown by index, so the two arrays must stay the same length and order.
	 */
	String[] arrayDistrict = { "华文仿宋[7.2M]", "华文楷体[8.3M]", "方正启体简体[3.1M]" };
	String[] themedown = { "1.rar", "2.rar", "3.rar" };
	/**
	 * Created while the activity is being constructed, so messages are handled on the main thread.
	 * There a -1 rebuilds the font list from the folder and tells the user the download finished.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				DetailSetupActivity.this.initTypefaceList();
				Toast.makeText(DetailSetupActivity.this,
						"字体下载完成，您可以选择使用", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
