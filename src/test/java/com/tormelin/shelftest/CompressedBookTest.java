/*
 * Robolectric tests that build zip and rar archives in a temporary folder, open them through the
 * file browser and follow the started intents into the archive's entry list and then the text
 * reader. tapInBrowser starts FileBrowser at the archive's folder, taps the archive's row and
 * returns the intent that tap started; each test builds CompressFileActivity from that intent and
 * checks its rows and the reader intent a row tap starts. The rar archive is put together byte by
 * byte, with rarBlock filling in each block's checksum.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.formattest.FormatFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A zip or rar book tapped in the file browser lists its text entries; a tap shows the entry's text in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompressedBookTest {
	/**
	 * A new folder for each test, removed after it, so archives written by one test never show in
	 * another's browser.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The file browser at the test's folder, as the reader starts it ("Path"), with a tap on the archive. */
	private Intent tapInBrowser(File archive) {
		// The browser opens on the archive's parent folder, so the archive is one of its rows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class).putExtra("Path", archive.getParent());
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		ListView files = browser.findViewById(android.R.id.list);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			// Rows are matched on the adapter item's text; with no match nothing is tapped and the
			// returned intent is null, which fails the test at its first use.
			if (files.getAdapter().getItem(i).toString().equals(archive.getName())) {
				Taps.tapRow(files, i);
			}
		}
		// Runs the work the tap posted, so the activity it starts is recorded before it is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(browser).getNextStartedActivity();
	}

	@Test
	public void zipFromTheBrowserListsItsEntriesAndShowsOnesText() throws Exception {
		File zip = new File(tmp.getRoot(), "book.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The jpg entry is left out of the list (two rows from three entries), and a.txt,
			// written last, is row 0, so entries are listed by name and not in archive order.
			for (String name : new String[] {"cover.jpg", "b.txt", "a.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(("text of " + name).getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		Intent list = tapInBrowser(zip);
		assertEquals(CompressFileActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(zip.getAbsolutePath(), list.getStringExtra("compressfilepath"));

		CompressFileActivity entries = Robolectric.buildActivity(CompressFileActivity.class, list).setup().get();
		ListView view = entries.findViewById(android.R.id.list);
		assertEquals(2, view.getAdapter().getCount());
		Taps.tapRow(view, 0);
		Intent read = shadowOf(entries).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("a.txt", read.getStringExtra("chapterName"));
		assertEquals("text of a.txt", FormatFiles.read(read).getCurrentText().trim());
	}

	@Test
	public void damagedZipEndsInTheParseFailure() throws Exception {
		// The archive cannot be parsed, so the activity finishes during setup and shows the
		// unzip_fail toast.
		File bad = FormatFiles.damaged(tmp.getRoot(), "bad.zip");
		CompressFileActivity entries = Robolectric.buildActivity(CompressFileActivity.class, tapInBrowser(bad)).setup().get();
		assertTrue(entries.isFinishing());
		assertEquals(entries.getString(R.string.unzip_fail), ShadowToast.getTextOfLatestToast());
	}

	/** A RAR 1.5-4 block: CRC16 (low half of the CRC32 of the rest), type, flags, size, body. */
	private static byte[] rarBlock(int type, int flags, byte[] body) {
		// Seven header bytes: two of CRC, one of type, two of flags and two of size; the size
		// counts header and body, so an empty body gives 7.
		ByteBuffer b = ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0).put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
		CRC32 crc = new CRC32();
		// The CRC covers everything after the CRC field: from offset 2, 5 header bytes plus the
		// body.
		crc.update(b.array(), 2, 5 + body.length);
		// The short cast keeps the low 16 bits of the CRC32, written over the zero placeholder at
		// offset 0.
		return b.putShort(0, (short) crc.getValue()).array();
	}

	@Test
	public void rarFromTheBrowserListsItsEntryAndShowsItsText() throws Exception {
		byte[] text = "Chapter 1\nHello.\n".getBytes(StandardCharsets.UTF_8), name = "a.txt".getBytes(StandardCharsets.UTF_8);
		CRC32 crc = new CRC32();
		crc.update(text);
		// 25 fixed bytes: packed and unpacked size, host, data CRC, time, version, method, name
		// length and attributes, then the name.
		ByteBuffer file = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN);
		file.putInt(text.length).putInt(text.length).put((byte) 2).putInt((int) crc.getValue()).putInt(0x5A210000)
				.put((byte) 20).put((byte) 0x30).putShort((short) name.length).putInt(0x20).put(name); // stored
		File rar = new File(tmp.getRoot(), "book.rar");
		try (FileOutputStream out = new FileOutputStream(rar)) {
			// The 7-byte marker block that opens a RAR 1.5-4 archive.
			out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
			// Archive header (type 0x73) with a six-byte zeroed body.
			out.write(rarBlock(0x73, 0, new byte[6]));
			// File header (0x74); flag 0x8000 says a data area follows, its length being the
			// packed size, the first field of the body.
			out.write(rarBlock(0x74, 0x8000, file.array()));
			// The stored bytes follow their header directly, as many as the packed size gives.
			out.write(text);
			// End-of-archive block (0x7B).
			out.write(rarBlock(0x7B, 0x4000, new byte[0]));
		}
		Intent list = tapInBrowser(rar);
		assertEquals(CompressFileActivity.class.getName(), list.getComponent().getClassName());

		CompressFileActivity entries = Robolectric.buildActivity(CompressFileActivity.class, list).setup().get();
		ListView view = entries.findViewById(android.R.id.list);
		assertEquals(1, view.getAdapter().getCount());
		Taps.tapRow(view, 0);
		Intent read = shadowOf(entries).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("a.txt", read.getStringExtra("chapterName"));
		assertEquals("Chapter 1Hello.", FormatFiles.read(read).getCurrentText().trim()); // paragraphs, one a line
	}
}
