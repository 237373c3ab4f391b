package com.tormelin.bookread.epub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An EPUB book: its metadata (OPF) and its chapters (NCX table of contents, or the spine when the
 * book has none). The book opened last is kept, so the reader, the contents screen and the menus
 * share one parse.
 */
public class EpubBook {
	private static EpubBook current;

	private final String path;
	private EpubBookInfo info;
	private final List<EpubChapterRef> chapters = new ArrayList<EpubChapterRef>();

	private EpubBook(String path) {
		this.path = path;
	}

	/** Opens (or returns the book already open for) the given file; a damaged file gives a book with no metadata and no chapters. */
	public static synchronized EpubBook open(String path) {
		if (current != null && current.path.equals(path)) {
			return current;
		}
		current = EpubParser.parse(path);
		return current;
	}

	/** Reads the book from the file, as EpubParser does; a damaged file gives no metadata and no chapters. */
	static EpubBook read(String path) {
		EpubBook book = new EpubBook(path);
		try {
			book.parse();
		} catch (Exception e) {
			e.printStackTrace();
			book.info = null;
			book.chapters.clear();
		}
		return book;
	}

	public static EpubBook getInstance(String path) {
		return open(path);
	}

	/** Forgets the book kept open, e.g. when the reader closes. */
	public static synchronized void reset() {
		current = null;
	}

	public String getPath() {
		return path;
	}

	/** The parsed metadata, null when the file could not be read as an EPUB. */
	public EpubBookInfo getMetadata() {
		return info;
	}

	/** The metadata, or an empty one when the file could not be read. */
	public EpubBookInfo getInfo() {
		return info != null ? info : new EpubBookInfo();
	}

	public EpubBookInfo getBookInfo() {
		return getInfo();
	}

	public String getBookId() {
		return getInfo().getBookId();
	}

	public boolean needsPurchase() {
		return getInfo().needRecharge();
	}

	public int getChapterCount() {
		return chapters.size();
	}

	public List<EpubChapterRef> getChapters() {
		return chapters;
	}

	public EpubChapterRef getChapter(int index) {
		if (index < 0 || index >= chapters.size()) {
			return null;
		}
		return chapters.get(index);
	}

	/**
	 * Index of the chapter whose archive entry or extracted file is the given path; -1 when none is.
	 */
	public int getChapterIndex(String chapterPath) {
		if (chapterPath == null) {
			return -1;
		}
		for (EpubChapterRef ref : chapters) {
			if (chapterPath.equals(ref.getHref()) || chapterPath.endsWith("/" + ref.getHref())
					|| chapterPath.equals(getChapterFilePath(ref.getIndex()))) {
				return ref.getIndex();
			}
		}
		return -1;
	}

	private String getChapterFilePath(int index) {
		return EpubLoader.getCachePath(path) + File.separator + index + ".html";
	}

