package com.tormelin.oldertest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SpinnerAdapter;

import com.fenlevel.pub.CodeSpinner;
import com.fenlevel.swreader.DetailSetupActivity;
import com.fenlevel.swreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** I3: the reading settings screen opens and lists the default font and each imported one. */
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
}
