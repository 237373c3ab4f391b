/*
 * Callable base that carries a priority and sub-priority, so PriorityThreadPool accepts it and
 * orders its future in the queue.
 */
package com.tormelin.common.priorityexec;

import java.util.concurrent.Callable;

public abstract class PriorityCallable<V> extends PriorityTaskBase implements
		PriorityLevels,Callable<V> {

	public PriorityCallable() {
		super();
	}

	public PriorityCallable(int priority) {
		super(priority);
	}

	public PriorityCallable(int priority, int subPriority) {
		super(priority, subPriority);
	}

}
