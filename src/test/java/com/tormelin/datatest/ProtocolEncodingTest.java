/*
 * Builds byte arrays in the wire encoding with the small writer W and checks how NetReader, the
 * parser factory and Response141 decode them. W writes big-endian ints and longs through
 * DataOutputStream, writes strings as a length-prefixed run of UTF-8 bytes, and writes records as
 * a length prefix followed by a finished body W. The tests check four rules: record bounds let a
 * reader skip trailing fields or get defaults past a record's end, booleans come back as raw
 * bytes, two ad classes share a leading layout, and an answer is a result header followed by its
 * body.
 */
package com.tormelin.datatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Rules of the one byte encoding NetReader defines (and the stand-in server writes). */
public class ProtocolEncodingTest {

	/** Little writer of the encoding for the tests. */
	static final class W {
		/**
		 * Every write lands in this buffer, and bytes() copies it out, so a body W must be
		 * complete before rec wraps it.
		 */
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bos);

		W i(int v) throws IOException {
			out.writeInt(v);
			return this;
		}

		W l(long v) throws IOException {
			out.writeLong(v);
			return this;
		}

		W b(int v) throws IOException {
			out.writeByte(v);
			return this;
		}

		/**
		 * The prefix counts UTF-8 bytes, not chars: the three-character CJK title in the second
		 * test takes 9 bytes, so its prefix is 9.
		 */
		W s(String v) throws IOException {
			byte[] d = v.getBytes(StandardCharsets.UTF_8);
			out.writeInt(d.length);
			out.write(d);
			return this;
		}

		/**
		 * The 4-byte length in front of the body is what the first test relies on for the reader
		 * to know where a record stops.
		 */
		W rec(W body) throws IOException {
			byte[] d = body.bytes();
			out.writeInt(d.length);
			out.write(d);
			return this;
		}

		byte[] bytes() {
			return bos.toByteArray();
		}
	}

	@Test
	public void recordEndSkipsUnknownFieldsAndReadsPastTheEndGiveDefaults() throws IOException {
		// The record holds 7, "known" and an extra string; 42 sits after the record, so recordEnd
		// must jump over the unread string for 42 to be read next.
		byte[] data = new W().rec(new W().i(7).s("known").s("unknown later field")).i(42).bytes();
		NetReader r = new NetReader(data);
		r.recordBegin();
		assertEquals(7, r.readInt());
		assertEquals("known", r.readString());
		r.recordEnd();
		assertEquals(42, r.readInt());

		// This record holds only the int 1. The test expects reads past its end to return 0, ""
		// and 0L without consuming the 9 outside, which recordEnd then reaches.
		NetReader shortRec = new NetReader(new W().rec(new W().i(1)).i(9).bytes());
		shortRec.recordBegin();
		assertEquals(1, shortRec.readInt());
		assertEquals(0, shortRec.readInt());
		assertEquals("", shortRec.readString());
		assertEquals(0L, shortRec.readInt64());
		shortRec.recordEnd();
		assertEquals(9, shortRec.readInt());
	}

	@Test
	public void stringsAreUtf8AndOnlyOneIsTrue() throws IOException {
		// Bytes 1 and 2 are both expected back unchanged from readBool, so the value is returned
		// as an int and not folded into a boolean.
		NetReader r = new NetReader(new W().s("山海行").b(1).b(2).s("").bytes());
		assertEquals("山海行", r.readString());
		assertEquals(1, r.readBool());
		assertEquals(2, r.readBool());
		assertEquals("", r.readString());
		// No bytes remain here, and the test expects an empty string rather than an exception.
		assertEquals("", r.readString());
	}

	@Test
	public void theWatchAdRecordStartsLikeThePlainAdRecord() throws IOException {
		// One body is parsed by both classes: "unit", 1, 2, then 77, which both read as id,
		// followed by the title, two more strings, an action string and four ints, of which the
		// watch-ad class reads 3 as maxWatchNum.
		byte[] data = new W().rec(new W().s("unit").i(1).i(2).i(77).s("Watch a video").s("to read on").s("ndaction:x").i(0).i(1).i(3).i(1)).bytes();
		ProtocolData.AdmobAdDto plain = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto.class).parse(new NetReader(data));
		ProtocolData.AdmobAdDto20018 ad = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto20018.class).parse(new NetReader(data));
		assertEquals(77, plain.id);
		assertEquals(77, ad.id);
		assertEquals("Watch a video", ad.titleFirstLine);
		assertEquals(3, ad.maxWatchNum);
	}

	@Test
	public void answerIsHeaderThenBodyReadByTheParser() throws IOException {
		// The book's fields in order are id 1001, title, an int, a record with one tag name, an
		// intro, an empty record (expected to still yield a non-null cornerMark), six strings and
		// four ints.
		W book = new W().l(1001L).s("Alpha").i(1).rec(new W().s("Fantasy")).s("intro").rec(new W())
				.s("href").s("start").s("img").s("12000").s("A. Writer").s("30000").i(1).i(0).i(0).i(0);
		W header = new W().i(1).s("New books").i(0).s("a1").s("").s("").s("").i(0).i(1).i(3).s("list1");
		// The list is a header record, a count of 1 with the book record, and then two zero
		// counts; the test expects the banner to come out empty.
		W list = new W().rec(header).i(1).rec(book).i(0).i(0);
		// The header is resultState 10000, an empty message, -1 read as skip, and two ints not
		// asserted here; then comes the list record, and after it 300, read as nextUpdateTimeSpan.
		byte[] data = new W().i(10000).s("").i(-1).i(0).i(1).rec(list).i(300).bytes();

		ProtocolData.Response141 r = ProtocolData.getInstance().new Response141(data);
		assertEquals(10000, r.resultState);
		assertEquals(-1, r.skip);
		assertEquals(300, r.nextUpdateTimeSpan);
		assertEquals(1, r.bookList.size());
		ProtocolData.BookListViewDto dto = r.bookList.get(0);
		assertEquals("New books", dto.header.title);
		assertEquals(3, dto.header.columns);
		assertEquals(1001L, dto.books.get(0).bookId);
		assertEquals("Fantasy", dto.books.get(0).tags.get(0).tagName);
		assertNotNull(dto.books.get(0).cornerMark);
		assertEquals("A. Writer", dto.books.get(0).author);
		assertTrue(dto.banner.isEmpty());
	}

	@Test
	public void errorAnswerHasOnlyTheHeader() throws IOException {
		// Only the header's first two fields are present; the test expects bookList to be empty
		// rather than null.
		ProtocolData.Response141 r = ProtocolData.getInstance().new Response141(new W().i(-1).s("unknown action 141").bytes());
		assertEquals(-1, r.resultState);
		assertEquals("unknown action 141", r.errMsg);
		assertFalse(r.isSuccess());
		assertTrue(r.bookList.isEmpty());
	}
}
