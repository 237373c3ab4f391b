package com.tormelin.oldertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.fenlevel.pub.CodeSpinner;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.swreader.DetailSetupActivity;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.SetupActivity;
import com.tormelin.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** I3: the settings screens list their choices: the reading settings the fonts, the shelf settings the themes. */
@RunWith(RobolectricTestRunner.class)
public class SetupFontListTest {
	@Before
	public void setUp() throws Exception {
		Older.begin();
	}

	@After
	public void tearDown() throws Exception {
		Older.end();
	}

	@Test
	public void fontListShowsDefaultAndImportedFonts() throws Exception {
		File fonts = new File(Older.ROOT, "andreader/typeface");
		fonts.mkdirs();
		new FileOutputStream(new File(fonts, "Kai.ttf")).close();

		DetailSetupActivity setup = Robolectric.buildActivity(DetailSetupActivity.class,
				new Intent().setClassName("com.fenlevel.swreader", DetailSetupActivity.class.getName())).setup().get();
		SpinnerAdapter list = ((CodeSpinner) setup.findViewById(R.id.typeface_list)).getAdapter();
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItem(i));
		}
		assertEquals("[缺省, Kai.ttf]", names.toString());
		assertEquals("1", ((CodeSpinner) setup.findViewById(R.id.typeface_list)).getCode());
	}

	/** The shelf settings list the themes; the one picked is saved by OK and shown on the next visit. */
	@Test
	public void themePickedIsSaved() throws Exception {
		Intent open = new Intent().setClassName("com.fenlevel.swreader", SetupActivity.class.getName());
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, open).setup().get();
		CodeSpinner themes = (CodeSpinner) setup.findViewById(R.id.theme_selected);
		Older.tap(themes);
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = Older.texts(choices);
		assertEquals("[经典书架, 水晶之恋, 素雅之美]", shown.toString());
		Taps.tapRow(choices, 1);
		Older.tap(setup.findViewById(R.id.ButtonOk));
		assertEquals("2", PC_SYS_CONFIG.getConfValue(MyApplication.myApp, "THEME_SELECTED", "1"));
		setup = Robolectric.buildActivity(SetupActivity.class, open).setup().get();
		assertEquals("水晶之恋", ((CodeSpinner) setup.findViewById(R.id.theme_selected)).getName());
	}

	/** The reading settings list the scroll speeds; the one picked is saved by OK and shown on the next visit. */
	@Test
	public void scrollSpeedPickedIsSaved() throws Exception {
		Intent open = new Intent().setClassName("com.fenlevel.swreader", DetailSetupActivity.class.getName());
		DetailSetupActivity setup = Robolectric.buildActivity(DetailSetupActivity.class, open).setup().get();
		CodeSpinner speeds = (CodeSpinner) setup.findViewById(R.id.scroll_speed);
		Older.tap(speeds);
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[正常, 慢, 快]", Older.texts(choices).toString());
		Taps.tapRow(choices, 2);
		Older.tap(setup.findViewById(R.id.ButtonOk));
		assertEquals("2", PC_SYS_CONFIG.getConfValue(MyApplication.myApp, "SCROLL_SPEED", "0"));
		setup = Robolectric.buildActivity(DetailSetupActivity.class, open).setup().get();
		assertEquals("快", ((CodeSpinner) setup.findViewById(R.id.scroll_speed)).getName());
	}
}
