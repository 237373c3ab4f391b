package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The protocol actions of the stand-in server: each answer is computed from the catalogue and
 * written field by field in the order of the app's parser of that answer
 * (netprotocol/parser/elements/X_Parser).
 */
final class Actions {
	private Actions() {
	}

	/** A successful answer with the given body. */
	static byte[] ok(Wire.Body body) {
		return Wire.answer(StubServer.OK, "", body);
	}

	/** The binary answer of an action; null for the actions answered with a web page. */
	static byte[] answer(final Catalogue c, int action, final Map<String, String> q) {
		switch (action) {
			case 141:
				return ok(w -> response141(w, c, StubServer.intParam(q, "channelId", 1), StubServer.intParam(q, "lastListIndex", 0)));
			case 142:
				return ok(w -> response142(w, c, StubServer.intParam(q, "listId", 1), StubServer.intParam(q, "skipBooks", 0)));
			case 143:
				return ok(w -> response143(w, c));
			case 144:
				return ok(w -> response144(w, c, StubServer.intParam(q, "pi", 1), StubServer.intParam(q, "ps", 20)));
			case 117: {
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return ok(w -> chapters(w, book, StubServer.intParam(q, "pi", 1), StubServer.intParam(q, "ps", 50)));
			}
			case 20002: {
				Catalogue.Book book = c.book(q.get("bookid"));
				final Catalogue.Chapter ch = book == null ? null : book.chapter(q.get("chapterid"));
				if (ch == null) {
					return Wire.answer(-1, "no such chapter", null);
				}
				final String bookId = String.valueOf(book.id);
				if (ch.coin > 0) {
					// billing stand-in: nobody has coins, so a paid chapter is never bought
					return Wire.answer(10011, "Your balance is not enough for this chapter (" + ch.coin + " coins).", w -> buy(w, bookId, ch, book.adReadSpace));
				}
				return ok(w -> buy(w, bookId, ch, book.adReadSpace));
			}
			case 20023: {
				// a batch purchase from a chapter to the end: billing stand-in, nobody has the coins for paid ones
				Catalogue.Book book = c.book(q.get("bookid"));
				Catalogue.Chapter from = book == null ? null : book.chapter(q.get("chapterid"));
				if (from == null) {
					return Wire.answer(-1, "no such chapter", null);
				}
				int price = 0;
				for (Catalogue.Chapter ch : book.chapters.subList(from.index, book.chapters.size())) {
					price += ch.coin;
				}
				return price > 0 ? Wire.answer(10011, "Your balance is not enough for these chapters (" + price + " coins).", null)
						: Wire.answer(StubServer.OK, "", null);
			}
			case 20018: {
				// Action_20018_Response: the chapter preview; nobody has coins, so a paid chapter is not bought
				Catalogue.Book book = c.book(q.get("bookid"));
				final Catalogue.Chapter ch = book == null ? null : book.chapter(q.get("chapterid"));
				if (ch == null) {
					return Wire.answer(-1, "no such chapter", null);
				}
				final String bookId = String.valueOf(book.id);
				return ok(w -> {
					boolean free = ch.coin <= 0;
					w.i(0).i(0).i(free ? 0 : ch.coin).b(free).b(false).b(free);
					w.s(free ? StubServer.base() + "/ch/" + bookId + "/" + ch.id + ".zip" : "").s("");
					w.empty();
					notEnough(w, bookId, ch);
					w.s(free ? "" : "This chapter costs " + ch.coin + " coins.").b(false).empty().none();
					w.i(0).s("").s("").s("").i(free ? 0 : 1);
					w.empty().empty().empty().empty().empty().i(0).empty().empty().b(false).i(0);
				});
			}
			case 1001: {
				// sign-in stand-in: a platform id and token give that user's plain session (and the
				// session id its requests carry from then on); a signed-in session id gives its user; else the guest
				final boolean granted = q.get("openid") != null && q.get("openid").length() > 0 && q.get("accesstoken") != null
						&& q.get("accesstoken").length() > 0;
				final String openId = granted ? q.get("openid") : signedInOpenId(q);
				final boolean signedIn = openId != null;
				return ok(w -> w.l(signedIn ? 100000L + (openId.hashCode() & 0xffffL) : 0L).s(signedIn ? "fb_" + openId : "")
						.s(signedIn ? openId : "").s("").i(0).i(0).i(0).b(false).b(false).s(signedIn ? SESSION_PREFIX + openId : ""));
			}
			case 8001: {
				// a book's detail as a style page (zone/style/StyleResponse): head, chapters, bottom menu
				final Catalogue.Book book = c.book(q.get("id"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				final String shelf = "ndaction:pushtoshelf(bookid=" + book.id + "&bookname=" + java.net.URLEncoder.encode(book.title) + "&url="
						+ java.net.URLEncoder.encode(readHref(book)) + ")";
				return ok(w -> {
					w.s(book.title).s(readHref(book)).s(shelf).i(3);
					w.rec(r -> r.i(0x0100).s("").i(0).s("").i(1).rec(o -> o.s(book.title).s(book.author).s(StubServer.base() + "/cover/" + book.id + ".png")
							.s(book.intro).s(readHref(book))));
					w.rec(r -> r.i(0x0200).s("Chapters").i(0).s("").arr(book.chapters, (o, ch) -> o.s(ch.name + (ch.coin > 0 ? " (" + ch.coin + " coins)" : ""))
							.s("ndaction:readonline(" + api() + "?actionid=117&BookId=" + book.id + "&pi=1&ps=50," + ch.index + ")")));
					// the book's bonus chapters (ChapterAddMoreActivity, 400061)
					w.rec(r -> r.i(0x0200).s("Bonus chapters").i(0).s("").i(1).rec(o -> o.s("Bonus chapters").s("ndaction:bookaddupdate(bookid=" + book.id + ")")));
					// bottom menu: add to shelf (type 0), download (type 6): the book as one text file, named after it,
					// asked first (show_dialog)
					w.i(2);
					w.rec(r -> r.i(0).i(0).s("").s(shelf));
					w.rec(r -> r.i(6).i(0).s("").s("ndaction:download(url=" + java.net.URLEncoder.encode(StubServer.base() + "/down/" + book.id + ".txt")
							+ "&name=" + java.net.URLEncoder.encode(book.title + ".txt") + "&show_dialog=1)"));
				});
			}
			case 1013: {
				// shelf update sync: newest chapter of each posted book id the catalogue has (once each: the app
				// can post an id twice), updated now
				final List<Catalogue.Book> found = new ArrayList<>();
				for (String id : new java.util.LinkedHashSet<>(java.util.Arrays.asList(String.valueOf(q.get("bookids")).split(",")))) {
					Catalogue.Book b = c.book(id.trim());
					if (b != null) {
						found.add(b);
					}
				}
				final String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
				return ok(w -> {
					w.s("1013").s("").i(300).arr(found, (r, b) -> {
						Catalogue.Chapter last = b.chapters.isEmpty() ? null : b.chapters.get(b.chapters.size() - 1);
						r.s(String.valueOf(b.id)).s(last == null ? "" : last.id).s(last == null ? "" : last.name)
								.s(b.title).s(readHref(b)).s("0").s(now).s(String.valueOf(b.chapters.size())).empty();
					});
				});
			}
			case 8004: {
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return ok(w -> w.i((int) book.id).s(book.title).s(readHref(book)));
			}
			case 3907:
				// reading reward: a new reader is offered the first-reading task once per chapter
				return ok(w -> w.s("Reading reward").s("Keep reading to earn 10 gift coins").s("").s("Claim").s("").i(1).b(true));
			case 40122: {
				// whole-book offer: the book's title and the sum of its chapters' coins
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return ok(w -> {
					int price = 0;
					for (Catalogue.Chapter ch : book.chapters) {
						price += ch.coin;
					}
					w.s(book.title).i(price);
				});
			}
			case 40034:
				return ok(w -> pops(w, c));
			case 50037:
				return ok(w -> coupons(w, c, StubServer.intParam(q, "maxid", 0)));
			case 1202:
				return ok(w -> w.s(c.store.getProperty("deeplink", "")));
			case 90186:
				// the shelf's ad slot (ShelfAdInfo): where it goes among the books and the units that fill it
				return ok(w -> {
					w.rec(r -> {
						r.i(1).i(Integer.parseInt(c.store.getProperty("shelfad.every", "4")))
								.i(Integer.parseInt(c.store.getProperty("shelfad.position", "2"))).s("");
						r.arr(Arrays.asList(c.store.getProperty("shelfad.units", "").split(",")), (o, unit) -> o.s(unit).i(2).i(0).i(0).i(0));
						r.b(false).i(Integer.parseInt(c.store.getProperty("shelfad.max", "1")));
					});
				});
			case 41000: {
				// a chat message sent to ToUserId: its time and sequence number; the answer waits for 41004
				final String[] sent = Chat.send(q.get("touserid"), q.get("message"));
				return ok(w -> w.s(sent[0]).i(Integer.parseInt(sent[1])).empty());
			}
			case 41004: {
				// the oldest chat message waiting for the reader (an empty record when none)
				final String[] m = Chat.next();
				return ok(w -> {
					if (m == null) {
						w.empty().s("").b(false);
						return;
					}
					w.rec(r -> r.s(m[2]).l(Long.parseLong(m[1])).i(1).s(m[3]).i(Integer.parseInt(m[1])));
					w.s(m[0]).b(Chat.waiting() > 0);
				});
			}
			case 9003: { // the plug-ins of a type; type 1: the PDF engine, its package at /plugin/pdf.zip
				final List<String> ids = StubServer.intParam(q, "type", 0) == 1 ? Arrays.asList("pdf") : new ArrayList<String>();
				return ok(w -> {
					w.arr(ids, (t, id) -> {
						int size = StubServer.pluginPackage(id).length;
						String shown = size < 1048576 ? (size + 1023) / 1024 + "K" : String.format(java.util.Locale.ROOT, "%.2fM", size / 1048576.0);
						t.s(id).s(shown).s(StubServer.base() + "/plugin/" + id + ".zip");
					});
				});
			}
			case 9002:
				if (Integer.parseInt(c.store.getProperty("push.id", "0")) <= StubServer.intParam(q, "lastid", -1)) {
					return Wire.answer(10001, "no new message", null);
				}
				return ok(w -> push(w, c, StubServer.intParam(q, "lastid", -1)));
			case 3707:
				return ok(w -> coinShop(w, c));
			case 3708:
				return ok(w -> bundles(w, c));
			case 3709:
				return ok(w -> retention(w, c));
			case 33001:
				return ok(w -> vipCentre(w, c));
			case 33002:
				return ok(w -> {
					// the catalogue's books are the VIP's free books; nobody is VIP (unpaid), so none can be taken
					w.arr(c.books, (b, book) -> b.i((int) book.id).s(book.title).b(false).s(readHref(book)));
					w.i(1).s("Free books are for VIP members.\nOne book a week.");
				});
			case 33003:
				return Wire.answer(10012, "Only VIP members can take free books.", null);
			case 3503:
				return ok(w -> points(w));
			case 3505:
				// the new reader has finished no task yet
				return Wire.answer(10012, "Finish the task first.", null);
			case 400101: {
				// the gifts for the author of a book: nobody has coins or points, nobody sent one yet
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return ok(w -> gifts(w, c, book));
			}
			case 400102:
				// a gift costs coins; nobody has any (billing answers unpaid)
				return Wire.answer(10011, "Your balance is not enough for this gift.", null);
			case 3604:
				return ok(w -> mallHome(w, c));
			case 3607:
				return ok(w -> mallGoods(w, c, StubServer.intParam(q, "recommendid", 0), StubServer.intParam(q, "pageindex", 1)));
			case 3603:
				// buying a good of the mall costs coins; nobody has any (billing answers unpaid)
				return c.store.getProperty("good." + StubServer.intParam(q, "goodsid", -1)) == null
						? Wire.answer(-1, "no such good", null) : Wire.answer(10011, "Your balance is not enough for this good.", null);
			case 3609:
				// my rebates: nobody can buy a good (3603 answers not enough coins), so nobody has a rebate; an empty page
				return ok(w -> w.i(0).s("").b(false).none().rec(p -> p.i(StubServer.intParam(q, "pageindex", 1)).i(1)
						.i(StubServer.intParam(q, "pagesize", 20)).i(0)).i(0).i(0));
			case 3614:
				// the rebate rules of store.properties (rebaterule.N=question|answer): answer, question; the page's picture
				return ok(w -> w.arr(records(c, "rebaterule.", false, 2), (r, f) -> r.s(f[1]).s(f[0])).s(StubServer.base() + "/img/icon.png"));
			case 50028:
				// the promotion account: nobody has friends in a circle, so no commission; what commission turns into
				// (promote.N=commission|coins of store.properties)
				return ok(w -> w.s("0.00").s("0.00").none().i(0).none().s("0.00")
						.arr(records(c, "promote.", false, 2), (r, f) -> r.i(Integer.parseInt(f[0])).i(Integer.parseInt(f[1]))).i(0).i(0));
			case 3602: {
				final String[] good = c.store.getProperty("good." + StubServer.intParam(q, "goodsid", -1), "").split("\\|");
				if (good.length < 5) {
					return Wire.answer(-1, "no such good", null);
				}
				return ok(w -> mallGood(w, good));
			}
			case 121: {
				// a reader's profile: the own one (no UserId) of the signed-in user or the guest, with the week's reading
				// time it reported (50043) and its rank by it; nothing written yet
				final boolean own = q.get("userid") == null || q.get("userid").isEmpty();
				final String openId = own ? signedInOpenId(q) : null;
				final long week = own ? weekReadTime(user(q)) : 0L;
				final int rank = own ? weekRank(user(q)) : 0;
				return ok(w -> {
					w.s("").none().none().s("Comments").s("").s("").s("Recently read").none();
					w.rec(u -> u.s(StubServer.base() + "/img/icon.png").s("").s(StubServer.base() + "/img/icon.png").s("")
							.b(true).i(0).s(openId == null ? "Guest" : "fb_" + openId).i(rank).i(0).l(week));
					w.rec(v -> v.s("").s("VIP").s("Open").s("ndaction:tovipcenter()"));
				});
			}
			case 7001: {
				// a reader's action on a book: a vote (ActionId 1) for a catalogue book is taken, the reader's first
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null || !"1".equals(q.get("actionid.1"))) {
					return Wire.answer(-1, book == null ? "no such book" : "unknown reader action", null);
				}
				return Wire.answer(StubServer.OK, "Thanks for your vote!", w -> w.i(1).i(1));
			}
			case 10301:
				// the VIP terms to buy (one SVIP term, two VIP terms, no upgrade); nobody is VIP yet
				return ok(w -> {
					Wire.Item<String> vipTerm = (i, term) -> {
						String[] t = term.split("\\|");
						String id = "vip_" + t[0].replace(' ', '_');
						i.i(Integer.parseInt(t[1])).s(t[0]).s("").s(id).s(id).i(0).i(0).s("").s("").i(Integer.parseInt(t[1])).b(false);
					};
					w.arr(Arrays.asList("SVIP year|7999"), vipTerm).s("SVIP").s("VIP");
					w.arr(Arrays.asList("1 month|499", "12 months|3999"), vipTerm);
					w.none().i(0).i(0).none().i(0).s("").s("").i(0);
				});
			case 40046:
				return ok(w -> signWeek(w, user(q)));
			case 40047:
				// making up a missed day costs a chance the new user does not have
				return Wire.answer(10012, "No chance left to make up a missed day.", null);
			case 40048:
				return ok(w -> {
					w.b(false).b(false).s("");
					w.arr(Arrays.asList(1, 2, 3), (i, id) -> i.i(id).s(StubServer.base() + "/img/icon.png"));
				});
			case 40049:
				return Wire.answer(10013, "Sign in on more days to draw a prize.", null);
			case 40026: {
				// end of a book: the other books of the catalogue are recommended
				final String bookId = q.get("bookid");
				return ok(w -> endOfBook(w, c, bookId));
			}
			case 400061: {
				// bonus chapters: nobody has rewarded the book yet, one empty page and the rules
				final int ps = StubServer.intParam(q, "ps", 20);
				return ok(w -> {
					w.i(0).i(5).none();
					w.rec(p -> p.i(1).i(1).i(ps).i(0));
					w.s("").i(0);
					w.arr(Arrays.asList("Every 100 coins of rewards adds a bonus chapter.", "At most 5 bonus chapters a day."),
							(r, rule) -> r.s(rule));
				});
			}
			case 40071:
				return ok(w -> vipTerms(w));
			case 1204:
				return ok(w -> userCentre(w, c, signedInOpenId(q), weekReadTime(user(q))));
			case 50043: {
				// reading time of an online book: a catalogue book and 1 s to 12 h (ReadTimeReporter2's cap), kept for the user
				int time = StubServer.intParam(q, "time", -1);
				if (c.book(q.get("bookid")) == null) {
					return Wire.answer(-1, "no such book", null);
				}
				if (time <= 0 || time > 12 * 3600) {
					return Wire.answer(-1, "bad reading time " + time, null);
				}
				readTime(user(q), time);
				return Wire.answer(StubServer.OK, "", null);
			}
			case 8100:
				// the kinds of error of the report dialog (errortype.N=name)
				return ok(w -> w.arr(records(c, "errortype.", true, 2), (t, type) -> t.i(Integer.parseInt(type[0])).s(type[1])));
			case 8101:
				// an error report names one of 8100's kinds
				for (String[] type : records(c, "errortype.", true, 2)) {
					if (type[0].equals(String.valueOf(StubServer.intParam(q, "errortypeid", -1)))) {
						return Wire.answer(StubServer.OK, "", null);
					}
				}
				// the top menu's chapter report (ReadErrorReportActivity) names no kind: the reader's words are the report
				if (q.get("errortypeid") == null && q.get("feedback") != null && q.get("feedback").trim().length() > 0) {
					return Wire.answer(StubServer.OK, "", null);
				}
				return Wire.answer(-1, "unknown error type", null);
			case 80009: {
				final Catalogue.Book book = c.book(q.get("bid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return ok(w -> w.i(book.comments).b(false).s("").b(book.robotVoice).i(Integer.parseInt(c.store.getProperty("chapterInterval", "0"))));
			}
			case 40078: // privacy choice (OperateType 2 agreed, 1 declined) of a user
				return q.get("userid") != null && !q.get("userid").isEmpty() && StubServer.intParam(q, "operatetype", 0) > 0
						? Wire.answer(StubServer.OK, "", null) : Wire.answer(-1, "no user or choice", null);
			case 1301:
				return ok(w -> languages(w, c));
			case 1016:
				return ok(w -> splashAdverts(w, c));
			case 1303: {
				// daily sign-in push on (1) or off (0)
				int status = StubServer.intParam(q, "signpushstatus", -1);
				return status == 0 || status == 1 ? Wire.answer(StubServer.OK, "", null) : Wire.answer(-1, "bad status", null);
			}
			case 31002:
			case 31003: {
				// the readers' paragraph comments of a chapter: 31002 each commented paragraph's count and newest
				// comment, 31003 a page (pi, ps) of one paragraph's (PIndex) comments, newest first
				final Catalogue.Book book = c.book(q.get("bookid"));
				final Catalogue.Chapter ch = book == null ? null : book.chapter(q.get("chapterid"));
				if (ch == null) {
					return Wire.answer(-1, "no such chapter", null);
				}
				if (action == 31002) {
					return ok(w -> paragraphCounts(w, book, ch));
				}
				final List<Catalogue.ParagraphComment> all = paragraphComments(book, ch, StubServer.intParam(q, "pindex", -1));
				final int pi = Math.max(1, StubServer.intParam(q, "pi", 1));
				final int ps = Math.max(1, StubServer.intParam(q, "ps", 20));
				return ok(w -> w.arr(all.subList(Math.min(all.size(), (pi - 1) * ps), Math.min(all.size(), pi * ps)), (r, pc) -> paragraphComment(r, pc))
						.rec(p -> p.i(pi).i(Math.max(1, (all.size() + ps - 1) / ps)).i(ps).i(all.size())));
			}
			case 146:
			case 8104:
			case 50051: // reading started (ReadTimeReporter2)
				// reports: taken, nothing to answer
				return Wire.answer(StubServer.OK, "", null);
			case 5001:
				return null;
			default:
				return Wire.answer(-1, "unknown action " + action, null);
		}
	}

	/**
	 * Response_3708 (coin bundles, the newer page): the bundles of store.properties
	 * (bundle.N=title|price|coins|gift a day|days|itemId), none bought.
	 */
	static void bundles(Wire w, final Catalogue c) {
		final List<String[]> cards = records(c, "bundle.", false, 0);
		w.none().none().empty().none().none().none().s("").s("").b(true);
		w.rec(n -> {
			final int[] id = {0};
			n.s("Coin bundles").s("Coins at once and gift coins every day");
			n.arr(cards, (d, f) -> {
				int coins = Integer.parseInt(f[2]);
				int gift = Integer.parseInt(f[3]);
				int days = Integer.parseInt(f[4]);
				int total = coins + gift * days;
				int price = (int) Math.round(Double.parseDouble(f[1]) * 100);
				d.l(++id[0]).s(f[0] + " " + f[1]).i(id[0]).s(f[5]).i(total).i(total).i(coins).i(0).i(0).s("")
						.i(gift).i(gift).b(false).i(id[0]).i(days).i(0).none().b(false).none().i(0).s("").i(price).s("")
						.s(String.valueOf(total)).s(String.valueOf(total)).s(String.valueOf(coins)).s("0").s("0")
						.s(String.valueOf(gift)).s(String.valueOf(gift));
			});
			n.i(0).none().none().i(0).none();
		});
	}

	/** Response_3709: the offer of store.properties (retention.*) to a reader leaving the coin shop. */
	static void retention(Wire w, Catalogue c) {
		w.rec(ticket(c, "retention.left")).s(c.store.getProperty("retention.remark", "")).rec(ticket(c, "retention.right"))
				.i(Integer.parseInt(c.store.getProperty("retention.seconds", "0"))).s(c.store.getProperty("retention.subtitle", ""))
				.s(c.store.getProperty("retention.title", "")).i(2);
	}

	/** TicketReturn: a side of the retention offer (retention.left/right = title|amount|extra's title|extra). */
	static Wire.Body ticket(Catalogue c, String key) {
		final String[] f = (c.store.getProperty(key, "") + "|||").split("\\|", -1);
		return t -> t.s(f[0]).s(f[1]).s(f[2]).s(f[3]);
	}

	/**
	 * Response_33001 (VIP centre) of a reader who is not VIP: the catalogue's books and their
	 * categories, the privileges, the VIP task link and an "Open VIP" button.
	 */
	static void vipCentre(Wire w, final Catalogue c) {
		final List<String> cates = new ArrayList<>();
		for (Catalogue.Book b : c.books) {
			if (!cates.contains(b.category)) {
				cates.add(b.category);
			}
		}
		final List<String> icons = Arrays.asList("No ads", "Free books every week", "VIP badge");
		w.none();
		w.rec(f -> f.arr(c.books, (b, book) -> b.s(book.title).s(StubServer.base() + "/cover/" + book.id + ".png").s(detailHref(book)))
				.s("More").s("ndaction:toviptask()").s("VIP books"));
		w.rec(f -> f.s("More").s("ndaction:toinweb(" + StubServer.base() + "/store/home.html)").s("VIP categories").arr(cates, (t, cate) -> t.s(StubServer.base() + "/img/icon.png").s(cate).s("")));
		for (int k = 0; k < 2; k++) {
			w.arr(icons, (i, text) -> i.s(StubServer.base() + "/img/icon.png").s(text));
		}
		for (int k = 0; k < 2; k++) {
			w.rec(t -> t.s("VIP task").s("ndaction:toviptask()").s("Take a free book every week").s("Free books"));
		}
		w.i(0);
		for (int k = 0; k < 2; k++) {
			w.rec(u -> u.s("Open VIP").s("").b(true));
		}
	}

	/**
	 * Response_3503 (points page) of a new reader: no points, not signed in by this request, the
	 * daily tasks unfinished, no rewarded-video unit.
	 */
	static void points(Wire w) {
		w.i(0).i(0);
		w.arr(Arrays.asList("1|Sign in today|ndaction:tosignin()", "2|Read a book|ndaction:tobookstore()"), (t, task) -> {
			String[] f = task.split("\\|");
			t.i(Integer.parseInt(f[0])).s(f[1]).s(f[2]).b(false).b(false);
		});
		w.none().none();
	}

	/**
	 * Response400101: the author of {@code book}, the gifts of store.properties (gift.N=name|coins),
	 * the first one chosen, and the preset quantities (giftnum.N); the reader has no coins or points,
	 * no gift was sent.
	 */
	static void gifts(Wire w, Catalogue c, final Catalogue.Book book) {
		List<String[]> gifts = records(c, "gift.", true, 0);
		w.rec(a -> a.s(StubServer.base() + "/img/icon.png").s(book.author).s(book.title).s("Author"));
		w.i(0);
		w.arr(gifts, (g, f) -> {
			int id = Integer.parseInt(f[0]);
			g.s(StubServer.base() + "/img/icon.png").i(Integer.parseInt(f[2])).s(f[2] + " coins").s("Send").s("").l(id).i(id == 1 ? 1 : 0)
					.s("").s("").i(1).s(f[1]).b(true).s("");
		});
		w.arr(records(c, "giftnum.", false, 0), (n, f) -> n.i(Integer.parseInt(f[0])));
		w.i(0).none();
	}

	/** Response_3604: the mall categories of store.properties (mall.category.N), each sorted by price or newest. */
	static void mallHome(Wire w, Catalogue c) {
		w.s("#ffffff");
		w.arr(records(c, "mall.category.", true, 2), (k, cate) -> {
			k.s(cate[1]).i(Integer.parseInt(cate[0]));
			k.arr(Arrays.asList("1|Price", "2|Newest"), (t, sort) -> t.i(Integer.parseInt(sort.substring(0, 1))).s(sort.substring(2)));
		});
		w.rec(t -> t.s("")); // no tip picture: the catalogue has none to show on the mall's home
		w.s("Search goods");
	}

	/** Response_3607: one page (all goods) of the goods of a category of store.properties (good.N), 0 for all. */
	static void mallGoods(Wire w, Catalogue c, int category, int page) {
		final List<String[]> goods = new ArrayList<>();
		for (String[] f : records(c, "good.", true, 0)) {
			if (page == 1 && (category == 0 || Integer.parseInt(f[4]) == category)) {
				goods.add(f);
			}
		}
		w.s("#ffffff").rec(p -> p.i(1).i(1).i(20).i(goods.size()));
		w.arr(goods, (g, f) -> g.s("").s(StubServer.base() + "/img/icon.png").s(f[1]).i(Integer.parseInt(f[2])).s("").i(Integer.parseInt(f[0])).s("4")
				.i(Integer.parseInt(f[4])));
	}

	/** Response_3602: a good of store.properties (name|price|original price|category|coupon). */
	static void mallGood(Wire w, final String[] good) {
		w.arr(Arrays.asList("Take the coupon", "Buy in the shop", "Get the money back"), (s, step) -> s.s(step).s(StubServer.base() + "/img/icon.png"));
		w.rec(k -> k.i(Integer.parseInt(good[4])));
		w.s("");
		w.arr(Arrays.asList(StubServer.base() + "/img/icon.png"), (i, url) -> i.s(url));
		w.s(good[0]).i(Integer.parseInt(good[2])).i(Integer.parseInt(good[1])).s("");
		w.rec(n -> n.b(false).s("").s("").s(""));
		w.i(Integer.parseInt(good[2]) - Integer.parseInt(good[1]));
	}

	/**
	 * The comment service (NewResComment.ashx): action postquestion takes a comment with some
	 * text on a catalogue book.
	 */
	static byte[] comment(Catalogue c, Map<String, String> q) {
		if (!"postquestion".equals(q.get("action")) || c.book(q.get("bookid")) == null) {
			return Wire.answer(-1, "no such book", null);
		}
		String content = q.get("content");
		return content == null || content.trim().isEmpty() ? Wire.answer(-1, "Write something first.", null)
				: Wire.answer(StubServer.OK, "Comment sent.", null);
	}

	/** The readers' comments on a paragraph of a chapter, newest first. */
	static List<Catalogue.ParagraphComment> paragraphComments(Catalogue.Book book, Catalogue.Chapter ch, int paragraph) {
		List<Catalogue.ParagraphComment> found = new ArrayList<>();
		for (Catalogue.ParagraphComment pc : book.paragraphComments) {
			if (pc.chapterId.equals(ch.id) && pc.paragraph == paragraph) {
				found.add(pc);
			}
		}
		found.sort((a, b) -> Long.compare(b.time, a.time));
		return found;
	}

	/** Response_31002: per paragraph of the chapter with comments (in order): no secret one, the count, the newest, the index. */
	static void paragraphCounts(Wire w, Catalogue.Book book, Catalogue.Chapter ch) {
		java.util.TreeSet<Integer> paragraphs = new java.util.TreeSet<>();
		for (Catalogue.ParagraphComment pc : book.paragraphComments) {
			if (pc.chapterId.equals(ch.id)) {
				paragraphs.add(pc.paragraph);
			}
		}
		w.arr(new ArrayList<>(paragraphs), (r, paragraph) -> {
			List<Catalogue.ParagraphComment> all = paragraphComments(book, ch, paragraph);
			r.i(0).i(all.size()).arr(all.subList(0, 1), (e, pc) -> paragraphComment(e, pc)).i(paragraph);
		});
	}

	/** PCommentEntity: not secret, chapter id, text, paragraph index, time written (ms). */
	static void paragraphComment(Wire w, Catalogue.ParagraphComment pc) {
		w.i(0).s(pc.chapterId).s(pc.text).i(pc.paragraph).l(pc.time);
	}

	/** The session id the sign-in stand-in hands out: this prefix and the platform id. */
	static final String SESSION_PREFIX = "fbsession-";

	/** The platform id of the signed-in user whose session id the request carries, else null. */
	static String signedInOpenId(Map<String, String> q) {
		String sid = q.get("sessionid");
		return sid != null && sid.startsWith(SESSION_PREFIX) && sid.length() > SESSION_PREFIX.length()
				? sid.substring(SESSION_PREFIX.length()) : null;
	}

	static String api() {
		return StubServer.base() + "/api";
	}

	static String detailHref(Catalogue.Book b) {
		return "ndaction:readbyte(" + api() + "?actionid=8001&id=" + b.id + "&type=0&dstat=1)";
	}

	static String readHref(Catalogue.Book b) {
		return "ndaction:readonline(" + api() + "?actionid=117&BookId=" + b.id + "&pi=1&ps=50,0)";
	}

	/** Book lists per page of 141. */
	static final int LISTS_PER_PAGE = 2;

	/**
	 * Response141: skip, skipBooks, book lists, nextUpdateTimeSpan. A page holds the lists from
	 * lastListIndex on, LISTS_PER_PAGE at most; skip is the index of the next page's first list,
	 * -1 after the last page. The recommend channel (1) holds every list; the channel of a list's id
	 * (a category's, as the web store's showBookList opens it) that list alone.
	 */
	static void response141(Wire w, Catalogue c, int channelId, int lastListIndex) {
		int count = listCount(c);
		if (channelId > 1 && channelId <= count) {
			w.i(-1).i(0);
			w.arr(Arrays.asList(channelId), (r, listId) -> bookList(r, c, listId, 0));
			w.i(300);
			return;
		}
		int from = Math.max(0, Math.min(lastListIndex, count));
		int to = Math.min(count, from + LISTS_PER_PAGE);
		List<Integer> ids = new ArrayList<>();
		for (int i = from; i < to; i++) {
			ids.add(i + 1);
		}
		w.i(to < count ? to : -1).i(0);
		w.arr(ids, (r, listId) -> bookList(r, c, listId, 0));
		w.i(300);
	}

	/**
	 * List 1 holds every book ("New books", style a1), list n+1 the books of the n-th category
	 * (a2), then the lists of store.properties (list.N = style|title|listType|buttonText), each
	 * of every book: one of each row style the store draws.
	 */
	static int listCount(Catalogue c) {
		return 1 + c.categories().size() + numbers(c, "list.", "").size();
	}

	/** The store.properties fields of a list past the categories, null for list 1 and the categories. */
	static String[] extraList(Catalogue c, int listId) {
		int n = listId - 1 - c.categories().size();
		String def = n < 1 ? null : c.store.getProperty("list." + n);
		return def == null ? null : (def + "|||").split("\\|", -1);
	}

	static List<Catalogue.Book> listBooks(Catalogue c, int listId) {
		if (listId <= 1 || listId - 2 >= c.categories().size()) {
			return c.books;
		}
		return c.inCategory(c.categories().get(listId - 2));
	}

	/** BookListViewDto: header, books, tags, banner (a banner per book for the s styles); the books turned by {@code skip}. */
	static void bookList(Wire w, final Catalogue c, final int listId, int skip) {
		final List<Catalogue.Book> all = listBooks(c, listId);
		final List<Catalogue.Book> books = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			books.add(all.get((i + skip) % all.size()));
		}
		final String[] extra = extraList(c, listId);
		final String title = extra != null ? extra[1] : listId <= 1 ? "New books" : c.categories().get(listId - 2);
		final String style = extra != null ? extra[0] : listId <= 1 ? "a1" : "a2";
		final String button = extra != null ? extra[3] : "";
		w.rec(h -> h.i(listId).s(title).i(extra != null && extra[2].length() > 0 ? Integer.parseInt(extra[2]) : 0).s(style)
				.s(button.isEmpty() ? "" : "ndaction:toinweb(" + StubServer.base() + "/store/home.html)").s(button).s("")
				.i(0).i(1).i(Math.min(3, books.size())).s("list" + listId));
		w.arr(books, (b, book) -> {
			bookInfo(b, book);
			if ("h7".equals(style) && !book.chapters.isEmpty()) {
				// the reading panel's book (EndChapterBookInfoDto): its first chapter's name and file
				b.s(book.chapters.get(0).name).s(StubServer.base() + "/ch/" + book.id + "/" + book.chapters.get(0).id + ".zip");
			}
		});
		// the topics row (s1) carries the tags of store.properties (topic.N = name|link)
		w.arr("s1".equals(style) ? records(c, "topic.", false, 2) : new ArrayList<String[]>(), (t, f) -> t.s(f[0]).s(f[1]));
		if (!style.startsWith("s")) {
			w.none();
			return;
		}
		w.arr(books, (b, book) -> b.s(String.valueOf(book.id)).s(book.title).s(book.author).s(StubServer.base() + "/cover/" + book.id + ".png")
				.s(detailHref(book)).i(0).none().i(0).i(0));
	}

	/** BookInfoViewDto. */
	static void bookInfo(Wire w, final Catalogue.Book b) {
		w.l(b.id).s(b.title);
		w.arr(Arrays.asList(b.category), (t, tag) -> t.s(tag));
		w.s(b.intro);
		w.empty();
		w.s(detailHref(b)).s(readHref(b)).s(StubServer.base() + "/cover/" + b.id + ".png");
		w.s(String.valueOf(b.readNum)).s(b.author).s(String.valueOf(b.wordCount));
		w.i(0).i(0).i(0).i(0);
	}

	static void response142(Wire w, final Catalogue c, final int listId, final int skipBooks) {
		w.rec(l -> bookList(l, c, listId, skipBooks + 1));
		w.i(skipBooks + 1);
	}

	/** Response143: one group with a category per catalogue category. */
	static void response143(Wire w, final Catalogue c) {
		w.arr(Arrays.asList("Categories"), (g, caption) -> {
			g.s(caption).i(0).s("").s(String.valueOf(c.books.size())).s("classify");
			g.arr(c.categories(), (i, cat) -> i.s(cat).s(StubServer.base() + "/img/icon.png")
					.s("ndaction:toinweb(" + StubServer.base() + "/search?keyword=" + cat + ")").s("cat_" + cat));
		});
	}

	/** Response144: the books by read count, page {@code pi} of size {@code ps}, with the filters. */
	static void response144(Wire w, Catalogue c, final int pi, final int ps) {
		final List<Catalogue.Book> sorted = StubServer.byReadNum(c);
		final int from = Math.max(0, (pi - 1) * ps);
		final List<Catalogue.Book> page = from >= sorted.size() ? new ArrayList<Catalogue.Book>()
				: sorted.subList(from, Math.min(sorted.size(), from + Math.max(ps, 1)));
		w.rec(r -> {
			r.arr(page, (b, book) -> bookInfo(b, book));
			r.i(sorted.size());
			filter(r, 1, "Popular");
			filter(r, 0, "All");
			filter(r, 0, "This week");
		});
	}

	private static void filter(Wire w, final int id, final String title) {
		w.arr(Arrays.asList(title), (f, t) -> f.i(id).s(t).b(true).s("filter" + id));
	}

	/** GetChaptersResponse (117). */
	static void chapters(Wire w, final Catalogue.Book b, int pi, int ps) {
		w.s("").s(b.title).s(StubServer.base() + "/ch/" + b.id + "/").s(StubServer.base() + "/ch/" + b.id + "/").s("");
		int size = ps <= 0 ? b.chapters.size() : ps;
		int from = pi <= 1 ? 0 : (pi - 1) * size;
		List<Catalogue.Chapter> page = from >= b.chapters.size() ? new ArrayList<Catalogue.Chapter>()
				: b.chapters.subList(from, Math.min(b.chapters.size(), from + size));
		w.i(page.size());
		for (final Catalogue.Chapter ch : page) {
			w.rec(r -> r.s(ch.id).s(ch.name).s(ch.coin > 0 ? "1" : "0").s(ch.id + ".zip").s(String.valueOf(ch.coin)).s(ch.id)
					.s(String.valueOf(ch.coin)).s("").s("").i(0).i(ch.index).b(ch.coin > 0).i(0).i(0));
		}
		final int pages = size == 0 ? 1 : (b.chapters.size() + size - 1) / size;
		final int index = Math.max(pi, 1);
		final int pageSize = size;
		final int records = b.chapters.size();
		w.rec(p -> p.i(index).i(pages).i(pageSize).i(records));
		w.s("0").s("1").i(0).s("").i(0).s("").i(0).i(0).i(0).i(0).s("").b(false).s("").s("");
		w.none().s("").s("").b(false);
		w.i(1).rec(d -> d.s(b.title).s(StubServer.base() + "/cover/" + b.id + ".png").s(b.author).s(b.category));
		w.s("").i(0);
		w.empty().empty().none().none().none();
		w.i(0);
		w.empty().empty().empty().empty().empty().empty().empty();
	}

	/** Response_3707 (coin shop): the coin bundles of store.properties (coin.N=title|price|coins|itemId). */
	static void coinShop(Wire w, final Catalogue c) {
		final int[] index = {0};
		w.arr(records(c, "coin.", false, 0), (r, f) -> {
			int id = ++index[0];
			r.i(id).s(f[0]).s(f[2] + " coins").s("").s("").s("").i(id).s(f[3]).i(0).s("");
			r.i(Float.floatToIntBits(Float.parseFloat(f[1]))).b(id == 1).i(0).b(false).b(false).s("");
			r.i(Integer.parseInt(f[2])).i((int) (Float.parseFloat(f[1]) * 100)).none().s("").i(0).s("").l(0L);
			r.s("").s("").s("").s("").s("").s("").i(0).i(0);
		});
		w.l(0L).none().none().s("").b(false).s("").empty().empty().none().i(0).b(false);
	}

	/**
	 * Response_20002_AmountNotEnough of a paid chapter: its first line, shown above the pay panel, its
	 * price (the coins to recharge: nobody has any; no charge text, so the button names them), the
	 * price as the panel's tip, and the panel's link to the whole-book offer (40122).
	 */
	static void notEnough(Wire w, final String bookId, final Catalogue.Chapter ch) {
		if (ch.coin <= 0) {
			w.empty();
			return;
		}
		w.rec(r -> {
			r.s(ch.text.split("\n")[0]).i(ch.coin);
			r.arr(Arrays.asList("ndaction:openwholebookpurchasealert(bookid=" + bookId + ")"), (o, link) -> o.s("Buy the whole book").s(link));
			r.s("ndaction:rechargecoin(pickchannel=1)").s("").s("This chapter costs " + ch.coin + " coins.").s("").s("");
		});
	}

	/**
	 * BuyResponse (20002): the chapter's file for a free chapter; a paid one is not bought (unpaid).
	 * A book read with ads (adReadSpace > 0) says so, with its ad-reading mode (Response_20002_AdReadMode),
	 * and gives a paid chapter's file too: it is read with the ads instead of coins.
	 */
	static void buy(Wire w, String bookId, Catalogue.Chapter ch, final int adReadSpace) {
		boolean free = ch.coin <= 0;
		w.s(free || adReadSpace > 0 ? StubServer.base() + "/ch/" + bookId + "/" + ch.id + ".zip" : "").s("").i(0).s("").i(0).s("").s("");
		w.i(0).i(0).i(free ? 0 : ch.coin);
		w.empty();
		notEnough(w, bookId, ch);
		w.b(adReadSpace > 0);
		if (adReadSpace > 0) {
			// one native unit (code 2), a charge item (the recharge that reads on without ads), the
			// page space, no foot links, no defaults
			w.rec(r -> {
				r.i(1).rec(o -> o.i(2).s("read-native"));
				r.i(1).rec(o -> o.s("Recharge to read without ads").s("ndaction:rechargecoin(pickchannel=1)"));
				r.i(adReadSpace).i(0).s("").s("").s("").s("").s("");
			});
		} else {
			w.empty();
		}
		if (free) {
			w.none();
		} else {
			// the batch offer of a paid chapter (MulityWMLInfo): it and the chapters after it, bought by 20023
			w.arr(Arrays.asList(ch), (o, from) -> o.s("This chapter and the ones after it").s("from " + from.coin + " coins")
					.s(api() + "?actionid=20023&batch=1").i(from.coin).i(from.coin).s("").b(true).s("batch1").s("").s(""));
		}
		w.i(free ? 0 : 1).s(free ? "" : "This chapter costs " + ch.coin + " coins.").s("").s("").s("").i(free ? 0 : 1);
		w.empty().empty().empty().empty().i(0).empty().empty().b(false).i(0);
	}

	/** The days (yyyyMMdd) each user signed in on (40046). */
	private static final Map<String, java.util.Set<String>> signDays = new java.util.HashMap<>();

	/** The reading time each user reported (50043): {when, seconds} per report. */
	private static final Map<String, List<long[]>> readTimes = new java.util.HashMap<>();

	/** Whose request it is: the signed-in user's platform id, else the guest of the device (guid). */
	static String user(Map<String, String> q) {
		String openId = signedInOpenId(q);
		return openId != null ? openId : "guest:" + q.get("guid");
	}

	/** Monday 00:00 of this week. */
	static java.util.Calendar monday() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setFirstDayOfWeek(java.util.Calendar.MONDAY);
		cal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.set(java.util.Calendar.MINUTE, 0);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		return cal;
	}

	static synchronized void readTime(String user, int seconds) {
		readTimes.computeIfAbsent(user, u -> new ArrayList<>()).add(new long[] {System.currentTimeMillis(), seconds});
	}

	/** The seconds {@code user} reported reading this week. */
	static synchronized long weekReadTime(String user) {
		long from = monday().getTimeInMillis();
		long sum = 0;
		for (long[] r : readTimes.getOrDefault(user, new ArrayList<long[]>())) {
			sum += r[0] >= from ? r[1] : 0;
		}
		return sum;
	}

	/** 1 + the users who read longer this week; 0 for a user who read nothing this week. */
	static synchronized int weekRank(String user) {
		long mine = weekReadTime(user);
		int rank = mine > 0 ? 1 : 0;
		for (String other : readTimes.keySet()) {
			rank += mine > 0 && weekReadTime(other) > mine ? 1 : 0;
		}
		return rank;
	}

	/**
	 * Response_40046: this week (Monday to Sunday) of {@code user}: the first opening of a day signs
	 * that day in (its 10 coins shown once, isSigned false); the count, the missed days and the week's
	 * coins come from the user's sign-in days.
	 */
	static synchronized void signWeek(Wire w, String user) {
		final java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd");
		final String today = format.format(new java.util.Date());
		final java.util.Set<String> signed = signDays.computeIfAbsent(user, u -> new java.util.HashSet<>());
		boolean signedBefore = !signed.add(today);
		java.util.Calendar cal = monday();
		List<String> days = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			days.add(format.format(cal.getTime()));
			cal.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}
		int missed = 0;
		int week = 0;
		for (String d : days) {
			week += signed.contains(d) ? 1 : 0;
			missed += !signed.contains(d) && d.compareTo(today) < 0 ? 1 : 0;
		}
		// no chance to make up a missed day (40047)
		w.b(signedBefore).i(signed.size()).i(missed).i(0).i(10).i(10 * week);
		// a day: signed in (1), missed (3), to come (0)
		w.arr(days, (i, d) -> i.s(d).i(signed.contains(d) ? 1 : d.compareTo(today) < 0 ? 3 : 0).i(0).b(d.equals(today)).b(false));
		w.none().none().none().s("").i(0).none().none();
		w.s(StubServer.base() + "/pages/help.html").s("").s("").s("").s("").s("").s("").s("").s("").s("ndaction:tojifencenter()");
	}

