/*
 * Imports two books from external storage in one run and checks the result: a valid minimal EPUB,
 * built as a zip by epub, and a file that is not a zip at all. LocalActivity selects both and
 * loads them, the test waits for the import's closing toast, and it then reads the shelf rows in
 * MainShelfActivity for the good book's title. Older supplies the fixed-folder turn, the stub
 * server and the text collector.
 */
package com.tormelin.oldertest;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenlevel.swreader.LocalActivity;
import com.fenlevel.swreader.MainShelfActivity;
import com.fenlevel.swreader.R;
import com.tormelin.Taps;
import com.tormelin.datatest.DataWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Books imported from storage in one go, a good EPUB and a damaged one: the good one is on the
 * shelf, and the damaged one's message is in the import's report.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubImportTest extends Older {
	/**
	 * Entries come in pairs of name then content, so an odd count throws on entries[i + 1]. Each
	 * content is written as UTF-8.
	 */
	private static void epub(File f, String... entries) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	@Test
	public void importedEpubIsOnTheShelf() throws Exception {
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		// Plain text with an .epub name, so opening it as a zip fails.
		try (FileOutputStream out = new FileOutputStream(new File(card, "damaged.epub"))) {
			out.write("not a zip".getBytes(StandardCharsets.UTF_8));
		}
		epub(new File(card, "good.epub"),
				"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>",
				"OEBPS/content.opf", "<package><metadata><dc:title>The Good Book</dc:title><dc:creator>E. Pub</dc:creator></metadata>"
						+ "<manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"c1\" href=\"c1.html\"/></manifest></package>",
				"OEBPS/toc.ncx", "<ncx><navMap><navPoint id=\"p1\"><navLabel><text>Chapter One</text></navLabel>"
						+ "<content src=\"c1.html\"/></navPoint></navMap></ncx>",
				"OEBPS/c1.html", "<html><body><p>It begins.</p></body></html>");

		LocalActivity local = Robolectric.buildActivity(LocalActivity.class,
				new Intent().setClassName("com.fenlevel.swreader", LocalActivity.class.getName())).setup().get();
		// Select all before load, so both files go into the one import.
		Taps.tap(local.findViewById(R.id.selectall));
		Taps.tap(local.findViewById(R.id.load));
		// String.valueOf turns a missing toast into "null", so the wait holds until a toast with
		// the completion prefix appears.
		assertTrue(DataWait.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("导入完成")));
		// The longer prefix is the form that introduces an error list, which the damaged file
		// causes.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("导入完成，可能包含如下错误"));

		MainShelfActivity hub = Robolectric.buildActivity(MainShelfActivity.class,
				new Intent().setClassName("com.fenlevel.swreader", MainShelfActivity.class.getName())).setup().get();
		ListView shelf = (ListView) hub.findViewById(R.id.gridview);
		List<String> shown = new ArrayList<>();
		ListAdapter a = shelf.getAdapter();
		// Each row's view is built fresh from the adapter, and its visible texts are gathered in
		// order.
		for (int i = 0; i < a.getCount(); i++) {
			shown.addAll(Older.texts(a.getView(i, null, shelf)));
		}
		assertTrue(shown.toString(), shown.contains("The Good Book"));
	}
}