	/**
	 * The chapter's HTML, extracted into the book's cache folder so it opens like an HTML file;
	 * null when the chapter is not in the archive.
	 */
	public File getChapterFile(int index) {
		EpubChapterRef ref = getChapter(index);
		if (ref == null || !ref.isPresent()) {
			return null;
		}
		File out = new File(getChapterFilePath(index));
		if (out.exists()) {
			return out;
		}
		out.getParentFile().mkdirs();
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			ZipEntry entry = zip.getEntry(ref.getHref());
			InputStream in = zip.getInputStream(entry);
			OutputStream os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			os.close();
			in.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			out.delete();
			return null;
		} finally {
			closeQuietly(zip);
		}
	}

	/**
	 * The chapter as plain text (one paragraph a line, tags dropped, entities of the basic set
	 * decoded), written as UTF-8 next to its extracted HTML so the text reader opens it like a
	 * TXT file; null when the chapter is not in the archive.
	 */
	public File getChapterTextFile(int index) {
		File html = getChapterFile(index);
		if (html == null) {
			return null;
		}
		File out = new File(html.getParentFile(), index + ".txt");
		if (out.exists()) {
			return out;
		}
		try {
			String text = new String(java.nio.file.Files.readAllBytes(html.toPath()), "UTF-8");
			text = text.replaceAll("(?is)<head.*?</head>", "")
					.replaceAll("(?i)</(p|div|h[1-6]|li|tr)>|<br\\s*/?>", "\n")
					.replaceAll("<[^>]*>", "")
					.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
					.replace("&quot;", "\"").replace("&amp;", "&")
					.replaceAll("[ \t]*\n[\\s]*", "\n").trim();
			OutputStream os = new FileOutputStream(out);
			os.write((text + "\n").replace("\n", "\r\n").getBytes("UTF-8"));
			os.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			out.delete();
			return null;
		}
	}

	private void parse() throws Exception {
		ZipFile zip = new ZipFile(path);
		try {
			Element root = read(zip, "META-INF/container.xml").getDocumentElement();
			Element rootFile = first(root, "rootfile");
			String opfPath = rootFile.getAttribute("full-path");
			Element opf = read(zip, opfPath).getDocumentElement();
			String opfDir = parent(opfPath);

			EpubBookInfo meta = new EpubBookInfo();
			Element metadata = first(opf, "metadata");
			meta.identifier = text(first(metadata, "identifier"));
			meta.title = text(first(metadata, "title"));
			meta.author = text(first(metadata, "creator"));
			meta.language = text(first(metadata, "language"));
			NodeList metas = metadata.getElementsByTagNameNS("*", "meta");
			for (int i = 0; i < metas.getLength(); i++) {
				Element m = (Element) metas.item(i);
				if ("book_id".equals(m.getAttribute("name"))) {
					meta.bookId = m.getAttribute("content");
				}
			}

			Map<String, String> manifest = new HashMap<String, String>();
			NodeList items = opf.getElementsByTagNameNS("*", "item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				manifest.put(item.getAttribute("id"), resolve(opfDir, item.getAttribute("href")));
			}

			Element spine = first(opf, "spine");
			List<String[]> toc = new ArrayList<String[]>();
			String ncxPath = spine == null ? null : manifest.get(spine.getAttribute("toc"));
			if (ncxPath != null && zip.getEntry(ncxPath) != null) {
				Element ncx = read(zip, ncxPath).getDocumentElement();
				String ncxDir = parent(ncxPath);
				NodeList points = ncx.getElementsByTagNameNS("*", "navPoint");
				for (int i = 0; i < points.getLength(); i++) {
					Element p = (Element) points.item(i);
					Element content = first(p, "content");
					if (content != null) {
						toc.add(new String[]{text(first(first(p, "navLabel"), "text")),
								resolve(ncxDir, content.getAttribute("src"))});
					}
				}
			}
			if (toc.isEmpty() && spine != null) {
				NodeList refs = spine.getElementsByTagNameNS("*", "itemref");
				for (int i = 0; i < refs.getLength(); i++) {
					String href = manifest.get(((Element) refs.item(i)).getAttribute("idref"));
					if (href != null) {
						toc.add(new String[]{href.substring(href.lastIndexOf('/') + 1), href});
					}
				}
			}

			Set<String> seen = new LinkedHashSet<String>();
			for (String[] t : toc) {
				if (seen.add(t[1])) {
					boolean present = zip.getEntry(t[1]) != null;
					if (!present) {
						meta.partial = true;
					}
					chapters.add(new EpubChapterRef(chapters.size(), t[0], t[1], present));
				}
			}
			info = meta;
		} finally {
			closeQuietly(zip);
		}
	}

	private static Document read(ZipFile zip, String name) throws Exception {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new IOException("missing " + name);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream in = zip.getInputStream(entry);
		try {
			return builder.parse(in);
		} finally {
			in.close();
		}
	}

	private static Element first(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		NodeList list = parent.getElementsByTagNameNS("*", localName);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	private static String text(Node node) {
		return node == null ? "" : node.getTextContent().trim();
	}

	private static String parent(String entry) {
		int i = entry.lastIndexOf('/');
		return i < 0 ? "" : entry.substring(0, i + 1);
	}

	/** Resolves an href against a folder of the archive: drops the fragment, decodes %xx and folds "..". */
	private static String resolve(String dir, String href) {
		int hash = href.indexOf('#');
		if (hash >= 0) {
			href = href.substring(0, hash);
		}
		try {
			href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			// keep it as written
		}
		String[] parts = (dir + href).split("/");
		List<String> out = new ArrayList<String>();
		for (String part : parts) {
			if (part.equals("..")) {
				if (!out.isEmpty()) {
					out.remove(out.size() - 1);
				}
			} else if (part.length() > 0 && !part.equals(".")) {
				out.add(part);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String part : out) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(part);
		}
		return sb.toString();
	}

	private static void closeQuietly(ZipFile zip) {
		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
