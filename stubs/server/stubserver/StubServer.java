package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend server (which cannot be had): a small HTTP server on 127.0.0.1
 * that answers the protocol actions ({@code /api?actionid=N&...}) the app's jobs use, computed from
 * the catalogue in stubs/server/catalogue (books with chapters as text, covers, pop-up, coupons,
 * push reminder, newest version), encoded as the app's NetReader reads it. It also serves the
 * chapter files (zips), images, the update XML and plain HTML pages. An action it does not know is
 * answered with resultState -1 and a message.
 * <p>
 * Port: system property {@code stubserver.port}, default {@value #DEFAULT_PORT} (the app's
 * addresses in res/values/strings_net.xml use the default).
 */
public final class StubServer {
	public static final int DEFAULT_PORT = 18765;
	public static final int OK = 10000;

	private static HttpServer server;
	private static Catalogue catalogue;
	/** Counts stop() calls: a pending take-over of the port is dropped by a stop. */
	private static volatile int generation;
	/**
	 * Path and query of every request answered, oldest first (for tests watching what the app asked).
	 * One list for the JVM: each Robolectric sandbox loads this class anew, and the server of one
	 * sandbox may answer another's requests.
	 */
	public static final List<String> requests = sharedRequests();

	@SuppressWarnings("unchecked")
	private static List<String> sharedRequests() {
		synchronized (System.getProperties()) {
			Object list = System.getProperties().get("stubserver.requests");
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<String>());
				System.getProperties().put("stubserver.requests", list);
			}
			return (List<String>) list;
		}
	}

	private StubServer() {
	}

	/** Starts the server once (later calls return the same port); returns the port. */
	public static synchronized int start() {
		if (server != null) {
			return server.getAddress().getPort();
		}
		int port = Integer.getInteger("stubserver.port", DEFAULT_PORT);
		catalogue = Catalogue.load(Catalogue.findDir());
		try {
			// the port may be between two servers (one stopping, another taking over): tried again for 10 s
			for (int attempt = 0; ; attempt++) {
				try {
					server = create(port);
					serveOn(server);
					return port;
				} catch (java.net.BindException e) {
					// another process (e.g. a parallel test run) already serves this catalogue there
					if (answers(port)) {
						takeOverWhenFree(port);
						return port;
					}
					if (attempt == 100) {
						throw e;
					}
				}
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	/** A server on the port; a BindException while it is taken (tried first with a socket that closes: a failed HttpServer.create keeps its socket open). */
	static HttpServer create(int port) throws IOException {
		try (java.net.ServerSocket probe = new java.net.ServerSocket()) {
			probe.bind(new InetSocketAddress("127.0.0.1", port));
		}
		return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	}

	private static void serveOn(HttpServer s) {
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		s.start();
		OlderApis.listen(); // the older version's hosts (stubs/server/hosts) on their ports
	}

	/**
	 * The other process's server ends with its run: from then on this one serves the port (tried
	 * every 100 ms), so requests keep being answered.
	 */
	private static void takeOverWhenFree(final int port) {
		final int gen = generation;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						synchronized (StubServer.class) {
							// bound only under the lock: a bound server that serves nothing would stall start()'s checks
							if (server != null || generation != gen) {
								return;
							}
							server = create(port);
							serveOn(server);
						}
						return;
					} catch (java.net.BindException e) {
						// still served by the other process
					} catch (Exception e) {
						return;
					}
				}
			}
		}, "stubserver-takeover");
		t.setDaemon(true);
		t.start();
	}

	/** True when a stand-in server answers on {@code port}. */
	private static boolean answers(int port) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://127.0.0.1:" + port + "/api?actionid=146").openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			byte[] b = readAll(c.getInputStream());
			return b.length >= 4 && ((b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff)) == OK;
		} catch (IOException e) {
			return false;
		}
	}

	public static synchronized void stop() {
		generation++;
		OlderApis.stop();
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static String base() {
		return "http://127.0.0.1:" + (server != null ? server.getAddress().getPort() : Integer.getInteger("stubserver.port", DEFAULT_PORT));
	}

	public static void main(String[] args) throws Exception {
		System.out.println("stand-in server on " + base());
		Thread.currentThread().join();
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		// a posted body is read by the older hosts' answers first, and again here (e.g. 1013's book ids)
		byte[] posted = "POST".equalsIgnoreCase(ex.getRequestMethod()) ? readAll(ex.getRequestBody()) : new byte[0];
		ex.setStreams(new java.io.ByteArrayInputStream(posted), null);
		if (OlderApis.serve(catalogue, ex, path)) {
			return;
		}
		ex.setStreams(new java.io.ByteArrayInputStream(posted), null);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			q.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		}
		byte[] body;
		String type = "application/octet-stream";
		int status = 200;
		try {
			if (path.equals("/api")) {
				body = Actions.answer(catalogue, intParam(q, "actionid", -1), q);
				if (body == null) {
					body = Pages.page(catalogue, intParam(q, "actionid", -1), q);
					type = "text/html; charset=utf-8";
				}
			} else if (path.equals("/NewResComment.ashx")) {
				body = Actions.comment(catalogue, q);
			} else if (path.startsWith("/ch/") && path.endsWith(".zip")) {
				body = chapterZip(path);
			} else if (path.matches("/down/\\d+\\.txt")) {
				body = OlderApis.wholeBook(catalogue.book(path.substring(6, path.length() - 4)), false); // nobody has bought a paid chapter
				type = "text/plain; charset=utf-8";
			} else if (path.startsWith("/plugin/") && path.endsWith(".zip")) {
				body = pluginPackage(path.substring(8, path.length() - 4));
			} else if (path.startsWith("/cover/")) {
				body = catalogue.cover(path.substring(7).replace(".png", ""));
				type = "image/png";
			} else if (path.startsWith("/img/")) {
				body = catalogue.file("img/" + path.substring(5));
				type = "image/png";
			} else if (path.equals("/comic/read")) {
				body = Pages.comicRead(catalogue, q.get("bookid"), q.get("chapterid"));
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/comic/page/")) {
				body = catalogue.file("books/" + path.substring(12));
				type = "image/png";
			} else if (path.startsWith("/pages/")) {
				body = catalogue.file("pages/" + path.substring(7));
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/resource/app-") && path.endsWith(".apk")) {
				body = Pages.appPackage(catalogue, path.substring(14, path.length() - 4));
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/update")) {
				body = Pages.updateXml(catalogue, q.get("version"));
				type = "text/xml; charset=utf-8";
			} else if (path.equals("/search")) {
				body = Pages.search(catalogue, q.get("keyword"));
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/store/") && path.endsWith(".html")) {
				body = Pages.store(catalogue, path.substring(7, path.length() - 5));
				type = "text/html; charset=utf-8";
			} else {
				body = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = null;
		}
		if (body == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=N-": the rest from N, as a resumed download asks
		if (status == 200 && range != null && range.matches("bytes=\\d+-")) {
			int from = (int) Math.min(Long.parseLong(range.substring(6, range.length() - 1)), body.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			body = java.util.Arrays.copyOfRange(body, from, body.length);
			status = 206;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** /ch/<bookId>/<chapterId>.zip: a zip holding "<chapter name>.txt" (a comic's: its page pictures). */
	private static byte[] chapterZip(String path) throws IOException {
		String[] parts = path.substring(4, path.length() - 4).split("/");
		if (parts.length != 2) {
			return null;
		}
		Catalogue.Book book = catalogue.book(parts[0]);
		Catalogue.Chapter ch = book == null ? null : book.chapter(parts[1]);
		if (ch == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		List<File> pictures = catalogue.comicPages(book, ch);
		if (!pictures.isEmpty()) {
			// a comic's chapter: its page pictures
			for (File picture : pictures) {
				zos.putNextEntry(new ZipEntry(picture.getName()));
				zos.write(readFile(picture));
				zos.closeEntry();
			}
			zos.close();
			return bos.toByteArray();
		}
		zos.putNextEntry(new ZipEntry(ch.name + ".txt"));
		zos.write(ch.text.getBytes(StandardCharsets.UTF_8));
		zos.closeEntry();
		zos.close();
		return bos.toByteArray();
	}

	/**
	 * /plugin/pdf.zip: the PDF plug-in's package, a zip holding its native library libpdf.so. The
	 * PDF engine stand-in draws in Java and only loads the library, so any library this machine can
	 * load serves: the running Java's own lib/libsyslookup.so.
	 */
	static byte[] pluginPackage(String id) {
		if (!"pdf".equals(id)) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(bos);
			zos.putNextEntry(new ZipEntry("lib" + id + ".so"));
			zos.write(readFile(new File(System.getProperty("java.home"), "lib/libsyslookup.so")));
			zos.closeEntry();
			zos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = pair.substring(0, eq).toLowerCase();
			if (key.equals("actionid") && map.containsKey(key)) {
				// a parameter named like the request's action id (7001's ActionId): the first one chooses the action
				key = "actionid.1";
			}
			try {
				map.put(key, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				map.put(key, pair.substring(eq + 1));
			}
		}
		return map;
	}

	static int intParam(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key.toLowerCase()).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** The books, ordered by how often they were read (most first). */
	static List<Catalogue.Book> byReadNum(Catalogue c) {
		List<Catalogue.Book> list = new ArrayList<>(c.books);
		Collections.sort(list, new Comparator<Catalogue.Book>() {
			@Override
			public int compare(Catalogue.Book a, Catalogue.Book b) {
				return Integer.compare(b.readNum, a.readNum);
			}
		});
		return list;
	}

	static File dir() {
		return catalogue.dir;
	}

	static byte[] readFile(File f) {
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
