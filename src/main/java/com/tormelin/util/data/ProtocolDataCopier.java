package com.tormelin.util.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the public fields of one protocol object into another of the same class (or a subclass).
 */
public class ProtocolDataCopier {

	/**
	 * @param from       the object read
	 * @param to         the object written; only fields declared in from's class and its supers
	 * @param copyNulls  false: a null (or empty-list) value in from keeps to's value
	 */
	public static void copy(Object from, Object to, boolean copyNulls) {
		if (from == null || to == null || !from.getClass().isInstance(to) && !to.getClass().isInstance(from)) {
			return;
		}
		for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			if (!c.isInstance(to)) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isFinal(m) || !Modifier.isPublic(m) || f.isSynthetic()) {
					continue;
				}
				try {
					Object value = f.get(from);
					if (!copyNulls && (value == null
							|| value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty())) {
						continue;
					}
					f.set(to, value);
				} catch (IllegalAccessException e) {
					// public fields only: cannot happen
				}
			}
		}
	}
}
