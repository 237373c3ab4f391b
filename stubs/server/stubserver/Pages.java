package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The web pages and files of the stand-in server: book detail (8001), search (5001 and /search),
 * the update XML.
 */
final class Pages {
	private Pages() {
	}

	static byte[] page(Catalogue c, int action, Map<String, String> q) {
		if (action == 8001) {
			Catalogue.Book b = c.book(q.get("id"));
			if (b == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<h1>").append(esc(b.title)).append("</h1><p>").append(esc(b.author)).append("</p>");
			sb.append("<img src=\"").append(StubServer.base()).append("/cover/").append(b.id).append(".png\"/>");
			sb.append("<p>").append(esc(b.intro)).append("</p>");
			sb.append("<a href=\"").append(esc(Actions.readHref(b))).append("\">Read</a> ");
			sb.append("<a href=\"ndaction:pushtoshelf(bookid=").append(b.id).append(")\">Add to shelf</a><ol>");
			for (Catalogue.Chapter ch : b.chapters) {
				sb.append("<li>").append(esc(ch.name)).append(ch.coin > 0 ? " (" + ch.coin + " coins)" : "").append("</li>");
			}
			return html(b.title, sb.append("</ol>").toString());
		}
		if (action == 5001) {
			return search(c, q.get("keyword"));
		}
		return null;
	}

	static byte[] search(Catalogue c, String keyword) {
		String k = keyword == null ? "" : keyword.trim().toLowerCase();
		StringBuilder sb = new StringBuilder("<h1>Search: ").append(esc(k)).append("</h1><ul>");
		int found = 0;
		for (Catalogue.Book b : c.books) {
			if (k.length() > 0 && (b.title.toLowerCase().contains(k) || b.author.toLowerCase().contains(k)
					|| b.category.toLowerCase().contains(k))) {
				sb.append("<li><a href=\"").append(esc(Actions.detailHref(b))).append("\">").append(esc(b.title))
						.append("</a> ").append(esc(b.author)).append("</li>");
				found++;
			}
		}
		sb.append("</ul>");
		if (found == 0) {
			sb.append("<p>No books found.</p>");
		}
		return html("Search", sb.toString());
	}

	/**
	 * A page of the web store (BookShopActivity's tabs home, novel, book, magazine, comic): the
	 * catalogue's books of that tab, each linking to its detail with ndaction:readbyte.
	 */
	static byte[] store(Catalogue c, String tab) {
		StringBuilder sb = new StringBuilder("<h1>Store: ").append(esc(tab)).append("</h1><ul>");
		boolean all = "home".equals(tab) || "novel".equals(tab) || "book".equals(tab);
		for (Catalogue.Book b : c.books) {
			if (all) {
				sb.append("<li><a href=\"").append(esc(Actions.detailHref(b))).append("\">").append(esc(b.title))
						.append("</a> ").append(esc(b.author)).append("</li>");
			}
		}
		if ("home".equals(tab)) {
			sb.append("<li><a href=\"").append(esc("ndaction:toinweb(" + StubServer.base() + "/store/picks.html)")).append("\">Picks</a></li>");
		}
		if ("picks".equals(tab)) {
			return html("Picks", picks(c));
		}
		boolean comics = "comic".equals(tab) && !c.comics.isEmpty();
		if (comics) {
			// the comic tab: each comic opens in the comic reader at its first chapter
			for (Catalogue.Book b : c.comics) {
				sb.append("<li><a href=\"").append(esc("ndaction:readcomic(" + Actions.api() + "?actionid=117&BookId=" + b.id
						+ "&pi=1&ps=0&cartoonname=" + b.title.replace(' ', '+') + ",0)")).append("\">").append(esc(b.title))
						.append("</a> ").append(esc(b.author)).append("</li>");
			}
		}
		sb.append("</ul>");
		if (!all && !comics) {
			sb.append("<p>Nothing here yet.</p>");
		}
		return html("Store", sb.toString());
	}

	/**
	 * The web store's picks page, shown in the H5 container (CDWebViewActivity): its buttons call
	 * the app through the JS bridge, cdJsBridge.postMessage(event, params, token, callback):
	 * readBook per book, showBookList per category, selectIndexVipPay.
	 */
	static String picks(Catalogue c) {
		StringBuilder sb = new StringBuilder("<h1>Picks</h1><ul>");
		for (Catalogue.Book b : c.books) {
			sb.append("<li>").append(esc(b.title)).append(" ").append(bridgeButton("readBook", "{\"bookId\":\"" + b.id
					+ "\",\"chapterIndex\":0}", "Read")).append("</li>");
		}
		sb.append("</ul><ul>");
		List<String> categories = c.categories();
		for (int i = 0; i < categories.size(); i++) {
			sb.append("<li>").append(bridgeButton("showBookList", "{\"channel\":\"0\",\"title\":\"" + categories.get(i)
					+ "\",\"id\":\"" + (i + 2) + "\",\"type\":\"1\"}", esc(categories.get(i)))).append("</li>");
		}
		return sb.append("</ul>").append(bridgeButton("selectIndexVipPay", "{\"selectIndex\":1}", "VIP")).toString();
	}

	private static String bridgeButton(String event, String params, String text) {
		return "<button onclick=\"window.cdJsBridge.postMessage('" + event + "', '" + esc(params) + "', '" + event
				+ "', '')\">" + text + "</button>";
	}

	/**
	 * The web read page of a comic's chapter (/comic/read?bookid=..&chapterid=.., no chapter: the
	 * first): its pictures one under another, links to the previous and next chapter. A paid
	 * chapter shows its price and no pictures (billing stand-in: nobody has bought it).
	 */
	static byte[] comicRead(Catalogue c, String bookId, String chapterId) {
		Catalogue.Book b = c.book(bookId);
		if (b == null || b.chapters.isEmpty()) {
			return null;
		}
		Catalogue.Chapter ch = chapterId == null || chapterId.isEmpty() ? b.chapters.get(0) : b.chapter(chapterId);
		if (ch == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<h2>").append(esc(ch.name)).append("</h2>");
		if (ch.coin > 0) {
			sb.append("<p class=\"locked\">This chapter costs ").append(ch.coin).append(" coins.</p>");
		} else {
			for (java.io.File picture : c.comicPages(b, ch)) {
				sb.append("<img class=\"page\" src=\"").append(StubServer.base()).append("/comic/page/").append(b.id).append('/')
						.append(ch.index + 1).append('/').append(esc(picture.getName())).append("\"/>");
			}
		}
		String read = StubServer.base() + "/comic/read?bookid=" + b.id + "&chapterid=";
		if (ch.index > 0) {
			sb.append("<a class=\"prev\" href=\"").append(esc(read + b.chapters.get(ch.index - 1).id)).append("\">Previous</a> ");
		}
		if (ch.index + 1 < b.chapters.size()) {
			sb.append("<a class=\"next\" href=\"").append(esc(read + b.chapters.get(ch.index + 1).id)).append("\">Next</a>");
		}
		return html(b.title, sb.toString());
	}

	/** The update XML UpdateChecker reads (status/code, data/returndata/...). */
	static byte[] updateXml(Catalogue c, String current) {
		String version = c.store.getProperty("update.version", "");
		// the package only when the newest version is above the asking app's (else "already newest")
		boolean newer = compare(version, current) > 0;
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><status><code>0</code></status><data><returndata>"
				+ "<version>" + esc(version) + "</version><content>" + (newer ? esc(c.store.getProperty("update.content", "")) : "")
				+ "</content><filelist><file>" + (newer ? StubServer.base() + "/resource/app-" + esc(version) + ".apk" : "") + "</file></filelist>"
				+ "<attachments></attachments></returndata></data></root>";
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * /resource/app-VERSION.apk: the package of the newest version that the update XML names (a zip
	 * holding the version), null for any other version.
	 */
	static byte[] appPackage(Catalogue c, String version) {
		if (!version.equals(c.store.getProperty("update.version", ""))) {
			return null;
		}
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			java.util.zip.ZipOutputStream zos = new java.util.zip.ZipOutputStream(bos);
			zos.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
			zos.write(version.getBytes(StandardCharsets.UTF_8));
			zos.closeEntry();
			zos.close();
			return bos.toByteArray();
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Dotted versions compared part by part as numbers; a missing or bad part counts 0. */
	static int compare(String a, String b) {
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? num(pa[i]) : 0;
			int y = i < pb.length ? num(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] html(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
