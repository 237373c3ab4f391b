package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Two-argument parse for the boxed values (Integer, String, ...): there is nothing to fill, so
 * the value is read, to keep the reader in step, and dropped.
 */
public class ProtocolParserAdapter {
	public static void parse(ProtocolParser<?> parser, NetReader reader, Object object) {
		parser.parse(reader);
	}
}