	/** Response_40026: no ads, the catalogue's other books, the book's gift page as gift and reward link, no comment link. */
	static void endOfBook(Wire w, Catalogue c, String bookId) {
		List<Catalogue.Book> others = new ArrayList<>();
		for (Catalogue.Book b : c.books) {
			if (!String.valueOf(b.id).equals(bookId)) {
				others.add(b);
			}
		}
		w.none();
		w.arr(others, (i, b) -> {
			String first = b.chapters.isEmpty() ? "" : b.chapters.get(0).name;
			i.i((int) b.id).s(b.title).s(b.category).s(first).s("").s("").s(StubServer.base() + "/cover/" + b.id + ".png")
					.s(b.intro).i(1).s(readHref(b));
		});
		String gift = "ndaction:togiftdetail(bookid=" + bookId + ")";
		w.s("").s("The End").b(false).s(gift).s("").s(gift).i(0).i(0);
	}

	/** Response_40071: two VIP terms (pay type 1, privilege code 1), none chosen yet. */
	static void vipTerms(Wire w) {
		w.arr(Arrays.asList("1 month|4.99", "12 months|39.99"), (i, term) -> {
			String[] t = term.split("\\|");
			i.i(1).i(1).i(0).s("vip_" + t[0].replace(' ', '_')).s(t[1]).i(1);
		});
		w.rec(way -> way.arr(Arrays.asList(1), (cfg, type) -> cfg.i(1).i(1).i(type)));
	}

