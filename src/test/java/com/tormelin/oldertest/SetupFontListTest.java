package com.tormelin.oldertest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** The settings screens list their choices (the reading settings the fonts, the shelf settings the themes) and save the one picked. */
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

	/** A choice picked in a settings screen's list is saved by OK and shown on the next visit: the shelf theme, the scroll speed. */
	@Test
	public void choicePickedIsSavedByOk() throws Exception {
		assertEquals("水晶之恋", pick(SetupActivity.class, R.id.theme_selected, "[经典书架, 水晶之恋, 素雅之美]", 1));
		assertEquals("2", PC_SYS_CONFIG.getConfValue(MyApplication.myApp, "THEME_SELECTED", "1"));
		assertEquals("快", pick(DetailSetupActivity.class, R.id.scroll_speed, "[正常, 慢, 快]", 2));
		assertEquals("2", PC_SYS_CONFIG.getConfValue(MyApplication.myApp, "SCROLL_SPEED", "0"));
	}

	/** Opens {@code screen}, taps row {@code row} of the list its spinner shows ({@code choices}) and OK; the name shown on the next visit. */
	private static String pick(Class<? extends Activity> screen, int spinner, String choices, int row) {
		Intent open = new Intent().setClassName("com.fenlevel.swreader", screen.getName());
		Activity setup = Robolectric.buildActivity(screen, open).setup().get();
		Older.tap(setup.findViewById(spinner));
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(choices, Older.texts(list).toString());
		Taps.tapRow(list, row);
		Older.tap(setup.findViewById(R.id.ButtonOk));
		return ((CodeSpinner) Robolectric.buildActivity(screen, open).setup().get().findViewById(spinner)).getName();
	}
}
