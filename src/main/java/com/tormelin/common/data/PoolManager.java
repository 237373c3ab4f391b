package com.tormelin.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pools of list items by class: items a view lets go of are kept for reuse.
 */
public class PoolManager {
	private static final int MAX_SIZE = 64;
	private static final HashMap<Class<?>, Pool<?>> POOLS = new HashMap<>();

	public static class Pool<T> {
		private final ArrayList<T> items = new ArrayList<>();

		public synchronized void recycleAll(List<T> list) {
			if (list == null) {
				return;
			}
			for (T t : list) {
				if (items.size() >= MAX_SIZE) {
					break;
				}
				items.add(t);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> Pool<T> getPool(Class<T> cls) {
		Pool<T> pool = (Pool<T>) POOLS.get(cls);
		if (pool == null) {
			pool = new Pool<>();
			POOLS.put(cls, pool);
		}
		return pool;
	}
}
