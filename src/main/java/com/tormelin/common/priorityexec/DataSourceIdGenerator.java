package com.tormelin.common.priorityexec;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a new id to each data source, so their requests can be told apart.
 */
public class DataSourceIdGenerator {
	private static final DataSourceIdGenerator instance = new DataSourceIdGenerator();
	private final AtomicInteger next = new AtomicInteger(1);

	public static DataSourceIdGenerator getInstance() {
		return instance;
	}

	public int generateId() {
		return next.getAndIncrement();
	}
}
