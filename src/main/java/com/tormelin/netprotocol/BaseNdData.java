package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import java.io.Serializable;

/**
 * Header of every answer: {@code resultState} (10000 = success) and {@code errMsg}; the body that
 * follows is read by the class's parser.
 */
public class BaseNdData implements Serializable {
	public int resultState;
	public String errMsg;

	public BaseNdData() {
	}

	public BaseNdData(byte[] data) {
		parseData(data);
	}

	/** Reads the header, then the body with {@code <SimpleName>_Parser} when there is one. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void parseData(byte[] data) {
		NetReader reader = new NetReader(data);
		resultState = reader.readInt();
		errMsg = reader.readString();
		if (ProtocolParserFactory.findParserClass(getClass()) != null) {
			ProtocolParser parser = ProtocolParserFactory.createParser(getClass());
			parser.parse(reader, this);
		}
	}

	public String getErrMsg() {
		return errMsg;
	}

	public boolean isSuccess() {
		return resultState == 10000;
	}

	public static class Pagination implements Serializable {
		public int pageIndex;
		public int pageNum;
		public int pageSize;
		public int recordNum;

		public Pagination() {
		}

		public Pagination(int pageIndex) {
			this.pageIndex = pageIndex;
		}
	}
}
