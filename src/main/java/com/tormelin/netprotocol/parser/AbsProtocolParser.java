package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parser of an object sent as one record: {@link #parse(NetReader)} creates the object, enters
 * the record, lets the subclass read the fields and leaves the record.
 */
public abstract class AbsProtocolParser<T extends Serializable> implements ProtocolParser<T> {
	private Class<T> elementClass;

	public abstract void parse(NetReader reader, T element);

	@Override
	public T parse(NetReader reader) {
		T element = generateObject();
		reader.recordBegin();
		if (element != null) {
			parse(reader, element);
		}
		reader.recordEnd();
		return element;
	}

	void setElementClass(Class<T> cls) {
		elementClass = cls;
	}

	@SuppressWarnings("unchecked")
	protected Class<T> getElementClass() {
		if (elementClass == null) {
			Type t = getClass().getGenericSuperclass();
			while (t instanceof Class) {
				t = ((Class<?>) t).getGenericSuperclass();
			}
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					elementClass = (Class<T>) arg;
				}
			}
		}
		return elementClass;
	}

	public T generateObject() {
		return newInstance(getElementClass());
	}

	/** Creates an object of a protocol class, nested (inner) ones on ProtocolData's instance. */
	public static <T> T newInstance(Class<T> cls) {
		if (cls == null) {
			return null;
		}
		try {
			if (cls.getEnclosingClass() != null && !Modifier.isStatic(cls.getModifiers())) {
				Constructor<T> c = cls.getDeclaredConstructor(cls.getEnclosingClass());
				c.setAccessible(true);
				return c.newInstance(ProtocolData.getInstance());
			}
			Constructor<T> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + cls.getName(), e);
		}
	}
}
