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

	/** The binary answer of an action; null for the actions answered with a web page. */
	static byte[] answer(final Catalogue c, int action, final Map<String, String> q) {
		switch (action) {
			case 141:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						response141(w, c, StubServer.intParam(q, "lastListIndex", 0));
					}
				});
			case 142:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						response142(w, c, StubServer.intParam(q, "listId", 1), StubServer.intParam(q, "skipBooks", 0));
					}
				});
			case 143:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						response143(w, c);
					}
				});
			case 144:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						response144(w, c, StubServer.intParam(q, "pi", 1), StubServer.intParam(q, "ps", 20));
					}
				});
			case 117: {
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						chapters(w, book, StubServer.intParam(q, "pi", 1), StubServer.intParam(q, "ps", 50));
					}
				});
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
					return Wire.answer(10011, "Your balance is not enough for this chapter (" + ch.coin + " coins).", new Wire.Body() {
						@Override
						public void write(Wire w) {
							buy(w, bookId, ch);
						}
					});
				}
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						buy(w, bookId, ch);
					}
				});
			}
			case 1001: {
				// sign-in stand-in: a platform id and token give that user's plain session, else the guest
				final String openId = q.get("openid");
				final boolean signedIn = openId != null && openId.length() > 0 && q.get("accesstoken") != null
						&& q.get("accesstoken").length() > 0;
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.l(signedIn ? 100000L + (openId.hashCode() & 0xffffL) : 0L).s(signedIn ? "fb_" + openId : "")
								.s(signedIn ? openId : "").s("").i(0).i(0).i(0).b(false).b(false);
					}
				});
			}
			case 8001: {
				// a book's detail as a style page (zone/style/StyleResponse): head, chapters, bottom menu
				final Catalogue.Book book = c.book(q.get("id"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				final String shelf = "ndaction:pushtoshelf(bookid=" + book.id + "&bookname=" + java.net.URLEncoder.encode(book.title) + "&url="
						+ java.net.URLEncoder.encode(readHref(book)) + ")";
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.s(book.title).s(readHref(book)).s(shelf).i(2);
						w.rec(new Wire.Body() {
							@Override
							public void write(Wire w) {
								w.i(0x0100).s("").i(0).s("").i(1).rec(new Wire.Body() {
									@Override
									public void write(Wire w) {
										w.s(book.title).s(book.author).s(StubServer.base() + "/cover/" + book.id + ".png")
												.s(book.intro).s(readHref(book));
									}
								});
							}
						});
						w.rec(new Wire.Body() {
							@Override
							public void write(Wire w) {
								w.i(0x0200).s("Chapters").i(0).s("").arr(book.chapters, new Wire.Item<Catalogue.Chapter>() {
									@Override
									public void write(Wire w, Catalogue.Chapter ch) {
										w.s(ch.name + (ch.coin > 0 ? " (" + ch.coin + " coins)" : "")).s("ndaction:readonline("
												+ api() + "?actionid=117&BookId=" + book.id + "&pi=1&ps=50," + (ch.index - 1) + ")");
									}
								});
							}
						});
						// bottom menu: add to shelf (type 0), download (type 6)
						w.i(2);
						w.rec(new Wire.Body() {
							@Override
							public void write(Wire w) {
								w.i(0).i(0).s("").s(shelf);
							}
						});
						w.rec(new Wire.Body() {
							@Override
							public void write(Wire w) {
								w.i(6).i(0).s("").s("ndaction:download(" + api() + "?actionid=117&BookId=" + book.id + "&pi=1&ps=50)");
							}
						});
					}
				});
			}
			case 1013: {
				// shelf update sync: newest chapter of each posted book id the catalogue has, updated now
				final List<Catalogue.Book> found = new ArrayList<>();
				for (String id : String.valueOf(q.get("bookids")).split(",")) {
					Catalogue.Book b = c.book(id.trim());
					if (b != null) {
						found.add(b);
					}
				}
				final String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.s("1013").s("").i(300).arr(found, new Wire.Item<Catalogue.Book>() {
							@Override
							public void write(Wire w, Catalogue.Book b) {
								Catalogue.Chapter last = b.chapters.isEmpty() ? null : b.chapters.get(b.chapters.size() - 1);
								w.s(String.valueOf(b.id)).s(last == null ? "" : last.id).s(last == null ? "" : last.name)
										.s(b.title).s(readHref(b)).s("0").s(now).s(String.valueOf(b.chapters.size())).empty();
							}
						});
					}
				});
			}
			case 8004: {
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.i((int) book.id).s(book.title).s(readHref(book));
					}
				});
			}
			case 3907:
				// reading reward: a new reader is offered the first-reading task once per chapter
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.s("Reading reward").s("Keep reading to earn 10 gift coins").s("").s("Claim").s("").i(1).b(true);
					}
				});
			case 40122: {
				// whole-book offer: the book's title and the sum of its chapters' coins
				final Catalogue.Book book = c.book(q.get("bookid"));
				if (book == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						int price = 0;
						for (Catalogue.Chapter ch : book.chapters) {
							price += ch.coin;
						}
						w.s(book.title).i(price);
					}
				});
			}
			case 40034:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						pops(w, c);
					}
				});
			case 50037:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						coupons(w, c, StubServer.intParam(q, "maxid", 0));
					}
				});
			case 1202:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.s(c.store.getProperty("deeplink", ""));
					}
				});
			case 9002:
				if (Integer.parseInt(c.store.getProperty("push.id", "0")) <= StubServer.intParam(q, "lastid", -1)) {
					return Wire.answer(10001, "no new message", null);
				}
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						push(w, c, StubServer.intParam(q, "lastid", -1));
					}
				});
			case 3707:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						coinShop(w, c);
					}
				});
			case 40046:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						signWeek(w);
					}
				});
			case 40047:
				// making up a missed day costs a chance the new user does not have
				return Wire.answer(10012, "No chance left to make up a missed day.", null);
			case 40048:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.b(false).b(false).s("");
						w.arr(Arrays.asList(1, 2, 3), new Wire.Item<Integer>() {
							@Override
							public void write(Wire i, Integer id) {
								i.i(id).s(StubServer.base() + "/img/icon.png");
							}
						});
					}
				});
			case 40049:
				return Wire.answer(10013, "Sign in on more days to draw a prize.", null);
			case 40026: {
				// end of a book: the other books of the catalogue are recommended
				final String bookId = q.get("bookid");
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						endOfBook(w, c, bookId);
					}
				});
			}
			case 400061: {
				// bonus chapters: nobody has rewarded the book yet, one empty page and the rules
				final int ps = StubServer.intParam(q, "ps", 20);
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.i(0).i(5).none();
						w.rec(new Wire.Body() {
							@Override
							public void write(Wire p) {
								p.i(1).i(1).i(ps).i(0);
							}
						});
						w.s("").i(0);
						w.arr(Arrays.asList("Every 100 coins of rewards adds a bonus chapter.", "At most 5 bonus chapters a day."),
								new Wire.Item<String>() {
									@Override
									public void write(Wire r, String rule) {
										r.s(rule);
									}
								});
					}
				});
			}
			case 40071:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						vipTerms(w);
					}
				});
			case 1204:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						userCentre(w, q.get("account"));
					}
				});
			case 50043: {
				// reading time of an online book: a catalogue book and 1 s to 12 h (ReadTimeReporter2's cap)
				int time = StubServer.intParam(q, "time", -1);
				if (c.book(q.get("bookid")) == null) {
					return Wire.answer(-1, "no such book", null);
				}
				return time > 0 && time <= 12 * 3600 ? Wire.answer(StubServer.OK, "", null)
						: Wire.answer(-1, "bad reading time " + time, null);
			}
			case 8100:
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.arr(errorTypes(c), new Wire.Item<String>() {
							@Override
							public void write(Wire t, String type) {
								t.i(Integer.parseInt(type.substring(0, type.indexOf('|')))).s(type.substring(type.indexOf('|') + 1));
							}
						});
					}
				});
			case 8101:
				// an error report names one of 8100's kinds
				for (String type : errorTypes(c)) {
					if (type.startsWith(StubServer.intParam(q, "errortypeid", -1) + "|")) {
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
				return Wire.answer(StubServer.OK, "", new Wire.Body() {
					@Override
					public void write(Wire w) {
						w.i(book.comments).b(false).s("").b(false).i(Integer.parseInt(c.store.getProperty("chapterInterval", "0")));
					}
				});
			}
			case 1303: {
				// daily sign-in push on (1) or off (0)
				int status = StubServer.intParam(q, "signpushstatus", -1);
				return status == 0 || status == 1 ? Wire.answer(StubServer.OK, "", null) : Wire.answer(-1, "bad status", null);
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
	 * -1 after the last page.
	 */
	static void response141(Wire w, Catalogue c, int lastListIndex) {
		int count = c.categories().size() + 1;
		int from = Math.max(0, Math.min(lastListIndex, count));
		int to = Math.min(count, from + LISTS_PER_PAGE);
		List<Integer> ids = new ArrayList<>();
		for (int i = from; i < to; i++) {
			ids.add(i + 1);
		}
		w.i(to < count ? to : -1).i(0);
		w.arr(ids, new Wire.Item<Integer>() {
			@Override
			public void write(Wire w, Integer listId) {
				bookList(w, c, listId, 0);
			}
		});
		w.i(300);
	}

	/** List 1 holds every book ("New books"), list n+1 the books of the n-th category. */
	static List<Catalogue.Book> listBooks(Catalogue c, int listId) {
		if (listId <= 1 || listId - 2 >= c.categories().size()) {
			return c.books;
		}
		return c.inCategory(c.categories().get(listId - 2));
	}

	/** BookListViewDto: header, books, tags, banner; the books turned by {@code skip}. */
	static void bookList(Wire w, final Catalogue c, final int listId, int skip) {
		final List<Catalogue.Book> all = listBooks(c, listId);
		final List<Catalogue.Book> books = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			books.add(all.get((i + skip) % all.size()));
		}
		final String title = listId <= 1 ? "New books" : c.categories().get(listId - 2);
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire h) {
				h.i(listId).s(title).i(0).s(listId <= 1 ? "a1" : "a2").s("").s("").s("").i(0).i(1).i(Math.min(3, books.size())).s("list" + listId);
			}
		});
		w.arr(books, new Wire.Item<Catalogue.Book>() {
			@Override
			public void write(Wire b, Catalogue.Book book) {
				bookInfo(b, book);
			}
		});
		w.none();
		w.none();
	}

	/** BookInfoViewDto. */
	static void bookInfo(Wire w, final Catalogue.Book b) {
		w.l(b.id).s(b.title);
		w.arr(Arrays.asList(b.category), new Wire.Item<String>() {
			@Override
			public void write(Wire t, String tag) {
				t.s(tag);
			}
		});
		w.s(b.intro);
		w.empty();
		w.s(detailHref(b)).s(readHref(b)).s(StubServer.base() + "/cover/" + b.id + ".png");
		w.s(String.valueOf(b.readNum)).s(b.author).s(String.valueOf(b.wordCount));
		w.i(0).i(0).i(0).i(0);
	}

	static void response142(Wire w, final Catalogue c, final int listId, final int skipBooks) {
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire l) {
				bookList(l, c, listId, skipBooks + 1);
			}
		});
		w.i(skipBooks + 1);
	}

	/** Response143: one group with a category per catalogue category. */
	static void response143(Wire w, final Catalogue c) {
		w.arr(Arrays.asList("Categories"), new Wire.Item<String>() {
			@Override
			public void write(Wire g, String caption) {
				g.s(caption).i(0).s("").s(String.valueOf(c.books.size())).s("classify");
				g.arr(c.categories(), new Wire.Item<String>() {
					@Override
					public void write(Wire i, String cat) {
						i.s(cat).s(StubServer.base() + "/img/icon.png")
								.s("ndaction:toinweb(" + StubServer.base() + "/search?keyword=" + cat + ")").s("cat_" + cat);
					}
				});
			}
		});
	}

	/** Response144: the books by read count, page {@code pi} of size {@code ps}, with the filters. */
	static void response144(Wire w, Catalogue c, final int pi, final int ps) {
		final List<Catalogue.Book> sorted = StubServer.byReadNum(c);
		final int from = Math.max(0, (pi - 1) * ps);
		final List<Catalogue.Book> page = from >= sorted.size() ? new ArrayList<Catalogue.Book>()
				: sorted.subList(from, Math.min(sorted.size(), from + Math.max(ps, 1)));
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire r) {
				r.arr(page, new Wire.Item<Catalogue.Book>() {
					@Override
					public void write(Wire b, Catalogue.Book book) {
						bookInfo(b, book);
					}
				});
				r.i(sorted.size());
				filter(r, 1, "Popular");
				filter(r, 0, "All");
				filter(r, 0, "This week");
			}
		});
	}

	private static void filter(Wire w, final int id, final String title) {
		w.arr(Arrays.asList(title), new Wire.Item<String>() {
			@Override
			public void write(Wire f, String t) {
				f.i(id).s(t).b(true).s("filter" + id);
			}
		});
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
			w.rec(new Wire.Body() {
				@Override
				public void write(Wire r) {
					r.s(ch.id).s(ch.name).s(ch.coin > 0 ? "1" : "0").s(ch.id + ".zip").s(String.valueOf(ch.coin)).s(ch.id)
							.s(String.valueOf(ch.coin)).s("").s("").i(0).i(ch.index).b(ch.coin > 0).i(0).i(0);
				}
			});
		}
		final int pages = size == 0 ? 1 : (b.chapters.size() + size - 1) / size;
		final int index = Math.max(pi, 1);
		final int pageSize = size;
		final int records = b.chapters.size();
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire p) {
				p.i(index).i(pages).i(pageSize).i(records);
			}
		});
		w.s("0").s("1").i(0).s("").i(0).s("").i(0).i(0).i(0).i(0).s("").b(false).s("").s("");
		w.none().s("").s("").b(false);
		w.i(1).rec(new Wire.Body() {
			@Override
			public void write(Wire d) {
				d.s(b.title).s(StubServer.base() + "/cover/" + b.id + ".png").s(b.author).s(b.category);
			}
		});
		w.s("").i(0);
		w.empty().empty().none().none().none();
		w.i(0);
		w.empty().empty().empty().empty().empty().empty().empty();
	}

	/** Response_3707 (coin shop): the coin bundles of store.properties (coin.N=title|price|coins|itemId). */
	static void coinShop(Wire w, final Catalogue c) {
		List<String[]> items = new ArrayList<>();
		for (int i = 1; c.store.getProperty("coin." + i) != null; i++) {
			items.add(c.store.getProperty("coin." + i).split("\\|"));
		}
		final int[] index = {0};
		w.arr(items, new Wire.Item<String[]>() {
			@Override
			public void write(Wire w, String[] f) {
				int id = ++index[0];
				w.i(id).s(f[0]).s(f[2] + " coins").s("").s("").s("").i(id).s(f[3]).i(0).s("");
				w.i(Float.floatToIntBits(Float.parseFloat(f[1]))).b(id == 1).i(0).b(false).b(false).s("");
				w.i(Integer.parseInt(f[2])).i((int) (Float.parseFloat(f[1]) * 100)).none().s("").i(0).s("").l(0L);
				w.s("").s("").s("").s("").s("").s("").i(0).i(0);
			}
		});
		w.l(0L).none().none().s("").b(false).s("").empty().empty().none().i(0).b(false);
	}

	/** BuyResponse (20002): the chapter's file for a free chapter; a paid one is not bought (unpaid). */
	static void buy(Wire w, String bookId, Catalogue.Chapter ch) {
		boolean free = ch.coin <= 0;
		w.s(free ? StubServer.base() + "/ch/" + bookId + "/" + ch.id + ".zip" : "").s("").i(0).s("").i(0).s("").s("");
		w.i(0).i(0).i(free ? 0 : ch.coin);
		w.empty().empty().b(false).empty().none();
		w.i(free ? 0 : 1).s(free ? "" : "This chapter costs " + ch.coin + " coins.").s("").s("").s("").i(free ? 0 : 1);
		w.empty().empty().empty().empty().i(0).empty().empty().b(false).i(0);
	}

	/** Response_40046: this week (Monday to Sunday) of a user who has not signed in yet. */
	static void signWeek(Wire w) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		final int today = cal.get(java.util.Calendar.DAY_OF_YEAR);
		cal.setFirstDayOfWeek(java.util.Calendar.MONDAY);
		cal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
		List<java.util.Calendar> days = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			days.add((java.util.Calendar) cal.clone());
			cal.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}
		int past = 0;
		for (java.util.Calendar d : days) {
			if (d.get(java.util.Calendar.DAY_OF_YEAR) < today) {
				past++;
			}
		}
		w.b(false).i(0).i(past).i(1).i(10).i(70);
		w.arr(days, new Wire.Item<java.util.Calendar>() {
			@Override
			public void write(Wire i, java.util.Calendar d) {
				int doy = d.get(java.util.Calendar.DAY_OF_YEAR);
				i.s(new java.text.SimpleDateFormat("yyyyMMdd").format(d.getTime())).i(doy < today ? 2 : 0).i(0)
						.b(doy == today).b(false);
			}
		});
		w.none().none().none().s("").i(0).none().none();
		w.s(StubServer.base() + "/pages/help.html").s("").s("").s("").s("").s("").s("").s("").s("");
	}

	/** Response_40026: no ads, the catalogue's other books, no reward / comment / gift links. */
	static void endOfBook(Wire w, Catalogue c, String bookId) {
		List<Catalogue.Book> others = new ArrayList<>();
		for (Catalogue.Book b : c.books) {
			if (!String.valueOf(b.id).equals(bookId)) {
				others.add(b);
			}
		}
		w.none();
		w.arr(others, new Wire.Item<Catalogue.Book>() {
			@Override
			public void write(Wire i, Catalogue.Book b) {
				String first = b.chapters.isEmpty() ? "" : b.chapters.get(0).name;
				i.i((int) b.id).s(b.title).s(b.category).s(first).s("").s("").s(StubServer.base() + "/cover/" + b.id + ".png")
						.s(b.intro).i(1).s(readHref(b));
			}
		});
		w.s("").s("The End").b(false).s("").s("").s("").i(0).i(0);
	}

	/** Response_40071: two VIP terms (pay type 1, privilege code 1), none chosen yet. */
	static void vipTerms(Wire w) {
		w.arr(Arrays.asList("1 month|4.99", "12 months|39.99"), new Wire.Item<String>() {
			@Override
			public void write(Wire i, String term) {
				String[] t = term.split("\\|");
				i.i(1).i(1).i(0).s("vip_" + t[0].replace(' ', '_')).s(t[1]).i(1);
			}
		});
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire way) {
				way.arr(Arrays.asList(1), new Wire.Item<Integer>() {
					@Override
					public void write(Wire cfg, Integer type) {
						cfg.i(1).i(1).i(type);
					}
				});
			}
		});
	}

	/** Response_1204: the personal page of {@code account} (guest when empty): nobody has coins. */
	static void userCentre(Wire w, final String account) {
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire u) {
				u.s(account == null || account.isEmpty() ? "Guest" : account).s("").s("").s("").i(0).i(0).i(0).s("").i(0).b(false).b(false);
			}
		});
		w.rec(new Wire.Body() {
			@Override
			public void write(Wire c) {
				c.s("VIP").s("Read every book without ads.").s("Open").s("ndaction:tovipcenter()");
			}
		});
		w.none().none().none().i(0).b(false).empty();
	}

	/** Response_40034: the pop-ups of store.properties (pop.N.*). */
	static void pops(Wire w, final Catalogue c) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 1; c.store.getProperty("pop." + i + ".img") != null; i++) {
			ids.add(i);
		}
		w.arr(ids, new Wire.Item<Integer>() {
			@Override
			public void write(Wire p, Integer i) {
				String k = "pop." + i + ".";
				p.i(i).i(0).s(StubServer.base() + c.store.getProperty(k + "img")).s(c.store.getProperty(k + "href", ""))
						.s(c.store.getProperty(k + "begin", "")).s(c.store.getProperty(k + "end", ""));
			}
		});
	}

	/** The kinds of error of the report dialog: "id|name" from store.properties (errortype.N=name). */
	static List<String> errorTypes(Catalogue c) {
		List<String> types = new ArrayList<>();
		for (int i = 1; c.store.getProperty("errortype." + i) != null; i++) {
			types.add(i + "|" + c.store.getProperty("errortype." + i));
		}
		return types;
	}

	/**
	 * Response_50037: the coupons of store.properties (coupon.N = name|money|needCharge|endTime)
	 * newer than the highest id the app has shown ({@code maxId}), and the highest id there is.
	 */
	static void coupons(Wire w, Catalogue c, int maxId) {
		List<String[]> items = new ArrayList<>();
		int i = 1;
		for (; c.store.getProperty("coupon." + i) != null; i++) {
			if (i > maxId) {
				items.add((i + "|" + c.store.getProperty("coupon." + i)).split("\\|"));
			}
		}
		w.i(i - 1);
		w.arr(items, new Wire.Item<String[]>() {
			@Override
			public void write(Wire t, String[] f) {
				t.i(Integer.parseInt(f[0])).s(f[1]).s("").i(Integer.parseInt(f[2])).i(Integer.parseInt(f[3])).i(0).s(f[4]).s(f[4]).s("");
			}
		});
	}

	/** PushMessageResponse: the reminder of store.properties (sent when newer than the last one shown). */
	static void push(Wire w, Catalogue c, int lastId) {
		w.i(Integer.parseInt(c.store.getProperty("push.id", "0"))).s(c.store.getProperty("push.title", "")).s(c.store.getProperty("push.content", ""))
				.s(c.store.getProperty("push.url", "")).i(Integer.parseInt(c.store.getProperty("push.interval", "24")));
	}
}
