package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the parser of a protocol class by name: {@code X} is read by
 * {@code com.tormelin.netprotocol.parser.elements.X_Parser}. A class without a parser is read as a
 * record whose fields are skipped (the object keeps its defaults). Every object is one record;
 * boxed values (Integer, String, ...) are read bare.
 */
public class ProtocolParserFactory {
	private static final String PACKAGE = "com.tormelin.netprotocol.parser.elements.";
	private static final ConcurrentHashMap<Class<?>, Class<?>> PARSERS = new ConcurrentHashMap<>();

	/** The parser class of cls, or null when there is none. */
	public static Class<?> findParserClass(Class<?> cls) {
		Class<?> p = PARSERS.get(cls);
		if (p == null) {
			try {
				p = Class.forName(PACKAGE + cls.getSimpleName() + "_Parser");
			} catch (ClassNotFoundException e) {
				p = Void.class;
			}
			PARSERS.put(cls, p);
		}
		return p == Void.class ? null : p;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> ProtocolParser<T> createParser(final Class<T> cls) {
		Class<?> p = findParserClass(cls);
		if (p != null) {
			try {
				final ProtocolParser<T> parser = (ProtocolParser<T>) p.newInstance();
				if (parser instanceof AbsProtocolParser) {
					((AbsProtocolParser<T>) parser).setElementClass(cls);
					return parser;
				}
				if (cls.getName().startsWith("java.")) {
					return parser;
				}
				// an object whose parser reads its fields only: it is still sent as one record
				return new ProtocolParser<T>() {
					@Override
					public T parse(NetReader reader) {
						reader.recordBegin();
						T t = parser.parse(reader);
						reader.recordEnd();
						return t;
					}

					@Override
					public void parse(NetReader reader, T object) {
						parser.parse(reader, object);
					}
				};
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + p.getName(), e);
			}
		}
		AbsProtocolParser<T> skip = new AbsProtocolParser<T>() {
			@Override
			public void parse(NetReader reader, T element) {
			}
		};
		skip.setElementClass(cls);
		return skip;
	}

	/** Parser of an array: int count, then that many elements. */
	public static <T extends Serializable> ProtocolParser<ArrayList<T>> createArrayParser(final Class<T> cls) {
		return new ProtocolParser<ArrayList<T>>() {
			@Override
			public ArrayList<T> parse(NetReader reader) {
				ArrayList<T> list = new ArrayList<>();
				parse(reader, list);
				return list;
			}

			@Override
			public void parse(NetReader reader, ArrayList<T> list) {
				ProtocolParser<T> parser = createParser(cls);
				int count = reader.readInt();
				for (int i = 0; i < count && reader.available() > 0; i++) {
					list.add(parser.parse(reader));
				}
			}
		};
	}
}