	/**
	 * Response_1204: the personal page of the signed-in user {@code openId} (the guest when null):
	 * nobody has coins; the menu of store.properties (menu.N=title|link), and sign-out for a
	 * signed-in user; the week's reading time (seconds) the user reported (50043).
	 */
	static void userCentre(Wire w, Catalogue c, final String openId, final long week) {
		w.rec(u -> u.s(openId == null ? "Guest" : "fb_" + openId).s("").s("").s("").i(0).i(0).i(0).s("").i((int) week).b(false).b(false));
		w.rec(r -> r.s("VIP").s("Read every book without ads.").s("Open").s("ndaction:tovipcenter()"));
		List<String[]> menu = records(c, "menu.", false, 2);
		if (openId != null) {
			menu.add(new String[] {"Sign out", "ndaction:logout(Sign out of fb_" + openId + "?)"});
		}
		final int[] id = {0};
		w.none().none().arr(menu, (n, item) -> n.s("").s(item[0]).i(0).s(item[1]).s("").l(++id[0]).i(0).s(""));
		w.i(0).b(false).empty();
	}

	/** Response_40034: the pop-ups of store.properties (pop.N.*). */
	static void pops(Wire w, final Catalogue c) {
		w.arr(numbers(c, "pop.", ".img"), (p, i) -> {
			String k = "pop." + i + ".";
			p.i(i).i(0).s(StubServer.base() + c.store.getProperty(k + "img")).s(c.store.getProperty(k + "href", ""))
					.s(c.store.getProperty(k + "begin", "")).s(c.store.getProperty(k + "end", ""));
		});
	}

