package com.tormelin.netprotocol;

/**
 * An answer with a refresh span: {@code nextUpdateTimeSpan} (seconds, sent by the server in the
 * body) and {@code cacheExpireTime} (set by the app when it keeps the answer).
 */
public class SuperByteNdData extends BaseNdData {
	public int nextUpdateTimeSpan;
	public long cacheExpireTime;

	public SuperByteNdData() {
	}

	public SuperByteNdData(byte[] data) {
		super(data);
	}
}
