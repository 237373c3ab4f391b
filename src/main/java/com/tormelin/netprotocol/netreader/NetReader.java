package com.tormelin.netprotocol.netreader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Cursor over a binary server answer. The one encoding of the protocol, field by field:
 * <ul>
 * <li>int: 4 bytes, big-endian; int64: 8 bytes, big-endian; bool: 1 byte (1 = true);</li>
 * <li>float: 4 bytes, double: 8 bytes (IEEE 754, big-endian);</li>
 * <li>string: int byte count, then that many UTF-8 bytes (a count of 0 or less is "");</li>
 * <li>record: int byte count, then the record's fields; {@link #recordEnd()} goes on after the
 * record, so fields a reader does not know are skipped, and reads past the record's end give
 * 0 / "" without moving;</li>
 * <li>array: int count, then that many elements; an object element is one record;</li>
 * <li>answer: header {@code resultState:int, errMsg:string}, then the body of the action.</li>
 * </ul>
 */
public class NetReader {
	private final byte[] data;
	private int pos;
	private int limit;
	private final ArrayDeque<Integer> limits = new ArrayDeque<>();

	public NetReader(byte[] data) {
		this.data = data == null ? new byte[0] : data;
		this.limit = this.data.length;
	}

	private boolean has(int n) {
		return n >= 0 && pos + n <= limit;
	}

	private long readBytes(int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			v = (v << 8) | (data[pos++] & 0xff);
		}
		return v;
	}

	public int readInt() {
		return has(4) ? (int) readBytes(4) : 0;
	}

	public long readInt64() {
		return has(8) ? readBytes(8) : 0L;
	}

	public int readBool() {
		return has(1) ? data[pos++] : 0;
	}

	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() {
		return Double.longBitsToDouble(readInt64());
	}

	public String readString() {
		if (!has(4)) {
			return "";
		}
		int start = pos;
		int len = (int) readBytes(4);
		if (len <= 0) {
			return "";
		}
		if (!has(len)) {
			pos = start;
			return "";
		}
		String s = new String(data, pos, len, StandardCharsets.UTF_8);
		pos += len;
		return s;
	}

	/** Enters a record: reads its byte count and limits the reads to it. */
	public void recordBegin() {
		int len = has(4) ? (int) readBytes(4) : 0;
		if (len < 0 || !has(len)) {
			len = Math.max(0, limit - pos);
		}
		limits.push(limit);
		limit = pos + len;
	}

	/** Leaves the record entered last, skipping what was not read of it. */
	public void recordEnd() {
		if (limits.isEmpty()) {
			return;
		}
		pos = limit;
		limit = limits.pop();
	}

	/** Bytes left in the current record (or the whole answer). */
	public int available() {
		return limit - pos;
	}
}