	/** Response_1301: the languages of store.properties (lang.N = id|name). */
	static void languages(Wire w, Catalogue c) {
		w.arr(records(c, "lang.", false, 2), (p, lang) -> p.i(Integer.parseInt(lang[0].trim())).s(lang[1]));
	}

	/** Response_1016: the splash adverts of store.properties (splash.N.*), in PandaAdvInfo's wire order. */
	static void splashAdverts(Wire w, final Catalogue c) {
		w.arr(numbers(c, "splash.", ".img"), (p, i) -> {
			String k = "splash." + i + ".";
			p.i(i).s(StubServer.base() + c.store.getProperty(k + "img")).s(c.store.getProperty(k + "href", ""))
					.s(c.store.getProperty(k + "begin", "")).s(c.store.getProperty(k + "end", ""))
					.i(Integer.parseInt(c.store.getProperty(k + "duration", "3")))
					.i(Integer.parseInt(c.store.getProperty(k + "showtimes", "1")))
					.i(Integer.parseInt(c.store.getProperty(k + "fullscreen", "0")))
					.s(c.store.getProperty(k + "gdsid", ""));
		});
	}

	/** The numbers 1, 2, … of the keys {@code prefix}N{@code suffix} of store.properties, up to the first one missing. */
	static List<Integer> numbers(Catalogue c, String prefix, String suffix) {
		List<Integer> numbers = new ArrayList<>();
		for (int i = 1; c.store.getProperty(prefix + i + suffix) != null; i++) {
			numbers.add(i);
		}
		return numbers;
	}

