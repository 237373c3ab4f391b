package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * Reads one value of type T from a server answer ({@code X} is read by
 * {@code parser.elements.X_Parser}, see {@link ProtocolParserFactory}). A parser implements
 * {@link #parse(NetReader)} and one of the two forms that fill a given object.
 */
public interface ProtocolParser<T extends Serializable> {
	T parse(NetReader reader);

	/** Fills {@code object}; by default the value is read and dropped (boxed values). */
	default void parse(NetReader reader, T object) {
		ProtocolParserAdapter.parse(this, reader, object);
	}

	@SuppressWarnings("unchecked")
	default void parse(NetReader reader, Object object) {
		parse(reader, (T) object);
	}
}
