/*
 * Runnable base carrying a priority and sub-priority; PriorityThreadPool accepts only Runnables of
 * this type.
 */
package com.tormelin.common.priorityexec;

public abstract class PriorityRunnable extends PriorityTaskBase implements
		Runnable {

	public PriorityRunnable() {
		super();
	}

	public PriorityRunnable(int priority) {
		super(priority);
	}

	public PriorityRunnable(int priority, int subPriority) {
		super(priority, subPriority);
	}
	
}
