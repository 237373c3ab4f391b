/*
 * serve picks a handler first by path (/andreader/api) and then by the Host header with its port
 * removed, merging any POST body into the raw query and decoding values as GBK for the store
 * action API and as UTF-8 elsewhere. Each handler returns bytes or null, and serve turns null into
 * a 404 plain-text answer. JSON answers are built as ordered maps through map and answer and
 * written with Gson. store is synchronized because its actions read and change the static users,
 * records, recommended and reading collections. Lists are cut by page, which reads p and psize, so
 * dir.m and search.m first copy their own paging parameters onto those two keys.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers of the older version's screens (com.fenlevel.*), which can't be had:
 * its own store API (POST /andreader/api, JSON: lists, detail, chapters, community, users, records,
 * app update), the shupeng book API (api.shupeng.com, JSON with \\uXXXX escapes; covers on
 * a.cdn123.net; web pages and book files on andreader.shupeng.com), the easou APIs (api.easou.com:
 * cover, chapter list, chapter text, search; ad2.easou.com:8080 hot words and search pages;
 * book.easou.com book pages and pictures) and the help page (sq.bookapp.example). Everything is
 * computed from the catalogue: a catalogue book's id is its id in every store (easou nid and gid
 * alike). The code keeps its hosts: stubs/server/hosts (-Djdk.net.hosts.file) names them for
 * 127.0.0.1, so this server also listens on ports 80 and 8080 and tells the stores apart by the
 * Host header. Users, recommendations and records live in memory for the run; charges are never
 * confirmed (the carrier's billing stand-in answers unpaid), so balances stay as they are.
 */
final class OlderApis {
	/** The ports the older code's hosts are asked on (http default and ad2.easou.com's). */
	private static final int[] HOST_PORTS = {80, 8080};
	private static final List<HttpServer> servers = new ArrayList<>();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Accounts by user id: password, pet name, balance (阅币), points; records per user. */
	private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private static final Map<String, List<Map<String, Object>>> records = new HashMap<>();
	/** Books users recommended or were reading (community lists), newest first. */
	private static final List<Map<String, Object>> recommended = new ArrayList<>();
	private static final List<Map<String, Object>> reading = new ArrayList<>();

	private OlderApis() {
	}

	/** Also serves the hosts' ports; a port in use (or not allowed) is left out. */
	static synchronized void listen() {
		for (int port : HOST_PORTS) {
			try {
				HttpServer s = StubServer.create(port);
				s.createContext("/", ex -> StubServer.serve(ex));
				s.start();
				servers.add(s);
			} catch (IOException e) {
				System.err.println("stand-in server: port " + port + " not served (" + e + ")");
			}
		}
	}

