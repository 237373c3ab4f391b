package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The stand-in server's catalogue, read from stubs/server/catalogue: books/<id>/book.properties
 * with <n>.txt per chapter (chapter id <id>*1000+<n>), cover.png and the readers' paragraph comments
 * (paragraph-comments.properties, optional), store.properties (pop-up,
 * coupons, push reminder, newest version), pages/ and img/.
 */
final class Catalogue {
	static final class Chapter {
		final int index;
		final String id;
		final String name;
		final String text;
		final int coin;

		Chapter(int index, String id, String name, String text, int coin) {
			this.index = index;
			this.id = id;
			this.name = name;
			this.text = text;
			this.coin = coin;
		}
	}

	/** A reader's comment on a paragraph of a chapter (books/<id>/paragraph-comments.properties). */
	static final class ParagraphComment {
		final String chapterId;
		/** The paragraph's index in the chapter's text (its lines from 0), as the reader counts them. */
		final int paragraph;
		/** When it was written, in milliseconds. */
		final long time;
		final String text;

		ParagraphComment(String chapterId, int paragraph, long time, String text) {
			this.chapterId = chapterId;
			this.paragraph = paragraph;
			this.time = time;
			this.text = text;
		}
	}

	static final class Book {
		final long id;
		final String title;
		final String author;
		final String intro;
		final String category;
		final int readNum;
		final int wordCount;
		final int comments;
		/** Pages between in-page ads of a chapter read with ads (book.properties adReadSpace); 0: none. */
		final int adReadSpace;
		/** The book can be listened to with the robot voice (book.properties robotVoice). */
		final boolean robotVoice;
		final List<Chapter> chapters = new ArrayList<>();
		final List<ParagraphComment> paragraphComments = new ArrayList<>();

		Book(long id, Properties p) {
			this.id = id;
			title = p.getProperty("title", "");
			author = p.getProperty("author", "");
			intro = p.getProperty("intro", "");
			category = p.getProperty("category", "");
			readNum = Integer.parseInt(p.getProperty("readNum", "0"));
			wordCount = Integer.parseInt(p.getProperty("wordCount", "0"));
			comments = Integer.parseInt(p.getProperty("comments", "0"));
			adReadSpace = Integer.parseInt(p.getProperty("adReadSpace", "0"));
			robotVoice = Boolean.parseBoolean(p.getProperty("robotVoice", "false"));
		}

		Chapter chapter(String id) {
			for (Chapter c : chapters) {
				if (c.id.equals(id)) {
					return c;
				}
			}
			return null;
		}
	}

	final File dir;
	final List<Book> books = new ArrayList<>();
	/** Online comics (book.properties type=comic): chapters are folders of pictures; not in the store's lists. */
	final List<Book> comics = new ArrayList<>();
	final Properties store;

	private Catalogue(File dir, Properties store) {
		this.dir = dir;
		this.store = store;
	}

	/** stubs/server/catalogue, looked for from the working directory upwards (or -Dstubserver.catalogue). */
	static File findDir() {
		String prop = System.getProperty("stubserver.catalogue");
		if (prop != null) {
			return new File(prop);
		}
		File d = new File("").getAbsoluteFile();
		while (d != null) {
			File c = new File(d, "stubs/server/catalogue");
			if (c.isDirectory()) {
				return c;
			}
			d = d.getParentFile();
		}
		throw new IllegalStateException("stubs/server/catalogue not found");
	}

	static Catalogue load(File dir) {
		Catalogue c = new Catalogue(dir, props(new File(dir, "store.properties")));
		File[] ids = new File(dir, "books").listFiles();
		Arrays.sort(ids);
		for (File bd : ids) {
			Properties p = props(new File(bd, "book.properties"));
			Book b = new Book(Long.parseLong(bd.getName()), p);
			int n = Integer.parseInt(p.getProperty("chapters", "0"));
			for (int i = 1; i <= n; i++) {
				byte[] t = StubServer.readFile(new File(bd, i + ".txt"));
				// chapter ids are numbers, as the app reads them: the book id, then the chapter's number in 3 digits
				b.chapters.add(new Chapter(i - 1, String.valueOf(b.id * 1000 + i), p.getProperty("chapter." + i, "Chapter " + i),
						t == null ? "" : new String(t, StandardCharsets.UTF_8),
						Integer.parseInt(p.getProperty("coin." + i, "0"))));
			}
			// the readers' paragraph comments: comment.N=chapter number|paragraph index|yyyy-MM-dd HH:mm|text
			File comments = new File(bd, "paragraph-comments.properties");
			Properties pc = comments.isFile() ? props(comments) : new Properties();
			for (int i = 1; pc.getProperty("comment." + i) != null; i++) {
				String[] f = pc.getProperty("comment." + i).split("\\|", 4);
				try {
					b.paragraphComments.add(new ParagraphComment(String.valueOf(b.id * 1000 + Integer.parseInt(f[0])), Integer.parseInt(f[1]),
							new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(f[2]).getTime(), f[3]));
				} catch (java.text.ParseException e) {
					throw new IllegalStateException("bad time in " + comments, e);
				}
			}
			("comic".equals(p.getProperty("type")) ? c.comics : c.books).add(b);
		}
		return c;
	}

	private static Properties props(File f) {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f, e);
		}
		return p;
	}

	Book book(String id) {
		for (Book b : books) {
			if (String.valueOf(b.id).equals(id)) {
				return b;
			}
		}
		for (Book b : comics) {
			if (String.valueOf(b.id).equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** The page pictures of a comic's chapter (books/<id>/<n>/), in name order; empty for a text book. */
	List<File> comicPages(Book b, Chapter ch) {
		File[] files = new File(dir, "books/" + b.id + "/" + (ch.index + 1)).listFiles();
		List<File> pages = new ArrayList<>();
		if (files != null) {
			Arrays.sort(files);
			pages.addAll(Arrays.asList(files));
		}
		return pages;
	}

	List<String> categories() {
		Set<String> set = new LinkedHashSet<>();
		for (Book b : books) {
			set.add(b.category);
		}
		return new ArrayList<>(set);
	}

	List<Book> inCategory(String category) {
		List<Book> list = new ArrayList<>();
		for (Book b : books) {
			if (b.category.equals(category)) {
				list.add(b);
			}
		}
		return list;
	}

	byte[] cover(String bookId) {
		return StubServer.readFile(new File(dir, "books/" + bookId + "/cover.png"));
	}

	byte[] file(String relative) {
		if (relative.contains("..")) {
			return null;
		}
		return StubServer.readFile(new File(dir, relative));
	}
}
