/*
 * Lists the picture entries of the archive named by the intent's file URI, sorts them, and shows
 * one at a time in a ComicDrawView. Each turn calls showPage, which reads that one entry's bytes
 * from the archive again and decodes them, so only the current page is held in memory. Rar
 * archives go through the nested RarPages helper and anything else is read as a zip. Touches,
 * showPage and saved state all read and write the pageIndex field.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.comic.ComicDrawView;
import com.tormelin.comicreader.core.frame.BitmapFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Local comic viewer: the pictures of a .cbz (zip) or .cbr (rar) archive, given as the intent's
 * file URI, page by page in name order. A tap on the left third goes back, on the right third
 * forward; a swipe turns too.
 */
public class ComicActivity extends BaseActivity {
	private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

	private File file;
	/**
	 * Entry names inside the archive, sorted once in listPages; an index into this list is the
	 * page number.
	 */
	private final List<String> pages = new ArrayList<String>();
	private int pageIndex;
	private ComicDrawView drawView;
	private TextView pageText;

	@Override
	public ViewKind getActivityType() {
		return ViewKind.umd_cartoon_browser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		// A null URI or path leaves file null, which listPages treats as an archive with no pages.
		file = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
		try {
			listPages();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed listing may already have added some names; clearing them lets the empty
			// check close the screen instead of showing a partial book.
			pages.clear();
		}
		if (pages.isEmpty()) {
			Toast.makeText(this, R.string.comic_open_fail, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.comic_local);
		drawView = new ComicDrawView(this);
		((FrameLayout) findViewById(R.id.comic_frame)).addView(drawView, 0,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		pageText = (TextView) findViewById(R.id.comic_page);
		// Consumes every event so that ACTION_UP arrives. A move of more than 50 pixels is a
		// swipe: leftwards turns forward, rightwards turns back. A shorter move is a tap judged by
		// where it lands: on a 900-pixel-wide view, x=700 (past 600) turns forward, x=200 (under
		// 300) turns back, and the middle third does nothing.
		drawView.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float dx = event.getX() - downX;
					if (dx < -50 || (Math.abs(dx) <= 50 && event.getX() > v.getWidth() * 2 / 3f)) {
						showPage(pageIndex + 1);
					} else if (dx > 50 || (Math.abs(dx) <= 50 && event.getX() < v.getWidth() / 3f)) {
						showPage(pageIndex - 1);
					}
				}
				return true;
			}
		});
		showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page", 0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", pageIndex);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** Shows the page; past either end a toast tells the first or last page is reached. */
	public void showPage(int index) {
		if (index < 0) {
			Toast.makeText(this, R.string.comic_first_page, Toast.LENGTH_SHORT).show();
			return;
		}
		if (index >= pages.size()) {
			Toast.makeText(this, R.string.comic_last_page, Toast.LENGTH_SHORT).show();
			return;
		}
		// A failed read or decode leaves bitmap null; the toast reports it, but the index and
		// counter still move, so the reader can turn past a broken picture.
		Bitmap bitmap = null;
		try {
			byte[] data = readPage(pages.get(index));
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(this, R.string.comic_open_fail, Toast.LENGTH_SHORT).show();
		}
		pageIndex = index;
		drawView.setBitmapFrame(new BitmapFrame(bitmap));
		pageText.setText((index + 1) + "/" + pages.size());
	}

	private boolean isRar() {
		// Only a .cbr name selects rar; every other name, .cbz included, is opened as a zip.
		return file.getName().toLowerCase(Locale.ROOT).endsWith(".cbr");
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String ending : IMAGE_ENDINGS) {
			if (lower.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}

	private void listPages() throws IOException {
		if (file == null || !file.isFile()) {
			return;
		}
		if (isRar()) {
			for (String name : RarPages.list(file)) {
				if (isImage(name)) {
					pages.add(name);
				}
			}
		} else {
			// Directory entries are skipped because they hold no picture even when their name ends
			// like one.
			ZipFile zip = new ZipFile(file);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (!entry.isDirectory() && isImage(entry.getName())) {
						pages.add(entry.getName());
					}
				}
			} finally {
				zip.close();
			}
		}
		// Plain String order, case-sensitive and character by character, fixes the page sequence
		// that showPage and the saved index rely on.
		Collections.sort(pages);
	}

	private byte[] readPage(String name) throws IOException {
		if (isRar()) {
			return RarPages.read(file, name);
		}
		// The zip is opened again for each page and closed in finally, so no archive handle stays
		// open between turns.
		ZipFile zip = new ZipFile(file);
		try {
			InputStream in = zip.getInputStream(zip.getEntry(name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int n;
			// Copies in 16 KB chunks until read returns -1 at the end of the entry.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			zip.close();
		}
	}

	/** Pages of a rar archive. */
	private static class RarPages {
		static List<String> list(File file) throws IOException {
			List<String> names = new ArrayList<String>();
			com.github.junrar.Archive archive = open(file);
			try {
				for (com.github.junrar.rarfile.FileHeader header : archive.getFileHeaders()) {
					if (!header.isDirectory()) {
						names.add(header.getFileName());
					}
				}
			} finally {
				archive.close();
			}
			return names;
		}

		/**
		 * Walks the headers until a file name equals the requested one, then extracts that entry
		 * whole into memory; RarException is wrapped so callers handle only IOException.
		 */
		static byte[] read(File file, String name) throws IOException {
			com.github.junrar.Archive archive = open(file);
			try {
				for (com.github.junrar.rarfile.FileHeader header : archive.getFileHeaders()) {
					if (name.equals(header.getFileName())) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						archive.extractFile(header, out);
						return out.toByteArray();
					}
				}
			} catch (com.github.junrar.exception.RarException e) {
				throw new IOException(e);
			} finally {
				archive.close();
			}
			throw new IOException("no page " + name);
		}

		private static com.github.junrar.Archive open(File file) throws IOException {
			try {
				return new com.github.junrar.Archive(file);
			} catch (com.github.junrar.exception.RarException e) {
				throw new IOException(e);
			}
		}
	}
}