	static synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
	}

	/** Answers a request of the older version's servers; false when it is none of theirs. */
	static boolean serve(Catalogue c, HttpExchange ex, String path) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":.*", "").toLowerCase();
		String raw = ex.getRequestURI().getRawQuery();
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
			raw = raw == null ? body : raw + "&" + body;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		byte[] out = null;
		String type = "text/html; charset=utf-8";
		if (path.equals("/andreader/api")) {
			// the own store's text fields come URL-encoded as GBK
			out = utf8(store(c, query(raw, "GBK"), base));
			type = "application/json; charset=utf-8";
		} else if (host.equals("api.shupeng.com")) {
			out = shupeng(c, path.substring(1), query(raw, "UTF-8"));
			type = "application/json; charset=utf-8";
		} else if (host.equals("a.cdn123.net") && path.matches("/img/[mbl]/\\d+\\.png")) {
			out = c.cover(path.substring(7, path.length() - 4));
			type = "image/png";
		} else if (host.equals("andreader.shupeng.com")) {
			out = path.matches("/down/\\d+\\.txt") ? wholeBook(c.book(path.substring(6, path.length() - 4)), true) : shupengPage(c);
			type = path.startsWith("/down/") ? "text/plain; charset=utf-8" : type;
		} else if (host.equals("api.easou.com")) {
			out = utf8(easou(c, path.substring(path.lastIndexOf('/') + 1), query(raw, "UTF-8"), base));
			type = "application/json; charset=utf-8";
		} else if (host.equals("ad2.easou.com")) {
			Map<String, String> q = query(raw, "UTF-8");
			out = path.endsWith("/hot3.jsp") ? hotWords(c, q) : path.endsWith("/ea2.jsp") ? easouSearchPage(c, q.get("key")) : null;
			type = path.endsWith("/hot3.jsp") ? "text/xml; charset=utf-8" : type;
		} else if (host.equals("book.easou.com")) {
			if (path.matches("/img/\\d+\\.png")) {
				out = c.cover(path.substring(5, path.length() - 4));
				type = "image/png";
			} else {
				Map<String, String> q = query(raw, "UTF-8");
				out = easouBookPage(c.book(q.containsKey("nid") ? q.get("nid") : q.get("gid")));
			}
		} else if (host.equals("sq.bookapp.example")) {
			out = c.file("pages/help.html");
		} else {
			return false;
		}
		int status = out == null ? 404 : 200;
		if (out == null) {
			out = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
		return true;
	}

	// ---- the own store: POST action=<name>&type=<1..4>&... ----

	static synchronized String store(Catalogue c, Map<String, String> q, String base) {
		String action = q.getOrDefault("action", "");
		Map<String, Object> r = new LinkedHashMap<>();
		Catalogue.Book b = c.book(q.get("book_id"));
		Map<String, Object> user = user(q);
		switch (action) {
		case "new_book_list":
			if ("0".equals(q.get("type"))) {
				return GSON.toJson(startPage(c, base));
			}
			List<Catalogue.Book> list = storeList(c, q.getOrDefault("type", ""), q.getOrDefault("book_type", ""));
			return GSON.toJson(answer(0, "", "result", simps(page(list, q), base)));
		case "bookdetail":
			if (b == null) {
				return result(1, "书籍不存在");
			}
			return GSON.toJson(answer(0, "", "result", storeBook(b, base)));
		case "chapterlist":
			if (b == null) {
				return result(1, "书籍不存在");
			}
			List<Map<String, Object>> chapters = new ArrayList<>();
			for (Catalogue.Chapter ch : page(b.chapters, q)) {
				chapters.add(chapter(ch));
			}
			return GSON.toJson(answer(0, "", "chapter_count", b.chapters.size(), "result", chapters));
		case "chapterfree":
		case "chapterpay":
			return chapterText(b, StubServer.intParam(q, "chapter_id", 0), user, "chapterpay".equals(action));
		case "bookcommlist":
			return GSON.toJson(answer(0, "", "recommend", community(recommended, byReadNum(c), base), "reading",
					community(reading, newest(c), base)));
		case "recommend":
			recommended.add(0, posted(q));
			return result(0, "推荐成功");
		case "userreg": {
			String id = "and" + (10001 + users.size());
			Map<String, Object> u = map("userid", id, "password", String.valueOf(100000 + Math.abs(id.hashCode()) % 900000),
					"petName", "书友" + id.substring(3), "sex", "0", "accu", 0, "useraccu", 0, "memlevel", 0);
			users.put(id, u);
			return userAnswer(u, "注册成功，请记住您的帐号和密码");
		}
		case "userlogin": {
			Map<String, Object> u = users.get(q.getOrDefault("username", ""));
			if (u == null || !u.get("password").equals(q.get("password"))) {
				return result(1, "用户名或密码错误");
			}
			if ("2".equals(q.get("type")) && q.containsKey("book_id")) {
				reading.add(0, posted(q));
			}
			return userAnswer(u, "登录成功");
		}
		case "userfinepw":
			// no account is bound to an e-mail address
			return result(1, "该邮箱未绑定帐号");
		case "accuflow":
			if (user == null) {
				return result(1, "请先登录");
			}
			int points = (Integer) user.get("useraccu") + Math.max(0, StubServer.intParam(q, "count", 0));
			user.put("useraccu", points);
			user.put("memlevel", Math.min(5, points / 100));
			return userAnswer(user, "");
		case "queryrec":
			if (user == null) {
				return result(1, "请先登录");
			}
			return GSON.toJson(answer(0, "", "list", recordsOf(user, q.getOrDefault("type", "1"))));
		case "chargeiaporder":
			if (user == null) {
				return result(1, "请先登录");
			}
			// the order is kept; the carrier never confirms it, so the balance stays
			return userAnswer(user, "1".equals(q.get("sts")) ? "订单待确认，到账后将更新余额" : "订单已创建");
		case "userchargeerr":
			if (user == null) {
				return result(1, "请先登录");
			}
			record(user, "3", "手机 " + q.getOrDefault("tel", ""), q.getOrDefault("amount", ""));
			return result(0, "已提交，核实后为您补发");
		case "chargeiapquery":
			return user == null ? result(1, "请先登录") : result(1, "没有查到未到账的充值");
		case "appupdate": {
			String version = c.store.getProperty("update.version", "0");
			r.put("vercode", num(version.replace(".", "")));
			r.put("info", c.store.getProperty("update.content", ""));
			r.put("url", base + "/resource/app-" + version + ".apk"); // the newer app's package, served beside
			return GSON.toJson(r);
		}
		default:
			return result(1, "unknown action " + action);
		}
	}

	/** The start page: type 1 books for a new user's shelf, 2 the gallery, 3/4/5 banners; categories; hot words. */
	private static Map<String, Object> startPage(Catalogue c, String base) {
		List<Object> tops = new ArrayList<>();
		List<Catalogue.Book> hot = byReadNum(c);
		tops.add(top("1", "", "", hot.subList(0, Math.min(1, hot.size())), base));
		tops.add(top("2", "", "", hot, base));
		tops.add(top("3", "hot", "热门书籍", storeList(c, "3", ""), base));
		tops.add(top("5", "new", "新书上架", storeList(c, "5", ""), base));
		tops.add(top("4", "done", "完本精选", storeList(c, "4", ""), base));
		List<String> catid = new ArrayList<>();
		List<String> cat = c.categories();
		for (int i = 1; i <= cat.size(); i++) {
			catid.add(String.valueOf(i));
		}
		Map<String, Object> group = map("banner", "分类", "catid", catid, "cat", cat);
		List<String> words = new ArrayList<>();
		for (Catalogue.Book b : hot) {
			words.add(b.title);
		}
		return answer(0, "", "result", tops, "cat", Collections.singletonList(group), "hotword", words);
	}

	private static Map<String, Object> top(String type, String banner, String name, List<Catalogue.Book> books, String base) {
		return map("type", type, "banner", banner, "bannername", name, "result", simps(books, base));
	}

	/** A list by its type: 3 most read, 4 all chapters free, 5 newest, 6 a category (its number), 7 a search. */
	private static List<Catalogue.Book> storeList(Catalogue c, String type, String key) {
		switch (type) {
		case "4": {
			List<Catalogue.Book> list = new ArrayList<>();
			for (Catalogue.Book b : byReadNum(c)) {
				if (freeChapters(b) == b.chapters.size()) {
					list.add(b);
				}
			}
			return list;
		}
		case "5":
			return newest(c);
		case "6": {
			List<String> cats = c.categories();
			int i = num(key);
			return i >= 1 && i <= cats.size() ? c.inCategory(cats.get(i - 1)) : new ArrayList<Catalogue.Book>();
		}
		case "7":
			return search(c, key);
		default:
			return byReadNum(c);
		}
	}

	private static List<Map<String, Object>> simps(List<Catalogue.Book> books, String base) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Catalogue.Book b : books) {
			Map<String, Object> m = map("id", String.valueOf(b.id), "name", b.title, "author", b.author, "source", "1",
					"thumb", base + "/cover/" + b.id + ".png", "remard", "", "intro", b.intro);
			list.add(m);
		}
		return list;
	}

	private static Map<String, Object> storeBook(Catalogue.Book b, String base) {
		return map("id", String.valueOf(b.id), "name", b.title, "author", b.author, "booksts", "2", "intro", b.intro,
				"free_chapter", freeChapters(b), "updatetime", "2012-01-01 00:00:00", "chaptercount", b.chapters.size(),
				"chapter", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).name,
				"thumb", base + "/cover/" + b.id + ".png", "source", "1", "readcount", b.readNum);
	}

	/** The chapters from the first on that cost nothing. */
	private static int freeChapters(Catalogue.Book b) {
		int n = 0;
		while (n < b.chapters.size() && b.chapters.get(n).coin == 0) {
			n++;
		}
		return n;
	}

	private static Map<String, Object> chapter(Catalogue.Chapter ch) {
		return map("id", ch.index + 1, "name", ch.name, "price", ch.coin);
	}

	/** A chapter's text: free ones to anyone, a paid one to a signed-in user whose balance covers it. */
	private static String chapterText(Catalogue.Book b, int id, Map<String, Object> user, boolean pay) {
		if (b == null || id < 1 || id > b.chapters.size()) {
			return result(1, "章节不存在");
		}
		Catalogue.Chapter ch = b.chapters.get(id - 1);
		int balance = user == null ? 0 : (Integer) user.get("accu");
		int paid = 0;
		if (ch.coin > 0) {
			if (!pay || user == null) {
				return result(1, "本章为收费章节，请登录后阅读");
			}
			if (balance < ch.coin) {
				return result(2, "余额不足，请充值");
			}
			balance -= ch.coin;
			user.put("accu", balance);
			record(user, "1", b.title + " " + ch.name, String.valueOf(ch.coin));
			paid = 2;
		}
		return GSON.toJson(answer(0, "", "chapter", chapter(ch), "content", ch.text, "paid", paid, "balance", balance));
	}

	/** Books users posted, then the catalogue's in the given order, six at most, each once. */
	private static List<Map<String, Object>> community(List<Map<String, Object>> posted, List<Catalogue.Book> books, String base) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (Map<String, Object> m : posted) {
			if (list.size() < 6 && !seen.contains(m.get("source") + "_" + m.get("id"))) {
				seen.add(m.get("source") + "_" + m.get("id"));
				list.add(m);
			}
		}
		for (Map<String, Object> m : simps(books, base)) {
			if (list.size() < 6 && !seen.contains("1_" + m.get("id"))) {
				list.add(m);
			}
		}
		return list;
	}

	private static Map<String, Object> posted(Map<String, String> q) {
		return map("id", q.getOrDefault("book_id", ""), "name", q.getOrDefault("book_name", ""),
				"author", q.getOrDefault("author", ""), "source", q.getOrDefault("source", "1"), "thumb", q.getOrDefault("thumb", ""),
				"remard", q.getOrDefault("pet_name", ""), "intro", q.getOrDefault("info", ""));
	}

	/** The signed-in user named by the request (CallApi sends the stored userid and password). */
	private static Map<String, Object> user(Map<String, String> q) {
		Map<String, Object> u = users.get(q.getOrDefault("userid", ""));
		return u != null && u.get("password").equals(q.get("password")) ? u : null;
	}

	private static String userAnswer(Map<String, Object> u, String msg) {
		Map<String, Object> r = answer(0, msg);
		r.putAll(u);
		return GSON.toJson(r);
	}

	private static void record(Map<String, Object> user, String type, String remark, String amount) {
		Map<String, Object> m = map("type", type,
				"add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "remark", remark,
				"amount", amount);
		records.computeIfAbsent((String) user.get("userid"), k -> new ArrayList<>()).add(0, m);
	}

	private static List<Map<String, Object>> recordsOf(Map<String, Object> user, String type) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> m : records.getOrDefault((String) user.get("userid"), new ArrayList<>())) {
			if (type.equals(m.get("type"))) {
				list.add(m);
			}
		}
		return list;
	}

	private static String result(int code, String msg) {
		return GSON.toJson(answer(code, msg));
	}

	/** A JSON answer (or status): code, msg, then the given names and values. */
	private static Map<String, Object> answer(int code, String msg, Object... fields) {
		Map<String, Object> r = map("code", code, "msg", msg);
		r.putAll(map(fields));
		return r;
	}

	/** A JSON record: the given names and values, in order. */
	private static Map<String, Object> map(Object... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			m.put((String) fields[i], fields[i + 1]);
		}
		return m;
	}

	// ---- shupeng: GET <path>?...&token=, POST cover ----

	private static byte[] shupeng(Catalogue c, String api, Map<String, String> q) {
		Map<String, Object> r = new LinkedHashMap<>();
		Map<String, Object> status = answer(0, "");
		r.put("status", status);
		List<String> cats = c.categories();
		switch (api) {
		case "hotbook":
			r.put("code", 0);
			r.put("result", shupengBooks(page(byReadNum(c), q)));
			break;
		case "search": {
			List<Catalogue.Book> found = search(c, q.getOrDefault("q", ""));
			Map<String, Object> res = map("linkcount", found.size(), "bookcount", found.size(),
					"matches", shupengBooks(page(found, q)));
			r.put("result", res);
			break;
		}
		case "board":
			if (q.containsKey("boardid")) {
				int i = StubServer.intParam(q, "boardid", 0);
				r.put("result", bookPage(i >= 1 && i <= cats.size() ? cats.get(i - 1) + "精选" : "",
						i >= 1 && i <= cats.size() ? c.inCategory(cats.get(i - 1)) : new ArrayList<Catalogue.Book>(), q));
			} else {
				List<Map<String, Object>> boards = new ArrayList<>();
				for (int i = 1; i <= cats.size(); i++) {
					List<Catalogue.Book> in = c.inCategory(cats.get(i - 1));
					Map<String, Object> m = map("id", i, "name", cats.get(i - 1) + "精选", "count", in.size(),
							"thumb", in.get(0).id + ".png");
					boards.add(m);
				}
				Map<String, Object> res = map("total", boards.size(), "boardlist", page(boards, q));
				r.put("result", res);
			}
			break;
		case "category":
			if (q.containsKey("cid")) {
				int i = StubServer.intParam(q, "cid", 0);
				r.put("result", bookPage(i >= 1 && i <= cats.size() ? cats.get(i - 1) : "",
						i >= 1 && i <= cats.size() ? c.inCategory(cats.get(i - 1)) : new ArrayList<Catalogue.Book>(), q));
			} else {
				List<Map<String, Object>> groups = new ArrayList<>();
				for (int i = 1; i <= cats.size(); i++) {
					Map<String, Object> sub = map("scid", "0", "name", "全部");
					Map<String, Object> m = map("cid", String.valueOf(i), "name", cats.get(i - 1), "desc", Collections.singletonList(sub));
					groups.add(m);
				}
				r.put("result", groups);
			}
			break;
		case "top":
			if (q.containsKey("topid")) {
				int id = StubServer.intParam(q, "topid", 1);
				r.put("result", bookPage(id == 2 ? "新书榜" : "人气榜", id == 2 ? newest(c) : byReadNum(c), q));
			} else {
				// one ranking site's lists: most read (1) and newest (2)
				List<Map<String, Object>> items = new ArrayList<>();
				String[] names = {"人气榜", "新书榜"};
				for (int i = 0; i < names.length; i++) {
					Map<String, Object> m = map("id", i + 1, "name", names[i]);
					items.add(m);
				}
				Map<String, Object> group = map("name", "宜搜排行榜", "toplist", items);
				r.put("result", Collections.singletonList(group));
			}
			break;
		case "book": {
			Catalogue.Book b = c.book(q.get("id"));
			if (b == null) {
				status.put("code", 1);
				status.put("msg", "book not found");
			} else {
				r.put("result", shupengBook(b));
			}
			break;
		}
		case "cmnt": {
			// the catalogue holds no comment texts
			Map<String, Object> res = map("count", 0, "cmntlist", new ArrayList<Object>());
			r.put("result", res);
			break;
		}
		case "rec": {
			Catalogue.Book b = c.book(q.get("bookid"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Catalogue.Book o : byReadNum(c)) {
				if (b != null && o.id != b.id && o.category.equals(b.category)) {
					Map<String, Object> m = map("id", o.id, "name", o.title, "author", o.author, "thumb", o.id + ".png");
					list.add(m);
				}
			}
			r.put("result", list);
			break;
		}
		case "cover": {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Catalogue.Book b : search(c, q.getOrDefault("name", ""))) {
				list.add(map("name", b.title, "covers", Collections.singletonList(map("thumb", b.id + ".png"))));
			}
			r.put("result", list);
			break;
		}
		default:
			return null;
		}
		return utf8(unicodeEscaped(GSON.toJson(r)));
	}

	private static Map<String, Object> bookPage(String name, List<Catalogue.Book> books, Map<String, String> q) {
		return map("name", name, "count", books.size(), "total", books.size(), "booklist", shupengBooks(page(books, q)));
	}

	private static List<Map<String, Object>> shupengBooks(List<Catalogue.Book> books) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Catalogue.Book b : books) {
			list.add(shupengBook(b));
		}
		return list;
	}

	private static Map<String, Object> shupengBook(Catalogue.Book b) {
		Map<String, Object> m = map("id", b.id, "bookid", b.id, "name", b.title, "author", b.author, "thumb", b.id + ".png",
				"pub", b.category, "intro", b.intro, "online", 1, "read_url", "http://andreader.shupeng.com/#/read/" + b.id);
		Map<String, Object> link = map("url", "http://andreader.shupeng.com/down/" + b.id + ".txt", "format", "TXT", "pwd", "",
				"size", Math.max(1, wholeBook(b, true).length / 1024) + "K");
		m.put("links", map("txt", Collections.singletonList(link)));
		return m;
	}

	/** The book as one text file: each chapter's name, then its text; the paid chapters only when {@code paid}. */
	static byte[] wholeBook(Catalogue.Book b, boolean paid) {
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Catalogue.Chapter ch : b.chapters) {
			if (paid || ch.coin <= 0) {
				sb.append(ch.name).append("\r\n").append(ch.text.replace("\r\n", "\n").replace("\n", "\r\n")).append("\r\n");
			}
		}
		return utf8(sb.toString());
	}

	private static byte[] shupengPage(Catalogue c) {
		StringBuilder sb = new StringBuilder("<h1>书朋</h1><ul>");
		for (Catalogue.Book b : byReadNum(c)) {
			sb.append("<li><a href=\"/down/").append(b.id).append(".txt\">").append(esc(b.title)).append("</a> ")
					.append(esc(b.author)).append("</li>");
		}
		return html("书朋", sb.append("</ul>").toString());
	}

	/** Non-ASCII characters as \\uXXXX, as the shupeng API sends them. */
	private static String unicodeEscaped(String s) {
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray()) {
			sb.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
		}
		return sb.toString();
	}

	// ---- easou: /api/easouplus/<req>, /api/bookapp/<req> ----

	private static String easou(Catalogue c, String req, Map<String, String> q, String base) {
		Map<String, Object> r = new LinkedHashMap<>();
		switch (req) {
		case "cover.m": {
			Catalogue.Book b = c.book(q.containsKey("nid") ? q.get("nid") : q.get("gid"));
			if (b == null) {
				r.put("success", false);
				return GSON.toJson(r);
			}
			return GSON.toJson(easouCover(b));
		}
		case "dir.m": {
			Catalogue.Book b = c.book(q.get("nid"));
			r.put("success", b != null);
			if (b != null) {
				r.put("nid", b.id);
				r.put("gid", b.id);
				r.put("count", b.chapters.size());
				Map<String, String> paging = new HashMap<>();
				paging.put("p", q.get("page"));
				paging.put("psize", q.get("size"));
				List<Map<String, Object>> items = new ArrayList<>();
				for (Catalogue.Chapter ch : page(b.chapters, paging)) {
					Map<String, Object> m = map("sort", ch.index + 1, "chapter_name", ch.name,
							"srcurl", "http://book.easou.com/t/novel.m?nid=" + b.id + "&sort=" + (ch.index + 1));
					items.add(m);
				}
				r.put("items", items);
			}
			return GSON.toJson(r);
		}
		case "chapter.m":
		case "batch_chapter.m": {
			Catalogue.Book b = c.book(q.get("nid"));
			int sort = StubServer.intParam(q, "sort", 0);
			if (b == null || sort < 1 || sort > b.chapters.size()) {
				r.put("success", false);
				r.put("errorlog", "chapter not found");
				return GSON.toJson(r);
			}
			Catalogue.Chapter ch = b.chapters.get(sort - 1);
			r.put("success", true);
			r.put("sort", sort);
			r.put("chapterName", ch.name);
			r.put("srcurl", "http://book.easou.com/t/novel.m?nid=" + b.id + "&sort=" + sort);
			r.put("ctype", "txt");
			r.put("name", b.title);
			r.put("nid", b.id);
			r.put("gid", b.id);
			r.put("content", ch.text);
			if (req.equals("batch_chapter.m")) {
				return GSON.toJson(map("items", Collections.singletonList(r)));
			}
			return GSON.toJson(r);
		}
		case "search.m": {
			List<Catalogue.Book> found = search(c, q.getOrDefault("word", ""));
			Map<String, String> paging = new HashMap<>();
			paging.put("p", q.get("pageid"));
			paging.put("psize", q.get("count"));
			List<Object> items = new ArrayList<>();
			for (Catalogue.Book b : page(found, paging)) {
				items.add(easouCover(b));
			}
			r.put("success", true);
			r.put("total", found.size());
			r.put("items", items);
			return GSON.toJson(r);
		}
		default:
			r.put("success", false);
			r.put("errorlog", "unknown request " + req);
			return GSON.toJson(r);
		}
	}

	private static Map<String, Object> easouCover(Catalogue.Book b) {
		return map("success", true, "name", b.title, "author", b.author, "status", "0", "desc", b.intro, "nid", b.id, "gid", b.id,
				"lastTime", 1325376000L, "chapterCount", b.chapters.size(),
				"lastChapterName", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).name,
				"imgUrl", "http://book.easou.com/img/" + b.id + ".png", "site", "宜搜");
	}

	/** hot3.jsp: the catalogue's titles and authors, most read first, as <word> elements. */
	private static byte[] hotWords(Catalogue c, Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><words>");
		List<String> words = new ArrayList<>();
		for (Catalogue.Book b : byReadNum(c)) {
			for (String w : Arrays.asList(b.title, b.author)) {
				if (!words.contains(w)) {
					words.add(w);
				}
			}
		}
		for (String w : words.subList(0, Math.min(words.size(), StubServer.intParam(q, "size", 150)))) {
			sb.append("<word>").append(esc(w)).append("</word>");
		}
		return utf8(sb.append("</words>").toString());
	}

	/** ea2.jsp: the books matching the key (all without one), each linking to its novel.m page. */
	private static byte[] easouSearchPage(Catalogue c, String key) {
		List<Catalogue.Book> found = key == null || key.trim().isEmpty() ? byReadNum(c) : search(c, key);
		StringBuilder sb = new StringBuilder("<h1>宜搜</h1><form action=\"ea2.jsp\"><input name=\"key\"/></form><ul>");
		for (Catalogue.Book b : found) {
			sb.append("<li><a href=\"http://book.easou.com/t/novel.m?nid=").append(b.id).append("\">")
					.append(esc(b.title)).append("</a> ").append(esc(b.author)).append("</li>");
		}
		return html("宜搜", sb.append("</ul>").toString());
	}

	private static byte[] easouBookPage(Catalogue.Book b) {
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<h1>").append(esc(b.title)).append("</h1><p>").append(esc(b.author))
				.append("</p><img src=\"/img/").append(b.id).append(".png\"/><p>").append(esc(b.intro)).append("</p><ol>");
		for (Catalogue.Chapter ch : b.chapters) {
			sb.append("<li>").append(esc(ch.name)).append("</li>");
		}
		return html(b.title, sb.append("</ol>").toString());
	}

	// ---- shared ----

	private static List<Catalogue.Book> byReadNum(Catalogue c) {
		return StubServer.byReadNum(c);
	}

	private static List<Catalogue.Book> newest(Catalogue c) {
		List<Catalogue.Book> list = new ArrayList<>(c.books);
		Collections.reverse(list);
		return list;
	}

	/** Books whose title or author holds the key (case aside), most read first. */
	private static List<Catalogue.Book> search(Catalogue c, String key) {
		String k = key == null ? "" : key.trim().toLowerCase();
		List<Catalogue.Book> list = new ArrayList<>();
		for (Catalogue.Book b : byReadNum(c)) {
			if (k.length() > 0 && (b.title.toLowerCase().contains(k) || b.author.toLowerCase().contains(k))) {
				list.add(b);
			}
		}
		return list;
	}

	/** Page p (from 1) of size psize (default 20) of the list. */
	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int size = Math.max(1, StubServer.intParam(q, "psize", 20));
		int p = Math.max(1, StubServer.intParam(q, "p", 1));
		int from = Math.min(list.size(), (p - 1) * size);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** The query's pairs, keys lower case, values decoded in the given charset. */
	private static Map<String, String> query(String raw, String charset) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String v = pair.substring(eq + 1);
				try {
					v = URLDecoder.decode(v, charset);
				} catch (Exception e) {
					// left as sent
				}
				map.put(pair.substring(0, eq).toLowerCase(), v);
			}
		}
		return map;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] utf8(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] html(String title, String body) {
		return utf8("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
