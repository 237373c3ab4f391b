/*
 * The constructor loads the file once, and a password failure leaves it locked until checkPassword
 * reloads it with that password. getOutline walks the outline depth first, giving each entry its
 * nesting level and its page index, or -1 when no page is found. renderPage scales each page to
 * fit the requested width and height while keeping its proportions.
 */
package com.tormelin.bookread.pdf;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF plug-in's engine (a downloaded native library): the same calls, handed on
 * to Apache PDFBox. A file that can't be read gives a page count of -1; a locked one asks for its
 * password.
 */
public class PdfDocumentImpl implements PdfDocument {
	private final File file;
	private PDDocument document;
	private boolean locked;

	public PdfDocumentImpl(Context context, String path, String libraryPath) {
		file = new File(path);
		try {
			document = PDDocument.load(file);
		} catch (InvalidPasswordException e) {
			locked = true;
		} catch (IOException e) {
			document = null;
		}
	}

	@Override
	public boolean needsPassword() {
		return locked;
	}

	@Override
	public boolean checkPassword(String password) {
		if (!locked) {
			return true;
		}
		try {
			document = PDDocument.load(file, password);
			locked = false;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int countPages() {
		return document == null ? -1 : document.getNumberOfPages();
	}

	@Override
	public OutlineItem[] getOutline() {
		if (document == null) {
			return null;
		}
		PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
		if (outline == null) {
			return null;
		}
		List<OutlineItem> items = new ArrayList<OutlineItem>();
		collect(outline, 0, items);
		return items.isEmpty() ? null : items.toArray(new OutlineItem[0]);
	}

	private void collect(PDOutlineNode node, int level, List<OutlineItem> out) {
		for (PDOutlineItem item : node.children()) {
			int page = -1;
			try {
				PDPage target = item.findDestinationPage(document);
				if (target != null) {
					page = document.getPages().indexOf(target);
				} else if (item.getDestination() instanceof PDPageDestination) {
					page = ((PDPageDestination) item.getDestination()).retrievePageNumber();
				}
			} catch (IOException e) {
				page = -1;
			}
			out.add(new OutlineItem(level, item.getTitle(), page));
			collect(item, level + 1, out);
		}
	}

	@Override
	public Bitmap renderPage(int index, int width, int height) {
		if (document == null || index < 0 || index >= document.getNumberOfPages()) {
			return null;
		}
		try {
			PDPage page = document.getPage(index);
			float pw = page.getCropBox().getWidth();
			float ph = page.getCropBox().getHeight();
			float scale = Math.min(width / pw, height / ph);
			BufferedImage image = new PDFRenderer(document).renderImage(index, scale);
			int w = image.getWidth();
			int h = image.getHeight();
			int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void destroy() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				// nothing to do
			}
			document = null;
		}
	}
}