	/**
	 * The entries {@code prefix}1, {@code prefix}2, … of store.properties split at "|" into at most
	 * {@code limit} fields (0: all), each after its number when {@code numbered}.
	 */
	static List<String[]> records(Catalogue c, String prefix, boolean numbered, int limit) {
		List<String[]> records = new ArrayList<>();
		for (int i : numbers(c, prefix, "")) {
			records.add(((numbered ? i + "|" : "") + c.store.getProperty(prefix + i)).split("\\|", limit));
		}
		return records;
	}

	/**
	 * Response_50037: the coupons of store.properties (coupon.N = name|money|needCharge|endTime)
	 * newer than the highest id the app has shown ({@code maxId}), and the highest id there is.
	 */
	static void coupons(Wire w, Catalogue c, int maxId) {
		List<String[]> all = records(c, "coupon.", true, 0);
		w.i(all.size());
		w.arr(all.subList(Math.max(0, Math.min(maxId, all.size())), all.size()), (t, f) -> t.i(Integer.parseInt(f[0])).s(f[1]).s("").i(Integer.parseInt(f[2])).i(Integer.parseInt(f[3])).i(0).s(f[4]).s(f[4]).s(""));
	}

	/** PushMessageResponse: the reminder of store.properties (sent when newer than the last one shown). */
	static void push(Wire w, Catalogue c, int lastId) {
		w.i(Integer.parseInt(c.store.getProperty("push.id", "0"))).s(c.store.getProperty("push.title", "")).s(c.store.getProperty("push.content", ""))
				.s(c.store.getProperty("push.url", "")).i(Integer.parseInt(c.store.getProperty("push.interval", "24")));
	}

	/**
	 * The chat of the stand-in server: a message sent to a user is answered by that user (an
	 * agent's reply quoting it), kept until the reader fetches it. Each message gets the next
	 * sequence number.
	 */
	static final class Chat {
		private static final java.util.ArrayDeque<String[]> waiting = new java.util.ArrayDeque<>();
		private static int seq;

		private static String now() {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		}

		/** {time, sequence} of the message sent; the reply {from, sequence, text, time} waits. */
		static synchronized String[] send(String to, String message) {
			String ts = now();
			int sent = ++seq;
			waiting.add(new String[] {to == null ? "" : to, String.valueOf(++seq), "We have your message: " + message, ts});
			return new String[] {ts, String.valueOf(sent)};
		}

		static synchronized String[] next() {
			return waiting.poll();
		}

		static synchronized int waiting() {
			return waiting.size();
		}
	}
}
