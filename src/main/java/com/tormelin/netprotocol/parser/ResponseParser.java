package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * Parser of the body of an answer (the part after the header that {@code BaseNdData} reads).
 */
public abstract class ResponseParser<T extends Serializable> extends AbsProtocolParser<T> {
	public abstract void parseResponse(NetReader reader, T response);

	@Override
	public void parse(NetReader reader, T response) {
		parseResponse(reader, response);
	}
}
